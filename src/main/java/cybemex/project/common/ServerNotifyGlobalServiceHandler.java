package cybemex.project.common;

import android.text.TextUtils;

import com.garteria.UIActuator;

import org.json.JSONObject;

import cybemex.project.common.engine.GlobalSocketConstant;

/**
 * notify_server messages of type {@link #SHOW_NOTIFY}: the server asks the app to pop up a web
 * notice ({ "type": "show_notify", "data": { "url": ..., "duration": ms } }) in the float window.
 */
public class ServerNotifyGlobalServiceHandler extends BaseGlobalServiceHandler {

    public static final String SHOW_NOTIFY = "show_notify";
    /** How long a notice stays when the message gives no duration. */
    public static final long DEFAULT_DURATION = 10 * 1000L;

    private GlobalFloatWindowManager mFloatWindowManager;

    public ServerNotifyGlobalServiceHandler(IGlobalService service, GlobalFloatWindowManager floatWindowManager) {
        super(service);
        this.mFloatWindowManager = floatWindowManager;
    }

    @Override
    public boolean isCareType(String msgType) {
        return TextUtils.equals(msgType, GlobalSocketConstant.NOTIFY_SERVER);
    }

    @Override
    public void handleMessage(String msgType, String msgpayLoad) {
        if (!TextUtils.equals(msgType, SHOW_NOTIFY)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(msgpayLoad).optJSONObject("data");
            if (data == null || TextUtils.isEmpty(data.optString("url"))) {
                return;
            }
            String url = data.optString("url");
            long duration = data.optLong("duration", DEFAULT_DURATION);
            UIActuator.post(() -> {
                if (mFloatWindowManager != null && mFloatWindowManager.getServerNotifyFloatWindowHelper() != null) {
                    mFloatWindowManager.getServerNotifyFloatWindowHelper().show(url, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mFloatWindowManager = null;
    }
}
