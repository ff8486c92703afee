/*
 * Text view that always draws with the icon typeface held by AppLifecycleDataStore. The shorter
 * constructors chain into the three-argument one, which sets the font after super, overriding any
 * typeface applied from attributes.
 */
package cybemex.project.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cybemex.project.optimize.AppLifecycleDataStore;

public class IconFontTextView extends AppCompatTextView {
    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
    }

}
