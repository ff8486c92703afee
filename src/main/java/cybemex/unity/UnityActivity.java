package cybemex.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.HashMap;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.unity.UnityMsgSender;

/**
 * The pet home, a Unity scene. The screen holds Unity's view and hands the scene what it needs to
 * reach the server: the base url, the user's token and who is visited.
 */
public class UnityActivity extends SafeActivity {

    public static final String SCENE_PET_HOME = "PetHome";

    private static final String[] KEYS = {"base_url", "token", "user_id", "target_id", "user_name", "user_icon", "friends"};

    /**
     * targetId is the user whose home is visited; friends is the JSON of the friend list the web
     * page sent.
     */
    public static void Launch(Activity activity, String baseUrl, String token, String userId, String targetId,
                              String userName, String userIcon, String friends) {
        Intent intent = new Intent(activity, UnityActivity.class);
        String[] values = {baseUrl, token, userId, targetId, userName, userIcon, friends};
        for (int i = 0; i < KEYS.length; i++) {
            intent.putExtra(KEYS[i], values[i]);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        HashMap<String, Object> params = new HashMap<>();
        for (String key : KEYS) {
            params.put(key, getIntent().getStringExtra(key));
        }
        UnityMsgSender.sendSwitchScene(SCENE_PET_HOME, params);
    }

    @Override
    protected void onActivityWindowInitFinish() {
    }
}
