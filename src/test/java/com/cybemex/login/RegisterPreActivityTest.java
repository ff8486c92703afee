package com.cybemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cybemex.bubbleshoot.MainActivity;
import com.cybemex.lib_tools.view.LoadingDialog;
import com.cybemex.login.register.RegisterRequest;
import com.sun.net.httpserver.HttpServer;
import cybemex.project.MainApplication;
import cybemex.testing.Gallery;
import cybemex.testing.Loopback;
import cybemex.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.QiniuStorage;

/**
 * Job B3: registration by phone. The SMS code checks out, the second step takes a name and an
 * avatar, uploaded to the storage, and the new account is signed in on the home screen with it.
 * An avatar that gets no upload token is refused with a message, and the form stays free to use.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPreActivityTest extends StubServerTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVerifiedPhoneRegistersAndOpensHome() throws Exception {
        RegisterPreActivity pre = Robolectric.buildActivity(RegisterPreActivity.class).setup().get();
        String phone = ((TextView) pre.findViewById(R.id.tv_phone)).getText() + "5550101";
        ((TextView) pre.findViewById(R.id.et_phone)).setText("5550101");
        pre.findViewById(R.id.btn_verify_code).performClick();
        waitFor(() -> server.smsCode(phone) != null);

        ((TextView) pre.findViewById(R.id.et_verify_code)).setText(server.smsCode(phone));
        ((TextView) pre.findViewById(R.id.et_psw)).setText("abc123");
        ((TextView) pre.findViewById(R.id.et_confirm_psw)).setText("abc123");
        pre.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
        Intent next = shadowOf(pre).getNextStartedActivity();

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        View head = register.findViewById(R.id.iv_head);
        // the first avatar goes to a storage that did not issue its upload token: it is refused, and the screen says so
        QiniuStorage other = Loopback.storage();
        Gallery.pick(register, head, Gallery.photo("red", Color.RED));
        waitFor(() -> register.getString(R.string.string_family_image_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        other.shutdown();
        assertNull(head.getTag());
        // back on the right storage, the red avatar is stored, and the blue one picked after it takes its place
        QiniuStorage storage = server.storage();
        storage.pointSdk();
        Gallery.pick(register, head, Gallery.photo("red", Color.RED));
        waitFor(() -> head.getTag() != null);
        Object red = head.getTag();
        Gallery.pick(register, head, Gallery.photo("blue", Color.BLUE));
        waitFor(() -> !red.equals(head.getTag()));
        ((TextView) register.findViewById(R.id.et_name)).setText("Bea");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(register::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bea", MainApplication.get().userBean.getName());
        assertTrue(Gallery.shows(storage.stored(key(storage, MainApplication.get().userBean.getImage())), Color.BLUE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarWithoutAnUploadTokenLeavesTheFormFree() throws Exception {
        Intent intent = new Intent(MainApplication.get(), RegisterActivity.class).putExtra("REGISTER_REQUEST", new RegisterRequest());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        HttpServer busy = Loopback.serve("/image/token", query -> "{\"code\":1001,\"message\":\"Busy\"}");
        try {
            Gallery.pick(register, register.findViewById(R.id.iv_head), Gallery.photo("red", Color.RED));
            waitFor(() -> register.getString(R.string.string_get_server_token_failure).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            busy.stop(0);
        }
    }

    /** The key of the file that the storage serves at url. */
    private static String key(QiniuStorage storage, Object url) {
        return String.valueOf(url).substring(storage.url().length() + 1);
    }
}
