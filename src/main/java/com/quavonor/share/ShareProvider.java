/*
 * Implements the share pool's provider. VoiceShareActivity handles the room shares,
 * FMRoomShareActivity handles FM rooms and lone images, and ShareUtilsActivity handles JS, RN and
 * settings shares. The three view getters render layout_share_card into a bitmap of fixed width.
 * The activity given at construction is used only to pass platform results to UMShareAPI.
 */
package com.quavonor.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.umeng.socialize.UMShareAPI;

import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.utils.GameShareFactory;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.model.VoiceDeedShareBean;
import cybemex.project.voice.model.VoiceSAFBean;

/**
 * The app's share provider: each kind of share opens the share screen that handles it, with the
 * bridge data under "data", and the share images are drawn from a plain card.
 */
public class ShareProvider implements SharePoolManager.ShareProvider {

    /**
     * Bitmap width in pixels; the card's height follows from laying out its views at this width.
     */
    private static final int CARD_WIDTH = 720;

    /**
     * Used only for UMShareAPI; each launch uses the context its callback passes in.
     */
    private final Activity activity;

    public ShareProvider(Activity activity) {
        this.activity = activity;
    }

    /** Hands a share platform's result back to the share SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by every ShareBridgeData callback; onDeedShare builds its own intent because it
     * passes different extras.
     */
    private void launch(Context context, Class<? extends Activity> screen, ShareBridgeData data) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("data", data);
        // A context that is not an Activity, such as the application, has no task to start into,
        // so Android throws on startActivity unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Game, spy, flight, voice, privacy and lobby room shares all open VoiceShareActivity with the
     * same data; only FM rooms differ.
     */
    @Override
    public void onGameRoomShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, VoiceShareActivity.class, shareBridgeData);
    }

    @Override
    public void onSpyRoomShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, VoiceShareActivity.class, shareBridgeData);
    }

    @Override
    public void onFlightRoomShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, VoiceShareActivity.class, shareBridgeData);
    }

    @Override
    public void onFMRoomShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, FMRoomShareActivity.class, shareBridgeData);
    }

    @Override
    public void onVoiceRoomShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, VoiceShareActivity.class, shareBridgeData);
    }

    @Override
    public void onPrivacyRoomShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, VoiceShareActivity.class, shareBridgeData);
    }

    @Override
    public void onLobbyRoomShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, VoiceShareActivity.class, shareBridgeData);
    }

    @Override
    public void onJsCallShare(Context context, ShareBridgeData shareBridgeData) {
        // JS, RN and settings shares all go to ShareUtilsActivity.
        launch(context, ShareUtilsActivity.class, shareBridgeData);
    }

    /** FMRoomShareActivity shares a lone image ("share_only_image"). */
    @Override
    public void onImageShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, FMRoomShareActivity.class, shareBridgeData);
    }

    @Override
    public void onRNShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, ShareUtilsActivity.class, shareBridgeData);
    }

    @Override
    public void onSettingShare(Context context, ShareBridgeData shareBridgeData) {
        launch(context, ShareUtilsActivity.class, shareBridgeData);
    }

    @Override
    public void onDeedShare(Context context, VoiceDeedShareBean voiceDeedShareBean) {
        // Passes the bean under "deed" and marks the launch with is_from_deed, instead of sending
        // bridge data under "data".
        Intent intent = new Intent(context, VoiceShareActivity.class);
        intent.putExtra("is_from_deed", true);
        intent.putExtra("deed", voiceDeedShareBean);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Bitmap getRoomDeedShareView(Context context, VoiceDeedShareBean voiceDeedShareBean) {
        // Uses the deed's own bitmap; a null bitmap falls back to the app icon in drawCard.
        return drawCard(context, voiceDeedShareBean.bitmap,
                MessageUtils.getString(R.string.str_voice_deed_share_nickname, voiceDeedShareBean.nickname),
                MessageUtils.getString(R.string.room_room_id, voiceDeedShareBean.roomId));
    }

    @Override
    public Bitmap getGameOverShareView(Context context, GameShareFactory.Builder builder) {
        // The game-over card shows a fixed title and the app name over the app icon.
        return drawCard(context, null, MessageUtils.getString(R.string.str_voice_game_over), MessageUtils.getString(R.string.appName));
    }

    @Override
    public Bitmap getSpyShareView(Context context, VoiceSAFBean spyDeedShareBean) {
        // victory chooses the win or lose title; the text line is formatted with the spy word and
        // the good word.
        return drawCard(context, null,
                MessageUtils.getString(spyDeedShareBean.victory ? R.string.str_spy_game_win : R.string.str_spy_game_lose),
                MessageUtils.getString(R.string.str_spy_game_over_words, spyDeedShareBean.spyWord, spyDeedShareBean.goodWord));
    }

    /** The card: an image (the app's icon when there is none), a title and a line of text. */
    private Bitmap drawCard(Context context, Bitmap image, String title, String text) {
        // Inflated with no parent, so it is never attached to a window and has to be measured and
        // laid out by hand before drawing.
        View card = LayoutInflater.from(context).inflate(R.layout.layout_share_card, null);
        ImageView imageView = card.findViewById(R.id.share_card_image);
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            imageView.setImageResource(R.mipmap.app_icon);
        }
        ((TextView) card.findViewById(R.id.share_card_title)).setText(title);
        TextView textView = card.findViewById(R.id.share_card_text);
        textView.setText(text);
        // An empty text hides its line, so the measured card shrinks to fit the remaining views.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Width is forced to CARD_WIDTH, while UNSPECIFIED lets the height grow to whatever the
        // content needs.
        card.measure(View.MeasureSpec.makeMeasureSpec(CARD_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        // Math.max keeps createBitmap from throwing on a zero height: a card measuring 0 high
        // still gives a 720 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(CARD_WIDTH, Math.max(1, card.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        return bitmap;
    }
}
