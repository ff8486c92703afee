/*
 * Presents the guest seat decoration picker for the current voice room. Once the view is attached
 * it observes the view's intents. A request intent sends the chosen decoration type to the server;
 * any other intent loads the decoration list, but only if none is held yet. Both paths mark the
 * selected item in the shared data object and post render through safeHandler.
 */
package cybemex.project.voice.presenter;

import android.text.TextUtils;

import com.garteria.ToastToolKit;
import com.norvenex.transport.RequestTaskCallBack;

import java.util.List;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.decoration.DecorApiManger;
import cybemex.project.common.effect.seat.SeatDecorationBean;
import cybemex.project.common.effect.seat.VoiceSeatDecorationManifest;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.fmroom.render.VoiceGuestDecorViewRenderData;
import cybemex.project.fmroom.view.intentmodel.GuestDecorRenderIntent;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.view.IVoiceGuestDecorView;

public class VoiceGuestDecorPresenter extends RenderPresenter<IVoiceGuestDecorView, VoiceGuestDecorViewRenderData> {
    /**
     * This object is shared by the load path and the change path, and its item list is updated in
     * place.
     */
    VoiceGuestDecorViewRenderData.FMGuestCrownInfoRenderData data = new VoiceGuestDecorViewRenderData.FMGuestCrownInfoRenderData();
    SafeHandler safeHandler = new SafeHandler();

    @Override
    protected void onAttachView(IVoiceGuestDecorView iView) {
        iView.renderSelectIntent().observe(this, guestCrownRenderIntent -> {
            if (guestCrownRenderIntent == null) return;
            if (guestCrownRenderIntent.request) {
                dealWithTypeChange(guestCrownRenderIntent);
            } else {
                // The list is fetched only while it is empty, so later non-request intents do not
                // reload it or re-render.
                if (data.getGuestDecorItems().size() == 0) {
                    getRenderData(guestCrownRenderIntent.type, true);
                }
            }
        });
    }

    private void dealWithTypeChange(GuestDecorRenderIntent guestCrownRenderIntent) {
        String roomId = VoiceRoomConfig.getRoomId();
        // On a server error a toast shows the message and the selection is left unchanged. On
        // success the selection is re-marked in the held list and rendered.
        DecorApiManger.INSTANCE.setVoiceGuestDecor(roomId, guestCrownRenderIntent.type, (e, t) -> {
            if (t != null) {
                ToastToolKit.showShort(t.getMessage());
            } else {
                setSelected(data.getGuestDecorItems(), guestCrownRenderIntent.type);
                safeHandler.postSafely(() -> render(data));
            }
        });
    }

    private void getRenderData(String selectedType, boolean refresh) {
        DecorApiManger.INSTANCE.getRoomDecor(VoiceRoomConfig.getRoomId(), refresh, new RequestTaskCallBack() {
            @Override
            public void onSuccess(String data) {
                // If the response cannot be parsed, the current data is rendered unchanged.
                // onError and onFailed do nothing, so no render happens on those paths.
                VoiceSeatDecorationManifest voiceSeatDecorationManifest = GsonTurnToolKit.turn(data, VoiceSeatDecorationManifest.class);
                if (voiceSeatDecorationManifest == null) {
                    safeHandler.postSafely(() -> render(VoiceGuestDecorPresenter.this.data));
                } else {
                    List<SeatDecorationBean> items = voiceSeatDecorationManifest.seat_d_s;
                    setSelected(items, selectedType);
                    VoiceGuestDecorPresenter.this.data.setGuestDecorItems(items);
                    safeHandler.postSafely(() -> render(VoiceGuestDecorPresenter.this.data));
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFailed(int code, String reason) {

            }
        });
    }

    /**
     * Marks as selected the items whose type equals the given type. If none matches, the item of
     * type default_empty is selected, or index 0 when there is none. Example: for [a,
     * default_empty, b] with type "c", defaultIndex is 1, so default_empty is selected. With type
     * "b", only b is selected. A null list is left alone.
     */
    private void setSelected(List<SeatDecorationBean> items, String type) {
        if (items != null) {
            int defaultIndex = 0;
            boolean isExist = false;
            for (SeatDecorationBean item : items) {
                item.selected = TextUtils.equals(item.type, type);
                if (item.selected) {
                    isExist = true;
                }
                if ("default_empty".equals(item.type)) {
                    defaultIndex = items.indexOf(item);
                }
            }
            if (!isExist && items.size() > 0) {
                items.get(defaultIndex).selected = true;
            }
        }
    }

    @Override
    protected void onDetachView(IVoiceGuestDecorView iView) {
    }
}
