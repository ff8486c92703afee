package cybemex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.R;
import com.yalantis.ucrop.UCropActivity;

import cybemex.project.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The phone's photo album as the app's image picker (WrapImagePicker) reaches it: the user taps a
 * screen's control, chooses the album in the sheet that opens and picks a photo, which the crop
 * screen crops at once. The photos are of one solid colour each, so a stored copy, cropped, scaled
 * and re-encoded, still tells which one was picked. Decoding and encoding need native graphics.
 */
public final class Gallery {

    private Gallery() {
    }

    /** A photo of one colour in the album. */
    public static File photo(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(MainApplication.get().getFilesDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Taps control, chooses the album in the picker's sheet that opens over activity (the user has
     * let the app read its files) and picks photo there; the crop screen hands its crop back.
     */
    public static void pick(Activity activity, View control, File photo) throws InterruptedException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        control.performClick();
        Loopback.idle(1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        InVoiceRoom.find(sheet.getWindow().getDecorView(), activity.getString(R.string.string_image_pick_from_phone)).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Whether the picture in bytes is of that colour (within what a JPEG keeps of it). */
    public static boolean shows(byte[] picture, int color) {
        Bitmap bitmap = picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        if (bitmap == null) {
            return false;
        }
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16;
    }
}
