/*
 * Text helpers for display: a check that every character lies in one CJK range, wrapping
 * flag-delimited pieces of text in HTML font tags, attaching a coloured, underlined clickable span
 * to a TextView, and shortening large counts with k or m suffixes. ClickSpan supplies the colour
 * and underline, and setTextSpanClick subclasses it to run the caller's Runnable.
 */
package com.mirezo;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 文字显示相关工具类
 */
public class TextToolKit {

    private static final int UNIT_K = 1000;

    private static final int UNIT_M = 1000 * 1000;

    private static final int UNIT_B = 1000 * 1000 * 1000;

    private static final long UNIT_T = 1000L * 1000L * 1000L * 1000L;


    /**
     * 判断是否中文编码
     *
     * @param string content.
     * @return yes or no.
     */
    public static boolean isChinese(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        for (int i = 0; i < string.length(); ++i) {
            char c = string.charAt(i);
            //汉字的范围是 \u4e00 到 \u9fa5 及其他.
            if (!('\u4e00' <= c && c <= '\u9fa5')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置文字中，处于某个标识符中的文字颜色
     *
     * @param content    content.
     * @param colorStr   color.
     * @param colorFlag  flag.
     * @return new text.
     */
    public static String setTextColorByFlag(CharSequence content, String colorStr, String colorFlag) {

        if (content == null) {
            return null;
        }

        try {
            if (!TextUtils.isEmpty(content)) {
                String txt = content.toString();
                // A flag that starts in the last two characters is treated as absent, which ends
                // the scan.
                int txtLen = txt.length() - 2;
                if (txt.contains(colorFlag)) {
                    int findStart = 0;
                    int currentIndex = 0;

                    StringBuilder builder = new StringBuilder();
                    do {
                        findStart = txt.indexOf(colorFlag, currentIndex);
                        if (findStart < 0 || findStart >= txtLen) {
                            // next action, add all.
                            String str = txt.substring(currentIndex);
                            // Pieces outside flags go through Html.fromHtml and are appended as
                            // their plain characters, so markup in them is interpreted and its
                            // tags dropped, while the coloured piece stays raw HTML.
                            builder.append(Html.fromHtml(str));
                            System.out.println("没开始");
                            break;
                        }
                        int findEnd = txt.indexOf(colorFlag, findStart + colorFlag.length());
                        if (findEnd <= 0) {
                            // already action, add all.
                            String str = txt.substring(currentIndex);
                            builder.append(Html.fromHtml(str));
                            System.out.println("有开始没结束");
                            break;
                        } else {
                            if (findStart > currentIndex) {
                                // prepared.
                                String str = txt.substring(currentIndex, findStart);
                                builder.append(Html.fromHtml(str));
                                System.out.println("跨越了");
                            }
                            currentIndex = findEnd + colorFlag.length();
                            // Both flags stay inside the font tag. Tracing "a#b#c" with flag "#"
                            // and colour red: start is 1 and end is 3, so the text of "a" is
                            // appended. currentIndex becomes 4 and "<font color=red>#b#</font>" is
                            // added. The next search finds nothing and "c" is appended, giving
                            // "a<font color=red>#b#</font>c".
                            builder.append("<font color=" + colorStr + ">" + txt.substring(findStart, currentIndex) + "</font>");
                        }
                    } while (findStart < txtLen);
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null flag making contains throw, is logged and the content is
            // returned unchanged.
            Log.e("TextToolKit", "error:" + e.getMessage());
            e.printStackTrace();
        }
        return content.toString();
    }

    /**
     * set span
     *
     * @param textView     textview.
     * @param showText     text.
     * @param spanColorStr color.
     * @param spanStart    start
     * @param spanEnd      end.
     * @param mRunnable    click listener.
     */
    public static void setTextSpanClick(TextView textView, String showText, String spanColorStr, int spanStart, int spanEnd, Runnable mRunnable) {

        try {
            SpannableString spannableString = new SpannableString(showText);
            // Color.parseColor throws on an unknown colour string, and setSpan throws on
            // out-of-range bounds. Either lands in the catch, which shows showText without a span.
            ClickSpan clickSpan = new ClickSpan(Color.parseColor(spanColorStr), true) {
                @Override
                public void onClick(View widget) {
                    mRunnable.run();
                }
            };
            spannableString.setSpan(clickSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without a LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHintTextColor(textView.getContext().getResources().getColor(android.R.color.transparent));
            textView.setText(spannableString);
        } catch (Exception e) {
            textView.setText(showText);
        }
    }

    public static String formatPopularCount(long value) {
        if (value <= 0) {
            return "0";
        }
        if (value < UNIT_K) {
            return String.valueOf(value);
        } else if (value < UNIT_M) {
            // 1234 gives 1.234 and "1.2k"; 999999 gives "999.9k", because extra digits are cut,
            // not rounded.
            float k = value * 1.0f / UNIT_K;
            return formatCount(k, "k");
        } else {
            // Every value from one million up uses m, so two billion shows as "2000.0m".
            float m = value * 1.0f / UNIT_M;
            return formatCount(m, "m");
        }
    }

    private static String formatCount(float value, String unit) {
        DecimalFormat mFormat = new DecimalFormat("#.0");
        mFormat.setRoundingMode(RoundingMode.DOWN);
        // Passing the float through Float.toString keeps its shortest decimal form. As a result
        // 1.3 is cut to "1.3", rather than the binary value just below it being cut to "1.2".
        return mFormat.format(new BigDecimal(Float.toString(value))) + unit;
    }
    public static class ClickSpan extends ClickableSpan {
        private int colorId;
        private boolean isUnderline;

        ClickSpan(int colorId, boolean isUnderline) {
            super();
            this.colorId = colorId;
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Applied whenever the span is drawn, giving the linked text its colour and underline.
            ds.setColor(this.colorId);
            ds.setUnderlineText(this.isUnderline);
        }

        /**
         * Does nothing here; setTextSpanClick overrides it to run its Runnable.
         */
        @Override
        public void onClick(View widget) {

        }
    }

}
