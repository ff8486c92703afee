/*
 * Builds a rank-entry card for sharing from a payload passed as JSON in the launch intent. The
 * payload's type picks one of four card views, then the card is measured and laid out off screen
 * at a fixed size and handed to ShareViewShotActivity. The activity finishes straight away in
 * onCreate, whether or not a payload was read.
 */
package cybemex.project.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sytarex.support.GsonHelper;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.activity.ShareViewShotActivity;

/**
 * Turns a rank entry from a web page into a picture and hands it to the share screen. The entry's
 * type picks the card: "room", "family", "total_popular", anything else the popularity card.
 */
public class RankShareActivity extends SafeActivity {

    private static final String PAYLOAD = "RANK_SHARE_PAYLOAD";
    /**
     * The card is sized at 776 x 432 pixels.
     */
    private static final int CARD_WIDTH = 776;
    private static final int CARD_HEIGHT = 432;

    public static void Launch(Activity activity, RankSharePayload payload) {
        Intent intent = new Intent(activity, RankShareActivity.class);
        // The payload is sent as a JSON string and parsed again in onCreate.
        intent.putExtra(PAYLOAD, GsonHelper.getGson().toJson(payload));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives a null string, which Gson parses to null, so nothing is shared.
        RankSharePayload payload = GsonHelper.getGson().fromJson(getIntent().getStringExtra(PAYLOAD), RankSharePayload.class);
        if (payload != null) {
            View card = createCard(payload);
            // The card is never attached to a window, so it gets no layout pass of its own.
            // Without explicit measure and layout it would stay 0 x 0.
            card.measure(View.MeasureSpec.makeMeasureSpec(CARD_WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(CARD_HEIGHT, View.MeasureSpec.EXACTLY));
            card.layout(0, 0, CARD_WIDTH, CARD_HEIGHT);
            ShareViewShotActivity.sShare(this, card, false);
        }
        finish();
    }

    private View createCard(RankSharePayload payload) {
        // TextUtils.equals accepts null, so a null type falls through to the popularity card.
        if (TextUtils.equals(payload.type, "room")) {
            RoomRankShareableView view = new RoomRankShareableView(this);
            view.initData(payload);
            return view;
        } else if (TextUtils.equals(payload.type, "family")) {
            FamilyRankShareableView view = new FamilyRankShareableView(this);
            view.initData(payload);
            return view;
        } else if (TextUtils.equals(payload.type, "total_popular")) {
            TotalPopularRankShareableView view = new TotalPopularRankShareableView(this);
            view.initData(payload);
            return view;
        }
        PopularRankShareableView view = new PopularRankShareableView(this);
        view.initData(payload);
        return view;
    }

    @Override
    protected void onActivityWindowInitFinish() {
    }
}
