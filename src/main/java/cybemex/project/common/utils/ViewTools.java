/*
 * Static helpers for common view chores: hiding the soft keyboard for a text field, relabelling
 * and disabling a button in tourist mode, setting text size in dp or sp, toggling fake bold text,
 * and turning on WebView remote debugging when the project's debug flag is set. The helpers that
 * take a view return at once, with no effect, when that view is null.
 */
package cybemex.project.common.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garteria.view.MaterialButton;

import cybemex.project.ProjectConfig;

public class ViewTools  {
    public static void dismissEditTextKeyboard(EditText editText) {
        if (editText == null) return;
        Context context = editText.getContext();
        // The window token ties the hide request to the window holding this field; flag 0 requests
        // no extra hide conditions.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Acts only when isTourist is true. Otherwise the button is left as it was, and nothing here
     * re-enables it later. background is a drawable resource id.
     */
    public static void wapperTouristButton(boolean isTourist, Button button, String content,int background) {
        if (isTourist && button != null) {
            button.setText(content);
            button.setClickable(false);
            button.setBackgroundResource(background);
        }
    }

    /**
     * Same as the Button overload, but the background is left unchanged.
     */
    public static void wapperTouristButton(boolean isTourist, MaterialButton button, String content) {
        if (isTourist && button != null) {
            button.setText(content);
            button.setClickable(false);
        }
    }

    /**
     * Sizes in dp scale with screen density only.
     */
    public static void setTextViewSizeDip(TextView textView,int size){
        if(textView == null) return ;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
    }

    /**
     * Sizes in sp also follow the user's font-size setting.
     */
    public static void setTextViewSize(TextView textView,int size){
        if(textView == null) return;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    public static void boldTextView(TextView textView,boolean isBold){
        if(textView == null) return ;
        // Fake bold is a synthetic bold drawn by the paint, so it works with fonts that have no
        // bold face.
        textView.getPaint().setFakeBoldText(isBold);
    }

    public static void webViewDebug(WebView webView) {
        if (ProjectConfig.DEBUG_ABLE) {
            // This setting is static and process-wide: it applies to every WebView in the app, not
            // only the one passed in.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

}
