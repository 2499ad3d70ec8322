/*
 * Adds an InputFilter that removes emoji code points from every insertion, whether typed, pasted
 * or set through setText. Filters already present, such as a max length from XML, keep working.
 * The filter walks the inserted text by code point and builds a replacement only when something
 * was dropped.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 不能输入表情的输入框：输入或设置的文字里的表情字符会被去掉
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        // Appends to the existing filters so attributes like maxLength still apply; a later
        // setFilters call would replace the whole array, this filter included.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean removed = false;
                int i = start;
                while (i < end) {
                    // Steps by whole code points, so both UTF-16 units of a pair are dropped or
                    // kept together; a two-unit character advances i by 2.
                    int codePoint = Character.codePointAt(source, i);
                    int count = Character.charCount(codePoint);
                    if (isEmoji(codePoint)) {
                        removed = true;
                    } else {
                        sb.append(source, i, i + count);
                    }
                    i += count;
                }
                // null tells the framework to accept the source unchanged, keeping its spans; a
                // returned String replaces the inserted text without spans.
                return removed ? sb.toString() : null;
            }
        };
        setFilters(filters);
    }

    /**
     * Tests the code point against fixed ranges and three single values; any code point that
     * matches is removed.
     */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }
}
