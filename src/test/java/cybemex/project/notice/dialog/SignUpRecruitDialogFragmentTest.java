/*
 * Checks that the recruitment sign-up dialog still opens a chat after its activity is re-created.
 * The dialog is shown, the activity is re-created, and the restored dialog is found again by its
 * "sign_up" tag. Its form is then filled and confirmed. The local server's reply asks for a chat,
 * and the started activity's payload must carry the creator's user id.
 */
package cybemex.project.notice.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.R;
import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.CrashFixer;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.notice.entity.ActivityNoticeBean;
import cybemex.testing.Loopback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job H9: a user signs up for an activity's recruitment; when the server asks for a chat, a
 * one-to-one chat with the activity's creator opens, also when the sign-up dialog was re-created
 * with its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpRecruitDialogFragmentTest {

    @Test
    public void aReCreatedDialogOpensTheChatWithTheCreator() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        // A jump_chat of 1 together with a chat message is the reply that asks for the chat to
        // open.
        HttpServer server = Loopback.serve("/notify/from_user/sign_up_recruit",
                body -> "{\"code\":1000,\"message\":\"\",\"data\":{\"jump_chat\":1,\"chat_msg\":\"Count me in\"}}");
        // The finally block stops the server even when an assertion fails.
        try {
            ActivityNoticeBean.DataBean.DocsBean.FromUserInfoBean creator = new ActivityNoticeBean.DataBean.DocsBean.FromUserInfoBean();
            // The id that the chat payload's tid is checked against at the end.
            creator.user_id = "host";
            creator.name = "Hana";
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            SignUpRecruitDialogFragment.Companion.newInstance("a1", new ArrayList<>(List.of("partner")), creator,
                    new SignUpRecruitDialogFragment.SignUpRecruitListener() {
                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    }).show(screen.get().getSupportFragmentManager(), "sign_up");
            idle(2);

            // Destroys and rebuilds the activity; the dialog used after this is the restored one,
            // found by tag, not the one built above.
            screen.recreate();
            idle(2);
            // requireView throws if the restored dialog has no view.
            View dialog = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("sign_up")).requireView();
            dialog.findViewById(R.id.left_cb).performClick();
            ((TextView) dialog.findViewById(R.id.comment_et)).setText("I can help");
            dialog.findViewById(R.id.confirm_btn).performClick();
            // The reply comes back asynchronously, so the test waits; peek leaves the intent
            // queued for the get on the next line.
            waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
            Intent chat = shadowOf(screen.get()).getNextStartedActivity();
            // The payload extra is read back as a ConversationLaunch.
            assertEquals("host", ((ConversationLaunch) CrashFixer.getParcelableFromIntent(chat, "payload")).tid);
        } finally {
            server.stop(0);
        }
    }
}
