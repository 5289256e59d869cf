/*
 * Attaches a TextWatcher to an EditText. Whenever an edit changes the text length, the watcher
 * strips commas and truncates the integer and decimal parts to their limits. It then reinserts a
 * comma every three integer digits, writes the result back, and moves the cursor to allow for the
 * commas it added. After each change the optional ValueChangeListener receives the formatted text,
 * and afterTextChanged tells the optional TextStateListener whether the field is empty.
 */
package com.jd.jr.nj.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字加千分符
 */
public class ThousandSeparatorWatcher {
    private EditText editText;
    private int maxIntegerDigits;
    private int maxDecimalDigits;
    private boolean formatEnabled;

    /**
     * The constructor creates and registers the watcher, so formatting is active as soon as the
     * object exists.
     */
    final TextWatcher watcher;

    TextStateListener stateListener;
    ValueChangeListener valueListener;

    /**
     * 设定最大整数位数以及最大小数位数
     *
     * @param integerLimit 整数位数
     * @param digitLimit 小数位数
     */
    public ThousandSeparatorWatcher(final EditText editText, int integerLimit, final int digitLimit, boolean formatEnabled) {
        this.maxIntegerDigits = 10;
        this.maxDecimalDigits = 2;

        this.editText = editText;
        this.maxIntegerDigits = integerLimit;
        this.maxDecimalDigits = digitLimit;
        this.formatEnabled = formatEnabled;
        watcher = new TextWatcher() {

            // Holds the number of commas in the text after the user's edit but before
            // reformatting, which is needed to work out how many commas the reformat added.
            int countNum = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                countNum = countOccurrences(s.toString(), ",");
                int addNum = 0;

                // 内容长度有变化时才插千分位
                if (count != before) {
                    // Only edits that change the length are reformatted; a same-length
                    // replacement, such as selecting one digit and typing another, keeps the
                    // existing commas and only moves the cursor.
                    String temp = s.toString();
                    temp = temp.replace(",", "");
                    int dotPos = temp.indexOf('.');
                    String tailText = "";
                    if (dotPos != -1) {
                        // The decimal tail keeps its dot, so its limit is maxDecimalDigits + 1
                        // characters, e.g. with 2 decimals ".456" becomes ".45".
                        tailText = temp.substring(dotPos);
                        temp = temp.substring(0, dotPos);

                        if (tailText.length() > maxDecimalDigits + 1) {
                            tailText = tailText.substring(0, maxDecimalDigits + 1);
                        }
                    }

                    if (temp.length() > maxIntegerDigits) {
                        // Integer digits beyond the limit are dropped from the right, e.g. a limit
                        // of 3 turns "12345" into "123".
                        temp = temp.substring(0, maxIntegerDigits);
                    }

                    // Each pass appends the first tail characters, a comma and the characters up
                    // to index 3, then drops three characters. Traced for "1234567": "1,23", then
                    // "4,56", then the leftover "7" gives "1,234,567". For "123456", tail becomes
                    // 3 and count3 becomes 1, giving "123,456"; for empty text count3 is -1 and
                    // the loop does not run.
                    int count3 = temp.length() / 3;
                    if (temp.length() >= 0) {
                        int tail = temp.length() % 3;
                        if (tail == 0) {
                            count3 = temp.length() / 3 - 1;
                            tail = 3;
                        }
                        String re = "";
                        for (int i = 0; i < count3; i++) {

                            re += temp.substring(0, tail) + ","
                                    + temp.substring(tail, 3);
                            temp = temp.substring(3, temp.length());
                        }
                        re = re + temp;
                        // Removing the watcher before setText stops the write-back from
                        // re-entering onTextChanged; it is re-added right after.
                        editText.removeTextChangedListener(this);
                        if (dotPos != -1) {
                            editText.setText(re + tailText);
                        } else {
                            editText.setText(re);
                        }

                        // Commas after the reformat minus commas before it, e.g. typing the fourth
                        // digit into "123" gives 1 - 0 = 1, so the cursor shifts one place right;
                        // deletions can make this negative.
                        addNum = countOccurrences(editText.getText().toString(), ",") - countNum;

                        editText.addTextChangedListener(this);
                    }

                    Log.d(":::::::::::::::::", start + "   " + before + "    "
                            + count);
                }

                // The cursor goes after the inserted text plus the added commas, clamped to the
                // range from 0 to the text length.
                int index = start + count + addNum;
                if (index > editText.getText().length()) {
                    editText.setSelection(editText.getText().length());
                } else {
                    editText.setSelection(Math.max(index, 0));
                }

                if (valueListener != null) {
                    // Runs on every onTextChanged, including same-length edits, and passes the
                    // comma-formatted string rather than a plain number.
                    valueListener.onValueChanged(editText.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    if (stateListener != null) {
                        stateListener.onNonEmpty();
                    }
                } else {
                    if (stateListener != null) {
                        stateListener.onEmpty();
                    }
                }
            }
        };
        editText.addTextChangedListener(watcher);
    }


    /**
     * The needle is compiled as a regular expression, so it must be a pattern; for "," it simply
     * counts commas.
     */
    static int countOccurrences(String haystack, String needle) {
        return countMatches(haystack, needle);
    }


    private static int countMatches(String content, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        int i = 0;
        while (m.find()) {
            i++;
        }
        return i;
    }

    public interface ValueChangeListener {
        void onValueChanged(String s);
    }

    public interface TextStateListener {
        void onNonEmpty();
        void onEmpty();
    }

    public void setStateListener(TextStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setValueListener(ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }
}
