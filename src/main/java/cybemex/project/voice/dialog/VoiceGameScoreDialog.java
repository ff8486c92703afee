/*
 * Shows a score picker for 1 to 9 with confirm and cancel buttons. initView builds a map from each
 * score to its TextView and highlights the default score of 5. Tapping a score stores it in
 * currentScore and repaints the highlight. The sure button passes currentScore to the optional
 * listener and closes. The score is not reset on dismiss, so showing the same instance again
 * starts from the last pick.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import java.util.HashMap;

import cybemex.project.common.dialog.SafeDialog;

public class VoiceGameScoreDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "VoiceGameScoreDialog";

    private static final int DEFAULT_SCORE = 5;

    private Context mContext;

    private View btnSure;

    private View btnCancel;

    /**
     * Keyed by score, 1 to 9. Each view also carries its score as its tag, which the click handler
     * reads back.
     */
    private HashMap<Integer, TextView> scoreTvs = new HashMap<>();

    private OnOkClickedListener onOkClickedListener;

    private int currentScore = DEFAULT_SCORE;

    public VoiceGameScoreDialog(Context context) {
        this(context,R.style.radius_dialog);
    }

    public VoiceGameScoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;

        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_game_score, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(contentView);

        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);
        // Must run before updateUI, which finds nothing to paint while the map is empty.
        initScoreViews(contentView);
        // init score
        updateUI(DEFAULT_SCORE);
    }

    private void initScoreViews(View contentView) {
        // 通过资源名查找1~9分的视图
        for (int i = 1; i <= 9; i++) {
            // Looks up the R.id fields tv_num_1 to tv_num_9 by name through reflection. A missing
            // id is printed, and that score is left out of the map.
            String TV_NUM = "tv_num_";
            String fieldName = TV_NUM + i;
            try {
                TextView tv = (TextView) contentView.findViewById(R.id.class.getField(fieldName).getInt(null));
                tv.setTag(i);
                scoreTvs.put(i, tv);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    private void initWindow() {
        int dialogWidth = ScreenUtils.dip2px(380f);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        int threshold = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if ((ScreenUtils.getScreenWidth() - dialogWidth) > threshold) {
            lp.width = dialogWidth;
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }

        // Anchored to the bottom edge and raised by dip2px(80) pixels.
        lp.gravity = Gravity.BOTTOM;
        lp.y = ScreenUtils.dip2px(80);

        getWindow().setAttributes(lp);

        getWindow().setAttributes(lp);
    }

    private void initListener() {
        btnSure.setOnClickListener(v -> {
            if(onOkClickedListener != null){
                onOkClickedListener.onOkClicked(currentScore);
            }

            dismiss();
        });

        btnCancel.setOnClickListener((v -> {
            dismiss();
        }));

        for (int index = 1; index <= scoreTvs.size(); index++) {
            TextView view = scoreTvs.get(index);
            // The tag is read from the captured view itself, so each listener yields that view's
            // own score.
            view.setOnClickListener((v) -> {
                int score = (int) view.getTag();
                currentScore = score;
                updateUI(score);
            });
        }
    }

    /**
     * Paints the chosen score with color_FDF661 and every other mapped score with color_7056D6;
     * for example, score 5 marks only tv_num_5. A score outside 1 to 9 leaves all of them in the
     * second color.
     */
    private void updateUI(int score) {

        for (int index = 1; index <= scoreTvs.size(); index++) {
            TextView col = scoreTvs.get(index);
            if (col != null) {
                if (index == score) {
                    col.setBackgroundResource(R.color.color_FDF661);
                } else {
                    col.setBackgroundResource(R.color.color_7056D6);
                }
            }
        }

    }

    public interface OnOkClickedListener{
        void onOkClicked(int score);
    }

    public void setOnOkClickedListener(OnOkClickedListener listener){
        this.onOkClickedListener = listener;
    }

    @Override
    public void destroy() {
        // After clearing, updateUI has no views left to repaint.
        scoreTvs.clear();
    }

    @Override
    protected void release() {

    }
}
