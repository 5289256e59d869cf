/*
 * Draws the text itself, one character at a time, rather than through the TextView's own drawing.
 * On each draw it splits the text on newlines, wraps each paragraph by measured width, and
 * stretches every line that does not end a paragraph to the full width. Lines that end a paragraph
 * keep natural spacing and are placed left, center or right according to the Align setting. The
 * line list and the paragraph-end indices are rebuilt on every draw.
 */
package com.jd.jrapp.library.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * TextView居左、居右、居中、均匀居左、均匀居右、均匀居中对齐
 */
public class AlignTextView extends TextView {
    /**
     * Only affects lines that end a paragraph; every other line is stretched to the full width.
     */
    public enum Align {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
    }

    private List<String> lines = new ArrayList<String>();
    /**
     * Indices into lines of the last line of each non-empty paragraph; these lines are not
     * stretched.
     */
    private List<Integer> paragraphEndIndices = new ArrayList<Integer>();
    /**
     * Width in pixels available for text, reset on each draw to the measured width minus left and
     * right padding.
     */
    private int lineWidth;
    private float lineHeight;
    private Align align = Align.ALIGN_LEFT;

    /**
     * Appends the wrapped lines of one paragraph to lines by measuring the growing slice from the
     * current line start through each character. Once that slice is wider than lineWidth, the line
     * so far is emitted and the character starts a new line. Example with 30 px characters and
     * lineWidth 100: "abcd" measures 120 at 'd', so "abc" is emitted and "d" becomes the last
     * line. An empty paragraph adds a "\n" line and records no paragraph end.
     */
    private void wrapLine(Paint paint, String source) {
        if (source.length() == 0) {
            lines.add("\n");
        } else {
            int preIndex = 0;
            int index = 0;
            StringBuffer line = new StringBuffer("");
            while (index < source.length()) {
                String subStr = source.substring(preIndex, index + 1);
                float textWidth = paint.measureText(subStr);
                if (textWidth > lineWidth) {
                    lines.add(line.toString());
                    preIndex = index;
                    line = new StringBuffer();
                }
                line.append(source.charAt(index));
                index++;
            }

            if (line.length() > 0)
                lines.add(line.toString());

            paragraphEndIndices.add(lines.size() - 1);
        }
    }

    /**
     * Nothing is drawn until the view has a Layout, whose spacing multiplier and extra spacing are
     * applied to the font height.
     */
    private void redraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        lineWidth = getMeasuredWidth();
        String text = getText().toString();

        FontMetrics fm = textPaint.getFontMetrics();
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        lineHeight = fm.descent - fm.ascent;
        lineHeight = layout.getSpacingMultiplier() * lineHeight + layout.getSpacingAdd();

        float defaultY = getTextSize();
        // When the gravity value has the 0x1000 bit clear, the first baseline moves down by half
        // the gap between line height and text size.
        if ((getGravity() & 0x1000) == 0) {
            defaultY += ((lineHeight - defaultY) / 2);
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        lineWidth = lineWidth - paddingLeft - paddingRight;
        lines.clear();
        paragraphEndIndices.clear();
        // split drops trailing empty strings, so trailing newlines add no lines.
        String[] paragraphs = text.split("\\n");
        for (String item : paragraphs) {
            wrapLine(textPaint, item);
        }

        for (int i = 0; i < lines.size(); i++) {
            float y = defaultY + i * lineHeight;
            String line = lines.get(i);

            float xLine = paddingLeft;
            float textWidth = textPaint.measureText(line);
            float fillSpace = lineWidth - textWidth;

            float wordSpace = fillSpace / (line.length() - 1);
            // Lines that end a paragraph lose the gap and are shifted by all of the leftover width
            // for right alignment, or by half of it for center alignment.
            if (paragraphEndIndices.contains(i)) {
                wordSpace = 0.0f;
                if (align == Align.ALIGN_CENTER) {
                    xLine += (fillSpace / 2);
                } else if (align == Align.ALIGN_RIGHT) {
                    xLine += fillSpace;
                }
            }

            int wordIndex = 0;
            while (wordIndex < line.length()) {
                String character = line.substring(wordIndex, wordIndex + 1);
                // The x offset is the measured width of the characters before this one, plus one
                // gap per preceding character.
                float charWidth = textPaint.measureText(line.substring(0, wordIndex));
                canvas.drawText(character, xLine + charWidth + wordIndex * wordSpace, y - 5, textPaint);
                wordIndex++;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        redraw(canvas);
    }

    /**
     * Takes effect on the next draw pass, which invalidate requests.
     */
    public void setAlign(Align align) {
        this.align = align;
        invalidate();
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context) {
        super(context);
    }
}
