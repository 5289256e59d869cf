/*
 * Reformats the digits in an EditText into groups of four separated by spaces by watching its
 * edits. beforeTextChanged records the old length and clears the buffer. onTextChanged copies the
 * new text, records its length and decides whether a reformat is due. afterTextChanged then strips
 * and reinserts the separators, writes the text back and repositions the cursor. Because setText
 * inside afterTextChanged fires all three callbacks again, pendingReformat, which is still true at
 * that moment, makes the nested pass skip formatting.
 */
package com.jd.jrapp.library.widget.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

public class CardNumberFormatWatcher implements TextWatcher {
    /**
     * Indexes in the formatted text where a separator goes: 4, 9, 14 and 19.
     */
    private ArrayList<Integer> separatorPositions;
    private int previousLength = 0;
    private int currentLength = 0;
    private boolean pendingReformat = false;
    private StringBuffer textBuffer = new StringBuffer();
    private EditText target = null;

    private char separatorChar = ' ';
    /**
     * Cursor positions just after each separator (5, 10, 15, 20), where the cursor is nudged past
     * the space or back over it.
     */
    private ArrayList<Integer> cursorPositions = new ArrayList<Integer>();
    private int insertedSeparators= 0;

    public CardNumberFormatWatcher(EditText target) {
        this.target = target;
        separatorPositions = new ArrayList<Integer>();

        separatorChar = ' ';
        separatorPositions.add(4);
        separatorPositions.add(9);
        separatorPositions.add(14);
        separatorPositions.add(19);

        for (int index = 0; index < separatorPositions.size(); index++) {
            cursorPositions.add(separatorPositions.get(index) + 1);
        }
    }

    /**
     * Counts separator slots met among the count inserted characters from start, and widens the
     * range by one per slot so it covers the formatted span; pasting 8 digits at 0 checks 0..7,
     * finds 4, extends the range to 8 and returns 1.
     */
    private int countSeparatorsIn(int start,int count) {
        int separatorCount = 0;
        for (int i = start; i < start + count; i++) {
            if (separatorPositions.contains(i)) {
                separatorCount++;
                count++;
            }
        }
        return separatorCount;
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (pendingReformat) {
            int cursorPosition = target.getSelectionEnd();

            int i = 0;
            while (i < textBuffer.length()) {
                char current = textBuffer.charAt(i);
                if (current == separatorChar) {
                    textBuffer.deleteCharAt(i);
                } else {
                    i++;
                }
            }

            // Inserting at i shifts the rest to the right, so the loop's i++ steps past the new
            // separator; "12345678" becomes "1234 5678", and no separator is added at the very end
            // of the text.
            for (i = 0; i < textBuffer.length(); i++) {
                if (separatorPositions.contains(i)) {
                    textBuffer.insert(i, separatorChar);
                }
            }

            // Example: typing a fifth digit into "1234" leaves the cursor at 5, which follows a
            // separator, so it moves to 6 in "1234 5"; deleting that digit gives 5 again, and it
            // moves back to 4 in "1234".
            cursorPosition += insertedSeparators;
            if (cursorPositions.contains(cursorPosition)) {

                if (currentLength > previousLength) {
                    cursorPosition += 1;
                } else if (currentLength < previousLength) {
                    cursorPosition -= 1;
                }
            }

            // The cursor must be computed before setText, since the nested callbacks overwrite
            // currentLength and insertedSeparators.
            String result = textBuffer.toString();
            target.setText(result);

            int curPosition = target.getText().toString().length();

            // Clamped to the range from zero to the new text length, since setSelection rejects
            // positions outside the text.
            if (cursorPosition > curPosition) {
                cursorPosition = curPosition;
            } else if (cursorPosition < 0) {
                cursorPosition = 0;
            }
            target.setSelection(cursorPosition);

            pendingReformat = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        previousLength = charSequence.length();
        if (textBuffer.length() > 0) {
            textBuffer.delete(0, textBuffer.length());
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        currentLength = charSequence.length();
        textBuffer.append(charSequence.toString());
        // No reformat while the text fits in the first group (length 4 or less); a flag that is
        // already true means this call comes from the setText in afterTextChanged, so it is
        // cleared and the nested pass is skipped.
        if ((separatorPositions != null && separatorPositions.size() > 0
                && currentLength <= separatorPositions.get(0)) || pendingReformat) {
            pendingReformat = false;
        } else {
            pendingReformat = true;
        }
        // Only multi-character insertions, such as a paste, shift the cursor by the separators
        // they span.
        if (count > 1) {
            insertedSeparators = countSeparatorsIn(start,count);
        } else {
            insertedSeparators = 0;
        }
    }
}
