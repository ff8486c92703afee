/*
 * Checks static helpers of the support package under Robolectric: file digests, recursive delete,
 * network checks, and the country code taken from the SIM. The network checks read a
 * ConnectivityManager whose active network the Robolectric shadow sets. Each test builds its own
 * files or system-service state, so none depends on another.
 */
package cn.sytarex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void fileDigestsAreLowerCaseHexAndNullWhenUnreadable() throws Exception {
        // Writes the three UTF-8 bytes abc; the expected strings are the SHA-1 and MD5 digests of
        // those bytes in lower-case hex.
        File file = File.createTempFile("digest", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Encode.SHA1Encode(file));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtil.getFileMd5(file));
        // A file that does not exist gives null rather than an exception.
        assertNull(Encode.SHA1Encode(new File(file.getParentFile(), "missing-" + file.getName())));
    }

    @Test
    public void deletesRemovesAWholeTree() throws Exception {
        File root = Files.createTempDirectory("tree").toFile();
        File inner = new File(root, "a/b");
        assertTrue(inner.mkdirs());
        assertTrue(new File(inner, "c.txt").createNewFile());
        // deletes removes nested directories with their files, and it still returns true when
        // called on a root that is already gone.
        assertTrue(FileUtils.deletes(root));
        assertFalse(root.exists());
        assertTrue(FileUtils.deletes(root));
    }

    @Test
    public void networkKindDecidesAvailability() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi active, the two flags decide the result: (true, false) counts as available
        // and (false, true) does not.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkHelpers.isWifi(context));
        assertTrue(NetworkHelpers.isNetworkAvailable(context, true, false));
        assertFalse(NetworkHelpers.isNetworkAvailable(context, false, true));

        // With no active network, the one-argument check fails and the type reads NONE.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkHelpers.isNetworkAvailable(context));
        assertEquals("NONE", NetworkHelpers.GetNetworkType(context));
    }

    @Test
    public void countryCodeComesFromTheSimInUpperCase() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's lower-case cn comes back upper-cased.
        shadowOf(telephony).setSimCountryIso("cn");
        assertEquals("CN", ConstInfo.getCountryCode(context));
    }
}
