/*
 * Short-lived activity that receives results coming back from the WeChat client and turns them
 * into EventBus events. onCreate and onNewIntent hand the incoming intent to the WeChat API
 * object, which calls back onResp or onReq, and each of those finishes the activity. A login
 * result posts a WXEvent carrying the auth code, and a share result posts a ShareFinishEvent.
 */
package com.cybemex.bubbleshoot.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garteria.logger.LogUtil;
import com.cybemex.login.event.WXEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cybemex.project.common.share.ShareEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IWXAPIEventHandler to receive responses from the WeChat client.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Dispatches the launching intent to onReq or onResp on this handler.
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d(TAG, "onResp: " + resp);
        Log.e(TAG, "onResp:" + resp.getType());
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// login
            // The cast holds because a COMMAND_SENDAUTH response is a SendAuth.Resp; only the fact
            // that a code arrived is logged, not the code itself.
            String code = ((SendAuth.Resp) resp).code;
            LogUtil.d(TAG, "onResp, code received");
            EventBus.getDefault().post(new WXEvent(code));
        }

        // A type 2 response is a share result and posts the share-finish event.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {// share
            EventBus.getDefault().post(new ShareEvent.ShareFinishEvent());
        }
        // Finishes for every response type, including ones matched by neither branch.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.d(TAG, "onReq: " + req);
        Log.e(TAG, "onReq:" + req.getType());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent() calls see the new intent, which is then dispatched the
        // same way as in onCreate.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
        finish();
    }
}
