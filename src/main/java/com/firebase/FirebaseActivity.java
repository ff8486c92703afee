package com.firebase;

import android.app.Activity;
import android.os.Bundle;

import cybemex.project.common.activity.RoomLaunchActivity;

/**
 * Opened by a link's enterRoom action (AppGotoManager, from a push or a deep link): enters the room
 * it names (extras room_id, password, room_type) through the room launch screen, then closes.
 */
public class FirebaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomLaunchActivity.LaunchForRoom(this, "TYPE_ENTER_ROOM_FROM_RN", getIntent().getStringExtra("room_id"),
                getIntent().getStringExtra("room_type"), getIntent().getStringExtra("password"));
        finish();
    }
}
