/*
 * Drives a voice-room share from a plain host activity through ShareProvider to
 * VoiceShareActivity. A loopback server records each query to the share-code path and answers with
 * a code. The first test installs a package, grants storage, picks a channel in the dialog the
 * share screen shows, and waits for the screen to finish before checking the recorded query. The
 * second shares from one activity, destroys it, shares from a second, and looks for the permission
 * fragment on the second.
 */
package com.quavonor.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nornedex.GlobalUserState;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.voice.share.ShareBuilder;
import cybemex.project.voice.share.ShareToolKit;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job N2: sharing a voice room to Facebook asks the server for the room's share code and hands
 * the link to the share platform; the share screen closes once the platform answers. Each share
 * asks for storage through the screen it is made from.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceShareActivityTest {
    private HttpServer server;
    /**
     * Copy-on-write because the server adds queries on its own thread while the test thread reads
     * them.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GlobalUserState.getGlobalState().setUserId("me");
        GlobalUserState.getGlobalState().setToken("token");
        server = Loopback.serve("/share/code", query -> {
            asked.add(query);
            return "{\"code\":1000,\"data\":{\"code\":\"K7\"}}";
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aRoomSharedToFacebookCarriesItsShareCode() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // Installs this package in Robolectric's package manager, so it exists on the test device
        // when the share runs.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(room.getPackageManager()).installPackage(facebook);
        // Storage permission is granted to the application before the share starts.
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharePoolManager.addProvider("werewolf", new ShareProvider(room));
        ShareBridgeData data = new ShareBridgeData(ShareBridgeData.SHARE_FROM_VOICE);
        data.roomId = "r7";
        data.userName = "Ann";

        SharePoolManager.getProvider("werewolf").onVoiceRoomShare(room, data);
        // The share screen is built from the Intent the provider started from the room activity,
        // so it gets the extras the provider set.
        VoiceShareActivity share = Robolectric.buildActivity(VoiceShareActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        // findList searches the latest dialog's view tree for its channel list.
        ListView channels = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(channels).performItemClick(3); // WeChat, Moments, QQ, Facebook

        waitFor(share::isFinishing);
        // Exactly one share-code request is expected; its query starts with the picked channel and
        // carries the room id r7 set on the data.
        assertTrue(asked.toString(), asked.size() == 1 && asked.get(0).startsWith("channel=facebook&")
                && asked.get(0).contains("room_id=r7"));
    }

    /** A share from a second screen, once the first is closed, asks for storage through the second screen. */
    @Test
    public void aLaterShareAsksThroughItsOwnScreen() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ShareToolKit.build(new ShareBuilder("Room", "Join us", "https://share.example/r7")).shareToFaceBook(first.get(), new PublicShareCase.ShareBean(), null);
        // The first activity is taken all the way to destroyed before the second is built, so the
        // second share cannot reach it.
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ShareToolKit.build(new ShareBuilder("Room", "Join us", "https://share.example/r7")).shareToFaceBook(second, new PublicShareCase.ShareBean(), null);
        // The RxPermissions fragment tag is looked up on the second activity's fragment manager.
        assertNotNull(second.getFragmentManager().findFragmentByTag("RxPermissions"));
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, visiting a ViewGroup's
     * children by index, or null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
