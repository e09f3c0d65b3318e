package com.zalnenia.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows the emoticon codes in its text as inline images sized to the font.
 */
public class InlineImageTextView extends TextView {
    public InlineImageTextView(Context context) {
        super(context);
    }

    public InlineImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InlineImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(Emoticons.addImages(getContext(), text, (int) getTextSize()), type);
    }

    /** Simple HTML first, then the inline images. */
    public void setHtmlText(String html) {
        setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }
}
