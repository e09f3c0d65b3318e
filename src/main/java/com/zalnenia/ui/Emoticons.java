/*
 * Holds the emoticon codes with their drawables, and turns text into a copy where each code found
 * is covered by its image.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.zalnenia.R;

/**
 * The emoticon codes that InlineImageTextView draws as images and EmoticonInputPanel offers.
 */
public final class Emoticons {
    /**
     * CODES and ICONS are parallel arrays: the icon at index c draws the code at index c, so both
     * must keep the same length and order.
     */
    static final String[] CODES = {":)", ":(", ";)", ":D", ":P", ":O", "<3", "(y)"};
    static final int[] ICONS = {R.drawable.emoticon_smile, R.drawable.emoticon_sad, R.drawable.emoticon_wink,
            R.drawable.emoticon_laugh, R.drawable.emoticon_tongue, R.drawable.emoticon_surprised,
            R.drawable.emoticon_heart, R.drawable.emoticon_thumbsup};

    private Emoticons() {
    }

    /** The text with each emoticon code covered by an image span of the given size; other spans stay. */
    static CharSequence addImages(Context context, CharSequence text, int size) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // The builder is created only on the first match, so text with no code is returned as the
        // same object.
        SpannableStringBuilder result = null;
        String plain = text.toString();
        for (int i = 0; i < plain.length(); i++) {
            for (int c = 0; c < CODES.length; c++) {
                // Codes are tried in array order and the first that matches at i wins.
                if (plain.startsWith(CODES[c], i)) {
                    if (result == null) {
                        result = new SpannableStringBuilder(text);
                    }
                    Drawable icon = context.getResources().getDrawable(ICONS[c], null);
                    icon.setBounds(0, 0, size, size);
                    result.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), i, i + CODES[c].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Jumps past the matched code. In "hi :)" the match at 3 spans 3..5, i becomes
                    // 4, and the loop's ++ resumes at 5, so a code's characters are never matched
                    // again.
                    i += CODES[c].length() - 1;
                    break;
                }
            }
        }
        return result == null ? text : result;
    }
}
