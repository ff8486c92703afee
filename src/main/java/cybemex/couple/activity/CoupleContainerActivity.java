/*
 * Hosts a single fragment whose class is chosen by the caller, passing it every intent extra as
 * its arguments. Callers name the class either as a string, which is resolved with Class.forName,
 * or as a Class object carried as a serializable extra. The edit-comment and edit-motto helpers
 * both use the Class form with CoupleEditMessageFragment and an edit_type string. On first
 * creation, initFragment builds the fragment by reflection and puts it in the container. Any
 * failure to resolve or construct the fragment finishes the activity.
 */
package cybemex.couple.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.safedk.android.utils.Logger;

import cybemex.couple.R;
import cybemex.couple.fragment.CoupleEditMessageFragment;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.utils.Utils;

public class CoupleContainerActivity extends SafeActivity {

    private static final String FRAGMENT_CLASS = "FRAGMENT_CLASS";
    private static final String FRAGMENT = "FRAGMENT";

    /**
     * The caller's bundle is merged into the intent extras, so its keys arrive in the fragment's
     * arguments alongside FRAGMENT_CLASS.
     */
    public static void Launch(Context context, String fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, CoupleContainerActivity.class);
        intent.putExtra(FRAGMENT_CLASS, fragmentClass);
        intent.putExtras(bundle);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * The Class object travels as a serializable extra under its own key; initFragment reads it
     * only when no class name string is present.
     */
    public static void Launch(Context context, Class fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, CoupleContainerActivity.class);
        intent.putExtra(FRAGMENT, fragmentClass);
        intent.putExtras(bundle);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Opens the edit fragment in leave-message mode with the launch data under COUPLE_LAUNCH, the
     * same key the comment list fragment receives its data under.
     */
    public static void LaunchEditComment(Context context, CoupleLaunchData coupleLaunchData) {
        Bundle bundle = new Bundle();
        bundle.putString("edit_type", "type_leave_message");
        bundle.putParcelable("COUPLE_LAUNCH", coupleLaunchData);
        CoupleContainerActivity.Launch(context, CoupleEditMessageFragment.class, bundle);
    }

    /**
     * Works like LaunchEditComment but uses the motto edit type and also passes the current motto
     * under COUPLE_MOTTO.
     */
    public static void LaunchEditMotto(Context context, CoupleLaunchData coupleLaunchData, String motto) {
        Bundle bundle = new Bundle();
        bundle.putString("edit_type", "type_edit_motto");
        bundle.putParcelable("COUPLE_LAUNCH", coupleLaunchData);
        bundle.putString("COUPLE_MOTTO", motto);
        CoupleContainerActivity.Launch(context, CoupleEditMessageFragment.class, bundle);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowStatusBarColor(this, R.color.color_F3596E);
        setContentView(R.layout.layout_couple_activity_container);
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initFragment() {
        Bundle bundle;
        Intent intent = getIntent();
        Class clz = null;

        // A non-empty class name takes precedence over the Class extra, and an unknown name
        // finishes the activity instead of falling back to that extra.
        String clzName = intent.getStringExtra(FRAGMENT_CLASS);
        if (clzName != null && !TextUtils.isEmpty(clzName)) {
            try {
                clz = Class.forName(clzName);
            } catch (ClassNotFoundException e) {
                finish();
                return;
            }
        } else {
            clz = (Class) intent.getSerializableExtra(FRAGMENT);
        }
        // Reached when neither extra was supplied.
        if (clz == null) {
            finish();
            return;
        }

        Fragment fragment = null;
        try {
            // newInstance needs an accessible no-argument constructor, and the class must be a
            // Fragment; otherwise the exception or the failed cast is caught and the activity
            // finishes.
            fragment = (Fragment) clz.newInstance();
            // getExtras returns every extra, so the arguments also hold the FRAGMENT_CLASS or
            // FRAGMENT entry that was used to pick the class.
            bundle = intent.getExtras();
            fragment.setArguments(bundle);
        } catch (Exception e) {
            finish();
            return;
        }
        // This runs only on the first onCreate; after recreation the fragment manager restores the
        // existing fragment with its saved state.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever already sits in the container before adding this fragment.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
