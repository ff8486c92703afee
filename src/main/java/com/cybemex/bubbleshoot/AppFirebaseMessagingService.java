package com.cybemex.bubbleshoot;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nornedex.GlobalUserState;
import com.quavonor.notification.AppNotificationUtils;

import cn.sytarex.support.ConstInfo;
import cybemex.project.common.manager.ApiManager;

/**
 * Firebase Cloud Messaging: a push becomes a notification that opens the launcher, and a new
 * push token is registered with the server for the current user.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        AppNotificationUtils.Companion.handleRemoteMessageFromFireBase(this, remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        ApiManager.SetFireBaseId(GlobalUserState.getGlobalState().getToken(), token, ConstInfo.getDeviceIdOnPhone(this));
    }
}
