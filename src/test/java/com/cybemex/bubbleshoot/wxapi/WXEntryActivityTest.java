package com.cybemex.bubbleshoot.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import com.cybemex.bubbleshoot.MainActivity;
import com.cybemex.login.LoginActivity;
import com.cybemex.login.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cybemex.testing.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job B6, the app's side of WeChat sign-in: after the login screen asked WeChat, the code that
 * WeChat's callback hands over goes to /auth/weixin/callback and the user it gets opens home.
 * WeChat itself is an outside service; a loopback fixture answers for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void theCodeFromWeChatSignsInAndOpensHome() throws Exception {
        HttpServer server = Loopback.serve("/auth/weixin/callback", query -> {
            String code = query.replaceAll(".*code=([^&]*).*", "$1");
            return "{\"code\":1000,\"message\":\"\",\"data\":{\"id\":\"wx-" + code
                    + "\",\"name\":\"Wei\",\"token\":{\"access_token\":\"token-" + code + "\"}}}";
        });
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.btn_login_wechat).performClick();
            assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());

            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "c0de";
            entry.onResp(resp);

            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertEquals("token-c0de", GlobalUserState.getGlobalState().getToken());
        } finally {
            server.stop(0);
        }
    }
}
