/*
 * Dialog that shows reward results in the box-award layout, and that back or an outside touch can
 * close. The ArrayList constructor draws a horizontal row of reward icons with counts, joined by
 * "+" signs. The FortuneResult constructor draws a vertical icon and text describing a win or a
 * no-win. Both rendering constructors then connect the confirm button so that a click dismisses
 * the dialog. Drawing runs inside Utils.runSafely. showBoxAwardDialog and dismissBoxAwardDialog
 * check isShowing, so repeated calls are harmless.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;

import java.util.ArrayList;

import cybemex.project.common.model.AwardInfo;
import cybemex.project.common.model.FortuneResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;

public class BoxAwardDialog extends SafeDialog implements View.OnClickListener {

    private Button mConfirmBt;
    private LinearLayout adView;

    private TextView mAwardView;

    private TextView mAwardTitle;

    private Context mContext;

    /**
     * Only sets the layout. mContext stays null, and the confirm button gets no click listener.
     */
    public BoxAwardDialog(Context context) {
        super(context, R.style.DarkDialogAllowDismiss);
        setContentView(R.layout.layout_box_award);
    }

    /**
     * The raw list is expected to hold AwardInfo items, since initAwardView reads it as
     * ArrayList<AwardInfo>.
     */
    public BoxAwardDialog(Context context, boolean needShowAd, ArrayList awardList) {
        super(context, R.style.DarkDialogAllowDismiss);
        mContext = context;
        setContentView(R.layout.layout_box_award);
        // The award message view is made visible only in this list-based variant.
        mAwardView = (TextView) findViewById(R.id.award_message);
        mAwardView.setVisibility(View.VISIBLE);
        initAwardView(awardList);
        initNativeAd(needShowAd);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public BoxAwardDialog(Context context,boolean needShowAd,FortuneResult result){
        super(context,R.style.DarkDialogAllowDismiss);
        mContext = context;
        setContentView(R.layout.layout_box_award);
        mAwardTitle = (TextView)findViewById(R.id.task_title);
        // mAwardTitle must be looked up before this call, because the win and no-win branches
        // write the title into it.
        initJqueryrotateView(result);
        initNativeAd(needShowAd);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initJqueryrotateView(FortuneResult result){
        Utils.runSafely(()->{
            if (result != null){
                LinearLayout mRotateView = (LinearLayout)findViewById(R.id.main_award_view);
                mRotateView.setOrientation(LinearLayout.VERTICAL);
                // Existing children of the award container are cleared so that only the image and
                // text built here remain.
                mRotateView.removeAllViews();
                ImageView mImg = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dip2px(40),ScreenUtils.dip2px(40));
                mImg.setLayoutParams(lp);
                mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                TextView mTv = new TextView(mContext);
                mTv.setPadding(10,20,10,15);
                mTv.setGravity(Gravity.CENTER);
                mTv.setTextSize(14);
                mRotateView.addView(mImg);
                mRotateView.addView(mTv);
                // A result of 1 means a prize was won. Any other value shows the no-award title,
                // message and sorry icon.
                if (result.result == 1){
                    mAwardTitle.setText(MessageUtils.getString(R.string.award_title));
                    mTv.setText(MessageUtils.getString(R.string.award_content,result.gift.txt));
                    // Gold and dim use bundled icons. Any other gift type loads its image URL
                    // through Picasso at 35x45dp, with a default gift placeholder.
                    if (TextUtils.equals(result.gift.type,"gold")){
                        mImg.setImageResource(R.mipmap.icon_coin);
                    }else if (TextUtils.equals(result.gift.type,"dim")){
                        mImg.setImageResource(R.mipmap.icon_common_dim);
                    }else{
                        PicassoUtils.loadImage(mContext,result.gift.img, ScreenUtils.dip2px(35), ScreenUtils.dip2px(45),mImg,R.mipmap.ic_default_gift);
                    }
                }else{
                    mAwardTitle.setText(MessageUtils.getString(R.string.no_award_title));
                    mTv.setText(MessageUtils.getString(R.string.no_award_message));
                    mImg.setImageResource(R.mipmap.icon_sorry);
                }
            }
        });
    }

    private void initAwardView(ArrayList<AwardInfo> awardInfos) {
        Utils.runSafely(() -> {
            if (null != awardInfos) {
                LinearLayout mAwardBar = (LinearLayout) findViewById(R.id.main_award_view);
                mAwardBar.setOrientation(LinearLayout.HORIZONTAL);
                mAwardBar.removeAllViews();
                // Example: for the awards [gold 100, dim 0, gift 2] the row becomes coin, "100",
                // "+", dim icon, "+", gift image, "2". A count of 0 adds no number, and no "+"
                // follows the last item.
                for (int i = 0; i < awardInfos.size(); ++i) {
                    ImageView mImg = new ImageView(mContext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dip2px(25), ScreenUtils.dip2px(25));
                    mImg.setLayoutParams(lp);
                    mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mAwardBar.addView(mImg);
                    AwardInfo awardInfo = awardInfos.get(i);
                    // A null entry still leaves an empty image and its separator in the row.
                    if (awardInfo != null) {
                        if (awardInfo.count > 0) {
                            TextView mAwardText = new TextView(mContext);
                            mAwardText.setPadding(10, 0, 10, 0);
                            mAwardText.setTextSize(16);
                            mAwardText.setTextColor(Color.parseColor("#754431"));
                            mAwardText.setText("" + awardInfo.count);
                            mAwardBar.addView(mAwardText);
                        }
                        if (TextUtils.equals(awardInfo.type, "gold")) {
                            mImg.setImageResource(R.mipmap.icon_coin);
                        } else if (TextUtils.equals(awardInfo.type, "dim")) {
                            mImg.setImageResource(R.mipmap.icon_common_dim);
                        } else {
                            // Other gift types get a taller 25x32dp slot to fit remote artwork,
                            // replacing the square 25dp layout set above.
                            lp = new LinearLayout.LayoutParams(ScreenUtils.dip2px(25), ScreenUtils.dip2px(32));
                            mImg.setLayoutParams(lp);
                            PicassoUtils.loadImage(mContext, awardInfo.img, ScreenUtils.dip2px(25), ScreenUtils.dip2px(32), mImg, R.mipmap.ic_default_gift);
                        }
                    }
                    if (awardInfos.size() > 1 && i < awardInfos.size() - 1) {
                        TextView mAddText = new TextView(mContext);
                        mAddText.setPadding(10, 0, 10, 0);
                        mAddText.setTextSize(14);
                        mAddText.setText("+");
                        mAddText.setTextColor(Color.parseColor("#754431"));
                        mAwardBar.addView(mAddText);
                    }
                }
            }
        });
    }

        /**
         * The needShowAd flag is not read here; the method only finds the confirm button and
         * routes its clicks to onClick.
         */
        private void initNativeAd(boolean needShowAd) {
        mConfirmBt = (Button) findViewById(R.id.confirm);
        mConfirmBt.setOnClickListener(this);
    }

    public void showBoxAwardDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissBoxAwardDialog() {
        // The ad view is detached before dismissing, so it is not left attached to the closed
        // dialog.
        if (isShowing()) {
            removeAdView();
            dismiss();
        }
    }

    public void removeAdView() {
        if (null != adView) {
            LinearLayout mAdContainer = (LinearLayout) findViewById(R.id.ad_container);
            mAdContainer.removeView(adView);
            adView = null;
        }
    }

    /**
     * The confirm button is the only view registered with this listener, so any click closes the
     * dialog.
     */
    @Override
    public void onClick(View view) {
        dismissBoxAwardDialog();
    }

    @Override
    protected void release() {
    }
}
