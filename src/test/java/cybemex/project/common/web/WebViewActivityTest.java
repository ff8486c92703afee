/*
 * Drives the app's web screens (WebViewActivity, FullWebViewActivity and HalfScreenWebActivity)
 * through the shadowed WebView by sending bridge commands, file-chooser requests and link loads.
 * Bridge commands are sent by looking up sendJSCommend on the object registered as "WereWolf" and
 * invoking it by reflection. File inputs are opened through the WebChromeClient and answered with
 * receiveResult, which fakes permission results or a picked item. The camera tests register a fake
 * capture activity so that a camera intent is offered. The half-screen tests first store a room
 * pendant whose jump_link is the page they expect to load, and every test tears down its
 * controllers.
 */
package cybemex.project.common.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.R;
import com.cybemex.bubbleshoot.MainActivity;
import com.cybemex.family.FamilyInfoActivity;
import com.norvenex.transport.URLManager;

import cybemex.project.MainApplication;
import cybemex.project.common.effect.room.RoomPendantBean;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.voice.activity.HalfScreenWebActivity;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job N3: a web page named by the home screen opens in the app's web screen, and what the page sends through the JS bridge
 * ("WereWolf".sendJSCommend) is acted on natively; a solo-sing page's SHOW_YOURSELF opens the share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** FileProvider keeps the folders of the first app it serves; each test's app has folders of its own. */
    @Before
    @After
    public void forgetFileProviderFolders() {
        // Replacing the static sCache map clears FileProvider's cached path setup, so content URIs
        // resolve against the current test's app folders; running both before and after each test
        // keeps stale folders from reaching either neighbour.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void aPageLoadsAndItsBridgeCommandOpensTheFamily() throws Exception {
        MainApplication app = MainApplication.get();
        // The home screen has to be alive to receive the RNShowPageEvent posted on EventBus and
        // start the web screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        UnifiedBridgeModel.RNShowNativePage page = new UnifiedBridgeModel.RNShowNativePage();
        // The pageName "native_web" and the relative url "/task" are expected to resolve against
        // URLManager.GetDefaultURL().
        page.pageName = "native_web";
        page.url = "/task";
        EventBus.getDefault().post(new RNNativeEvent.RNShowPageEvent(page));
        // This start is recorded on the application's shadow rather than an activity's, so it is
        // read from shadowOf(app).
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView web = controller.get().findViewById(R.id.webview);
        // Using startsWith instead of equals allows the loaded URL to carry extra query parameters
        // after the path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(URLManager.GetDefaultURL() + "/task"));

        Object bridge = shadowOf(web).getJavascriptInterface("WereWolf");
        Method send = bridge.getClass().getMethod("sendJSCommend", String.class);
        // setAccessible lets invoke reach the method even when the bridge object's class is not
        // public.
        send.setAccessible(true);
        // The command is JSON with an action and params, and group_id g7 must come out as the
        // FAMILY_ID extra.
        send.invoke(bridge, "{\"action\":\"ACTION_SHOW_FAMILY_INFO\",\"params\":{\"group_id\":\"g7\"}}");

        // The command's effect is not immediate, so the test polls until a start is recorded.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent family = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyInfoActivity.class.getName(), family.getComponent().getClassName());
        assertEquals("g7", family.getStringExtra("FAMILY_ID"));
        // Both screens are taken through pause, stop and destroy in lifecycle order, so neither
        // outlives the test.
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** N3: SHOW_YOURSELF of a solo-sing page lays the share panel over the page, a tap on its picture closes it; of another page, nothing. */
    @Test
    public void aSoloSingPagesShowYourselfOpensTheSharePanel() throws Exception {
        // Screens.launch builds the activity from the intent that the static load helper starts
        // from a host.
        ActivityController<WebViewActivity> controller = Screens.launch(WebViewActivity.class,
                host -> WebViewActivity.load(host, URLManager.GetDefaultURL() + "/solo_sing"));
        WebViewActivity page = controller.get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The number of content children before any command is the baseline; the share panel shows
        // up as exactly one extra child.
        int views = content.getChildCount();
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("WereWolf");
        Method send = bridge.getClass().getMethod("sendJSCommend", String.class);
        send.setAccessible(true);
        // SHOW_YOURSELF with type voice_rank must add nothing; idle(5) gives any delayed view a
        // chance to appear before the count is compared.
        send.invoke(bridge, "{\"action\":\"SHOW_YOURSELF\",\"params\":{\"type\":\"voice_rank\",\"msg\":\"Top 3\"}}");
        idle(5);
        assertEquals(views, content.getChildCount());

        // Type solo_sing is the one that adds the panel, which lands at child index views, just
        // past the baseline.
        send.invoke(bridge, "{\"action\":\"SHOW_YOURSELF\",\"params\":{\"type\":\"solo_sing\",\"msg\":\"My song\"}}");
        waitFor(() -> content.getChildCount() == views + 1);
        ViewGroup panel = (ViewGroup) content.getChildAt(views);
        // isShown is true only if the share button and all its ancestors are visible, so it
        // confirms the panel is really displayed.
        assertTrue(panel.findViewById(R.id.id_wechat).isShown());
        ViewGroup picture = panel.findViewById(R.id.main_container);
        assertTrue(picture.getChildAt(0) instanceof ImageView);
        // The count is checked right after the click with no waiting, so the tap must remove the
        // panel synchronously.
        picture.performClick();
        assertEquals(views, content.getChildCount());
        controller.pause().stop().destroy();
    }

    /** N3: a page's file input gets its answer, an empty one, when the user refuses the storage permission. */
    @Test
    public void aFileInputIsAnsweredWhenTheStoragePermissionIsRefused() throws Exception {
        ActivityController<WebViewActivity> controller = Screens.launch(WebViewActivity.class,
                host -> WebViewActivity.load(host, URLManager.GetDefaultURL() + "/task"));
        WebViewActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);
        AtomicBoolean answered = new AtomicBoolean();
        // The callback records true only if the chooser is answered with null; the null
        // FileChooserParams tests the path without any params.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answered.set(value == null), null);

        // The storage permission request appears as an activity started for result, which the test
        // then answers itself.
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        // The two extras carry the shape of a permission result: the requested names and a result
        // for each, here a denial of WRITE_EXTERNAL_STORAGE.
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        waitFor(answered::get);
        controller.pause().stop().destroy();
    }

    /** N3: with a camera app present, a full-screen page's file input offers the camera a content address it can write the photo to. */
    @Test
    public void theCameraOfAFullScreenPagesFileInputGetsAContentAddress() throws Exception {
        // Both permissions are granted up front, so no permission request comes before the
        // chooser.
        shadowOf(MainApplication.get()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The fake camera makes ACTION_IMAGE_CAPTURE resolvable, which is the condition under
        // which the page offers a camera intent.
        shadowOf(MainApplication.get().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
        ActivityController<FullWebViewActivity> controller = Screens.launch(FullWebViewActivity.class,
                host -> FullWebViewActivity.load(host, URLManager.GetDefaultURL() + "/task"));
        FullWebViewActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> { }, null);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // The camera capture intent is taken as element 0 of the started chooser's
        // EXTRA_INITIAL_INTENTS.
        Intent capture = (Intent) shadowOf(page).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content scheme, not file, means the camera is handed a provider URI.
        assertEquals("content", output.getScheme());
        // Opening and closing an output stream through the content resolver proves the URI
        // resolves to a writable location.
        page.getContentResolver().openOutputStream(output).close();
        controller.pause().stop().destroy();
    }

    /**
     * Builds the smallest ResolveInfo the shadow package manager needs to report a handler: a
     * package name and an activity class name.
     */
    private static ResolveInfo camera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Capture";
        return camera;
    }

    /** N3: a picture picked in the chooser for a half-screen page's file input reaches the page; the camera it offers gets a content address. */
    @Test
    public void aPicturePickedForAHalfScreenPageReachesItsFileInput() throws Exception {
        // The half-screen page takes its URL from the stored room pendants, and this one item
        // points at /task.
        RoomPendantBean.RoomItem cover = new RoomPendantBean.RoomItem();
        cover.jump_link = URLManager.GetDefaultURL() + "/task";
        RoomPendantBean pendants = new RoomPendantBean();
        pendants.arr = new ArrayList<>(List.of(cover));
        // setRoomPendand stores static config, so the pendant stays set for the rest of the
        // process.
        VoiceRoomConfig.setRoomPendand(pendants);
        shadowOf(MainApplication.get()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(MainApplication.get().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
        ActivityController<HalfScreenWebActivity> controller = Screens.launch(HalfScreenWebActivity.class,
                host -> HalfScreenWebActivity.Companion.launch(host, 0));
        HalfScreenWebActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);
        AtomicReference<Uri[]> answer = new AtomicReference<>();
        // Unlike the earlier tests, real params are given here: single-file open mode, images
        // only, no capture, and a null createIntent.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answer::set, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(page).getNextStartedActivity();
        // This time the started intent itself must be an ACTION_CHOOSER that wraps the camera
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // RESULT_OK with the picked URI as data simulates a gallery pick; the page must pass
        // exactly that URI to the file callback as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> answer.get() != null);
        assertArrayEquals(new Uri[]{picked}, answer.get());
        controller.pause().stop().destroy();
    }

    /** N3: a half-screen page's link to another site opens in the browser, not in the page with its bridge; a link on the app's host stays in the page. */
    @Test
    public void aHalfScreenPagesLinkToAnotherSiteOpensInTheBrowser() throws Exception {
        RoomPendantBean.RoomItem cover = new RoomPendantBean.RoomItem();
        cover.jump_link = URLManager.GetDefaultURL() + "/task";
        RoomPendantBean pendants = new RoomPendantBean();
        pendants.arr = new ArrayList<>(List.of(cover));
        VoiceRoomConfig.setRoomPendand(pendants);
        ActivityController<HalfScreenWebActivity> controller = Screens.launch(HalfScreenWebActivity.class,
                host -> HalfScreenWebActivity.Companion.launch(host, 0));
        HalfScreenWebActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);

        // A URL on another host must go out as an ACTION_VIEW intent while the WebView keeps /task
        // as its last load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/win");
        // idle lets queued work run before the started activity is read.
        idle(3);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/win", browser.getDataString());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(URLManager.GetDefaultURL() + "/task"));

        // A URL on the default host must load in the same WebView, so the test polls until it
        // becomes the last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URLManager.GetDefaultURL() + "/rank_audio");
        waitFor(() -> (URLManager.GetDefaultURL() + "/rank_audio").equals(shadowOf(web).getLastLoadedUrl()));
        controller.pause().stop().destroy();
    }
}
