package com.zalriro.standard.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers of this app: URL encoding, JSON to bean, and HTML text with working links.
 */
public class Utils {

    public static String EncodeStr(String value) {
        // This is form encoding, so a space becomes "+"; for example, "a b&c" gives "a+b%26c".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * The bean, or null when the text is not JSON of that shape.
     */
    public static <T> T ClassFromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * HTML with each link opening in the browser; underline says whether links are underlined.
     */
    public static CharSequence getClickableHtml(final Context context, String html, final boolean underline) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        // The span array is taken once, so the ClickableSpans added in the loop are not visited
        // again.
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            ClickableSpan link = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL())));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // super sets the link colour and underline first; this line overrides only the
                    // underline.
                    ds.setUnderlineText(underline);
                }
            };
            // The new span takes the old one's range and flags, and the URLSpan is removed so only
            // the new span handles the tap.
            text.setSpan(link, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            text.removeSpan(span);
        }
        return text;
    }
}
