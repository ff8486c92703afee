package cybemex.project.common.bridge;

import android.app.Activity;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.voice.friends.FriendsActivity;

/**
 * Opens the native pages the home screen asks for by name.
 */
public class RouterService {

    public static void toProfileActivity(Activity activity, String userId) {
        PersonalInfoActivity.Launch(activity, userId);
    }

    public static void toNewFriendsActivity(Activity activity) {
        FriendsActivity.Companion.Launch(activity);
    }
}
