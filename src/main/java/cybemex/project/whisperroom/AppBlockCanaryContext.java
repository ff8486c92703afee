/*
 * Supplies fixed settings for block monitoring. The user id and network type are read from app
 * state at call time; the other values are a storage path, timing values and a one-package white
 * list, and notification, zipping and upload are switched off.
 */
package cybemex.project.whisperroom;

import cn.sytarex.support.NetworkHelpers;

import com.nornedex.GlobalUserState;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import cybemex.project.MainApplication;

public class AppBlockCanaryContext {

    public static String TAG = "BlockCanary";

    public String provideQualifier() {
        return "quavonor";
    }

    public String provideUid() {
        return GlobalUserState.getGlobalState().getUserUid();
    }

    public String provideNetworkType() {
        return NetworkHelpers.GetNetworkType(MainApplication.getInstance());
    }

    public String providePath() {
        return "/blockcanary/";
    }

    public int provideBlockThreshold() {
        return 100;
    }

    public int provideMonitorDuration() {
        return 9999;
    }

    /**
     * Tied to the threshold, so changing provideBlockThreshold changes both values.
     */
    public int provideDumpInterval() {
        return provideBlockThreshold();
    }

    public boolean displayNotification() {
        return false;
    }

    public boolean zip(File[] src, File dest) {
        return false;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public void upload(File zippedFile) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null rather than an empty list, so callers must check before iterating.
     */
    public List<String> concernPackages() {
        return null;
    }

    /**
     * Builds a new one-entry list on each call, so a caller that changes it does not affect later
     * calls.
     */
    public List<String> provideWhiteList() {
        LinkedList<String> whiteList = new LinkedList<>();
        whiteList.add("org.chromium");
        return whiteList;
    }

    public boolean filterNonConcernStack() {
        return false;
    }

    public boolean deleteFilesInWhiteList() {
        return true;
    }
}
