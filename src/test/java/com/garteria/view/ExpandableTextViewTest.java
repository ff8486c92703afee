/*
 * Checks ExpandableTextView folding under Robolectric with native graphics, with the view set to
 * two lines at a width of 300. Short text is shown unchanged. Long text is cut to an ellipsis with
 * the close suffix on its own line. The view's one clickable suffix switches between the full text
 * plus the open suffix and the same folded text.
 */
package com.garteria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandableTextViewTest {

    /**
     * Fails unless the shown text holds exactly one ClickableSpan, then clicks it, so each call
     * also checks that the folded and the opened states carry a single suffix link.
     */
    private static void clickSuffix(ExpandableTextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }

    @Test
    public void longTextFoldsToItsLinesAndTheSuffixesOpenAndFoldIt() {
        ExpandableTextView view = new ExpandableTextView(ApplicationProvider.getApplicationContext());
        view.setMaxLines(2);
        view.initWidth(300);
        view.setCloseInNewLine(true);
        view.setCloseSuffix(" more ");
        view.setOpenSuffix(" less ");
        StringBuilder longText = new StringBuilder();
        // Forty words, word0 to word39, each followed by a space: ten of 6 characters and thirty
        // of 7, 270 in all, and the trailing space stays in the opened text before the open
        // suffix.
        for (int i = 0; i < 40; i++) {
            longText.append("word").append(i).append(' ');
        }

        view.setOriginalText("short");
        assertEquals("short", view.getText().toString());

        view.setOriginalText(longText);
        String folded = view.getText().toString();
        // With close-in-new-line set, the folded text ends in an ellipsis, a line break and then
        // the close suffix.
        assertTrue(folded, folded.endsWith("...\n more "));
        assertTrue(folded.length() < longText.length());

        clickSuffix(view);
        assertEquals(longText + " less ", view.getText().toString());
        clickSuffix(view);
        // Folding a second time must give the very string of the first fold, so the cut does not
        // depend on having been opened.
        assertEquals(folded, view.getText().toString());
    }
}
