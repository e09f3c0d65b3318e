/*
 * Turns an HTML string into styled text in this view, then scans that text for web addresses,
 * e-mail addresses and phone numbers and makes each one a clickable link.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.util.AttributeSet;

/**
 * Shows HTML text with its web, e-mail and phone links made clickable.
 */
public class LinkifyTextView extends InlineImageTextView {
    public LinkifyTextView(Context context) {
        super(context);
    }

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlText(String html, BufferType type) {
        // A null string shows empty text instead of reaching the HTML parser.
        setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), type);
        // Runs after setText because it adds link spans to the text already set.
        Linkify.addLinks(this, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }
}
