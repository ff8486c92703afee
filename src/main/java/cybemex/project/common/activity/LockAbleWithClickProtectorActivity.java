package cybemex.project.common.activity;

import android.view.View;

import com.mirezo.ClickProtector;

public abstract class LockAbleWithClickProtectorActivity extends LockAbleActivity {

    /**
     * Clicks routed through this protector reach onClickWithProtector after passing the
     * interceptors added in the constructor. Subclasses set it as their views' click listener.
     */
    protected ClickProtector mClickProtector = new ClickProtector() {
        @Override
        public void onClickWithProtector(View v) {
            LockAbleWithClickProtectorActivity.this.onClickWithProtector(v);
        }
    };

    public abstract void onClickWithProtector(View v);

    public LockAbleWithClickProtectorActivity() {
        // ClickTimeIntercept with 1500 filters repeated clicks.
        mClickProtector.addIntercept(new ClickProtector.ClickTimeIntercept(1500));
    }


}
