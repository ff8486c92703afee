/*
 * Shows a text either folded to a set number of lines, ending in an ellipsis and a tappable
 * suffix, or in full with another tappable suffix; a tap on the suffix flips between the two.
 * render does all the work. It measures with a StaticLayout built from the view's paint and
 * spacing, at the initWidth width minus padding, and folds only when the text needs more lines
 * than allowed. The setters only store options, and render runs only from setOriginalText and from
 * each tap, so options set after the text wait for the next render.
 */
package com.garteria.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text folded to its max lines with a "close" suffix that opens it; open, it shows all lines and
 * an "open" suffix that folds it again. The fold is measured against the width given to
 * initWidth. Opening and folding happen at once (no animation).
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";

    private int mFoldLines;
    private int mWidth;
    private CharSequence mOriginalText;
    private boolean mOpened;
    private String mOpenSuffix = "";
    private String mCloseSuffix = "";
    private int mOpenSuffixColor = Color.parseColor("#FFC568");
    private int mCloseSuffixColor = Color.parseColor("#FFC568");
    private boolean mOpenInNewLine;
    private boolean mCloseInNewLine;
    private boolean mHasAnimation;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The number of lines shown while folded; the view itself is never cut.
     */
    @Override
    public void setMaxLines(int maxLines) {
        mFoldLines = maxLines;
    }

    public void initWidth(int width) {
        mWidth = width;
    }

    public void setHasAnimation(boolean hasAnimation) {
        mHasAnimation = hasAnimation;
    }

    public void setOpenInNewLine(boolean openInNewLine) {
        mOpenInNewLine = openInNewLine;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        mCloseInNewLine = closeInNewLine;
    }

    public void setOpenSuffix(String openSuffix) {
        mOpenSuffix = openSuffix == null ? "" : openSuffix;
    }

    public void setCloseSuffix(String closeSuffix) {
        mCloseSuffix = closeSuffix == null ? "" : closeSuffix;
    }

    public void setOpenSuffixColor(int color) {
        mOpenSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        mCloseSuffixColor = color;
    }

    /**
     * Shows the text folded.
     */
    public void setOriginalText(CharSequence text) {
        mOriginalText = text == null ? "" : text;
        mOpened = false;
        render();
    }

    private void render() {
        int width = mWidth - getPaddingLeft() - getPaddingRight();
        // Zero fold lines, no width yet, or text that already fits all show the plain text with no
        // suffix.
        if (mFoldLines <= 0 || width <= 0 || layoutOf(mOriginalText, width).getLineCount() <= mFoldLines) {
            setText(mOriginalText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mOpened) {
            // Open state: the full text, then an optional line break so the suffix starts its own
            // line.
            builder.append(mOriginalText).append(mOpenInNewLine ? "\n" : "");
            appendSuffix(builder, mOpenSuffix, mOpenSuffixColor);
        } else {
            Layout layout = layoutOf(mOriginalText, width);
            // With the close suffix on its own line, the text keeps one line fewer so the suffix
            // line still fits: 3 fold lines keep 2 lines of text.
            int lines = mCloseInNewLine ? mFoldLines - 1 : mFoldLines;
            // Offset where the last kept line ends; 0 when no text line is kept, as with 1 fold
            // line and the suffix on a new line.
            int end = lines > 0 ? layout.getLineEnd(lines - 1) : 0;
            String tail = (mCloseInNewLine ? ELLIPSIS + "\n" : ELLIPSIS) + mCloseSuffix;
            // Shortens the cut one character at a time until text, ellipsis and suffix measure
            // within the fold lines, building a new layout for each try; at 0 only the ellipsis
            // and suffix remain.
            while (end > 0 && layoutOf(trimmed(end) + tail, width).getLineCount() > mFoldLines) {
                end--;
            }
            // The same pieces that were measured above, but the suffix is appended separately so
            // that only it carries the click span.
            builder.append(trimmed(end)).append(mCloseInNewLine ? ELLIPSIS + "\n" : ELLIPSIS);
            appendSuffix(builder, mCloseSuffix, mCloseSuffixColor);
        }
        setText(builder);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CharSequence trimmed(int end) {
        CharSequence text = mOriginalText.subSequence(0, end);
        int len = text.length();
        // Trailing spaces and line breaks are dropped so the ellipsis follows the last visible
        // character directly.
        while (len > 0 && Character.isWhitespace(text.charAt(len - 1))) {
            len--;
        }
        return text.subSequence(0, len);
    }

    private void appendSuffix(SpannableStringBuilder builder, String suffix, int color) {
        int start = builder.length();
        builder.append(suffix);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Flips the state and builds the text again from mOriginalText; the tapped span
                // belongs to the text that render replaces.
                mOpened = !mOpened;
                render();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colours the suffix and turns off the underline that ClickableSpan draws by
                // default.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressWarnings("deprecation")
    private Layout layoutOf(CharSequence text, int width) {
        // Uses the view's own paint, line spacing and font padding, so line counts are taken with
        // the same text settings the view draws with.
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
