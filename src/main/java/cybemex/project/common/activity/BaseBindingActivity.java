/*
 * Forwards activity results to every fragment that the support fragment manager currently holds.
 */
package cybemex.project.common.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class BaseBindingActivity extends SafeActivity {


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // Only request codes whose upper 16 bits are zero are forwarded. A code of 5 gives 5
            // >> 16 = 0 and is sent on, while 0x10001 gives 1 and is skipped.
            if (fragment != null && (requestCode >> 16 == 0)) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
