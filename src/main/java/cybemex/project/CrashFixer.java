package cybemex.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Carries a Parcelable inside its own Bundle, so that the system, which unparcels the intent's
 * extras without the app's class loader, never meets the app's class and fails on it.
 */
public class CrashFixer {

    public static void putParcelableToIntent(Intent intent, String key, Parcelable parcelable) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(key, parcelable);
        intent.putExtra(key, bundle);
    }

    /**
     * Returns null when the intent holds no such bundle or the bundle can't be read.
     */
    public static Parcelable getParcelableFromIntent(Intent intent, String key) {
        try {
            Bundle bundle = intent.getBundleExtra(key);
            if (bundle == null) {
                return null;
            }
            bundle.setClassLoader(CrashFixer.class.getClassLoader());
            return bundle.getParcelable(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
