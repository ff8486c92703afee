package com.cybemex.family.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garteria.view.OverLinkMovementMethod;

import java.util.regex.Matcher;

import cybemex.project.common.web.WebViewActivity;

/**
 * Makes the web addresses in a text view open in the app's web page.
 */
public class SpanUtils {

    private final Context mContext;

    private SpanUtils(Context context) {
        mContext = context;
    }

    public static SpanUtils getInstance(Context context) {
        return new SpanUtils(context);
    }

    /**
     * Turns every web address in the view's current text into a link; the rest of the text and
     * its spans stay as they are. The user's token is not sent to the linked page.
     */
    public void interceptHyperLink(TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewActivity.load(mContext, url, false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(OverLinkMovementMethod.getInstance());
    }
}
