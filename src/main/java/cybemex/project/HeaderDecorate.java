/*
 * Attaches one set of client fields (language, fixed version numbers, time zone, platform, a
 * signature string, channel, emulator code, device model, identifiers, optional location, screen
 * size and analytics ids) to five kinds of carrier: OkHttp request builders, socket header maps,
 * WebView header maps, URL query strings and a Bundle for React Native. Values are read from
 * global singletons at call time, so results follow the current login token, location and locale.
 * The only instance state is the privacy key, and only the socket headers use it. Most methods
 * wrap their work in try blocks, so a failing lookup drops fields instead of failing the request.
 */
package cybemex.project;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sytarex.sdk.model.User;
import cn.sytarex.service.SytarexApplication;
import cn.sytarex.support.ConstInfo;

import com.garteria.ApkToolKit;
import com.garteria.DeviceToolKit;
import com.garteria.Environment;
import com.garteria.TimeZoneToolKit;
import com.garteria.emulator.EmulatorCheckUtil;
import com.garteria.location.GlobalLocation;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.Constant;
import com.norvenex.transport.IHeaderDecorate;
import com.norvenex.transport.RequestTaskUtils;
import com.norvenex.transport.TransportConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import cybemex.project.common.utils.ReportUtils;

public class HeaderDecorate implements IHeaderDecorate {

    /**
     * Empty by default; once a non-empty value is set, only decorateSocketHeader sends it, as
     * tmp-chat-id.
     */
    private String headerPrivacyKey = "";

    @Override
    public void setHeaderPrivacyKey(String key) {
        headerPrivacyKey = key;
    }

    /**
     * Adds the common headers first, then appends the token and app type. OkHttp's addHeader
     * appends rather than replaces, so passing a builder that was already decorated produces
     * duplicate header lines.
     */
    @Override
    public Request.Builder decorateHttpRequestHeaderWithToken(Request.Builder builder) {
        builder = decorateHttpRequestHeader(builder);
        // These two calls sit outside any try block, so unlike the common headers an exception
        // here reaches the caller.
        builder.addHeader("x-access-token", GlobalUserState.getGlobalState().getToken())
                .addHeader("app", RequestTaskUtils.APP_TYPE);
        return builder;
    }

    @Override
    public Request.Builder decorateHttpRequestHeader(Request.Builder builder) {
        // One try covers the whole chain. If any lookup or addHeader call throws, every header
        // after that point is skipped, the ones already added stay, and the builder is still
        // returned.
        try {
            builder.addHeader("lg", ApkToolKit.GetApkLanguage())
                    .addHeader("v", Integer.toString(202302151))
                    .addHeader("sv", "135")
                    .addHeader("tz", TimeZoneToolKit.GetCurrentTimeZone())
                    .addHeader("pt", "android")
                    .addHeader("sign", ApkToolKit.GetApkVerifyStringByMD5())
                    .addHeader("channel", ProjectConfig.APP_CHANNEL)
                    .addHeader("em", EmulatorCheckUtil.getEmCode(Environment.GetAppContext()))
                    .addHeader("dvt", android.os.Build.MODEL);
            // Identifier lookups get their own try, so a failure here drops only did and pid and
            // leaves location, screen size and the rest to be added.
            try {
                builder.addHeader("did", ConstInfo.getDeviceIdOnPhone(SytarexApplication.getInstance()))
                        .addHeader("pid", DeviceToolKit.GetDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Location is sent only when both coordinates are non-empty, and then always as the
            // pair lng and lag.
            if (!TextUtils.isEmpty(GlobalLocation.INSTANCE.getLatitude())
                    && !TextUtils.isEmpty(GlobalLocation.INSTANCE.getLongitude())) {
                builder.addHeader("lng", GlobalLocation.INSTANCE.getLongitude());
                builder.addHeader("lag", GlobalLocation.INSTANCE.getLatitude());
            }
            builder.addHeader("share_version", "3");
            builder.addHeader("h", Integer.toString(ScreenUtils.getScreenHeight()));
            builder.addHeader("w", Integer.toString(ScreenUtils.getScreenWidth()));
            builder.addHeader("osver", Build.VERSION.RELEASE);
            // use_channel is added only when the configured channel equals this one literal value;
            // any other channel, including the empty default, leaves it out.
            if (TextUtils.equals(ProjectConfig.APP_CHANNEL, "huawei")) {
                builder.addHeader("use_channel", "huawei");
            }
            builder.addHeader("distinctid", ReportUtils.INSTANCE.getDistinctId())
                    .addHeader("ssdeviceid", ReportUtils.INSTANCE.getDeviceId());
            // r_lg carries the language of the app context's current configuration locale, which
            // is separate from lg, the value from ApkToolKit.
            builder.addHeader("r_lg", Environment.GetAppContext().getResources().getConfiguration().locale.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Fills a multi-valued map in which each key maps to a one-element fixed-size list. Map.put
     * replaces any existing entry for a key, so repeated calls overwrite values rather than
     * duplicate them. The token is included directly, and app comes from RequestTaskUtils as on
     * the HTTP path, while the WebView and URL methods read TransportConfig.
     */
    @Override
    public Map<String, List<String>> decorateSocketHeader(Map<String, List<String>> head) {
        try {
            head.put("x-access-token", Arrays.asList(GlobalUserState.getGlobalState().getToken()));
            head.put("lg", Arrays.asList(ApkToolKit.GetApkLanguage()));
            head.put("v", Arrays.asList(Integer.toString(202302151)));
            head.put("sv", Arrays.asList("135"));
            head.put("tz", Arrays.asList(TimeZoneToolKit.GetCurrentTimeZone()));
            head.put("pt", Arrays.asList("android"));
            head.put("sign", Arrays.asList(ApkToolKit.GetApkVerifyStringByMD5()));
            head.put("app", Arrays.asList(RequestTaskUtils.APP_TYPE));
            head.put("channel", Arrays.asList(ProjectConfig.APP_CHANNEL));
            head.put("em", Arrays.asList(EmulatorCheckUtil.getEmCode(Environment.GetAppContext())));
            head.put("dvt", Arrays.asList(Build.MODEL));
            head.put("osver", Arrays.asList(Build.VERSION.RELEASE));
            // This inner try also covers location and screen size, so a failed identifier lookup
            // drops those fields as well, unlike the HTTP path where only did and pid are lost.
            try {
                head.put("did", Arrays.asList(ConstInfo.getDeviceIdOnPhone(SytarexApplication.getInstance())));
                head.put("pid", Arrays.asList(DeviceToolKit.GetDeviceId()));
                if (!TextUtils.isEmpty(GlobalLocation.INSTANCE.getLatitude()) && !TextUtils.isEmpty(GlobalLocation.INSTANCE.getLongitude())) {
                    head.put("lng", Arrays.asList(GlobalLocation.INSTANCE.getLongitude()));
                    head.put("lag", Arrays.asList(GlobalLocation.INSTANCE.getLatitude()));
                }
                head.put("h", Arrays.asList(Integer.toString(ScreenUtils.getScreenHeight())));
                head.put("w", Arrays.asList(Integer.toString(ScreenUtils.getScreenWidth())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The key set through setHeaderPrivacyKey is sent only in these socket headers.
            if (!TextUtils.isEmpty(headerPrivacyKey))
                head.put("tmp-chat-id", Arrays.asList(headerPrivacyKey));
            head.put("share_version", Arrays.asList("3"));
            if (TextUtils.equals(ProjectConfig.APP_CHANNEL, "huawei")) {
                head.put("use_channel", Arrays.asList("huawei"));
            }
            head.put("distinctid", Arrays.asList(ReportUtils.INSTANCE.getDistinctId()));
            head.put("ssdeviceid", Arrays.asList(ReportUtils.INSTANCE.getDeviceId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return head;
    }

    /**
     * Carries the same fields as the socket map but with single string values; r_lg is included
     * here and tmp-chat-id is not.
     */
    @Override
    public Map<String, String> decorateWebViewHeader(Map<String, String> head) {
        try {
            head.put("x-access-token", GlobalUserState.getGlobalState().getToken());
            head.put("lg", ApkToolKit.GetApkLanguage());
            head.put("v", Integer.toString(202302151));
            head.put("sv", "135");
            head.put("tz", TimeZoneToolKit.GetCurrentTimeZone());
            head.put("pt", "android");
            head.put("sign", ApkToolKit.GetApkVerifyStringByMD5());
            head.put("app", TransportConfig.APP_TYPE);
            head.put("channel", ProjectConfig.APP_CHANNEL);
            head.put("dvt", Build.MODEL);
            head.put("em", EmulatorCheckUtil.getEmCode(Environment.GetAppContext()));
            if (TextUtils.equals(ProjectConfig.APP_CHANNEL, "huawei")) {
                head.put("use_channel", "huawei");
            }
            head.put("distinctid", ReportUtils.INSTANCE.getDistinctId());
            head.put("ssdeviceid", ReportUtils.INSTANCE.getDeviceId());
            head.put("r_lg", Environment.GetAppContext().getResources().getConfiguration().locale.getLanguage());
            // A failure inside this block skips did, pid, location and screen size, while the
            // fields put before it remain in the map.
            try {
                head.put("did", ConstInfo.getDeviceIdOnPhone(SytarexApplication.getInstance()));
                head.put("pid", DeviceToolKit.GetDeviceId());
                if (!TextUtils.isEmpty(GlobalLocation.INSTANCE.getLatitude()) && !TextUtils.isEmpty(GlobalLocation.INSTANCE.getLongitude())) {
                    head.put("lng", GlobalLocation.INSTANCE.getLongitude());
                    head.put("lag", GlobalLocation.INSTANCE.getLatitude());
                }
                head.put("h", Integer.toString(ScreenUtils.getScreenHeight()));
                head.put("w", Integer.toString(ScreenUtils.getScreenWidth()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return head;
    }

    /**
     * Identical to decorateWebViewHeader except that x-access-token is never put. A token already
     * present in the passed map from an earlier call is not removed.
     */
    @Override
    public Map<String, String> decorateWebViewHeaderWithOutToken(Map<String, String> head) {
        try {
            head.put("lg", ApkToolKit.GetApkLanguage());
            head.put("v", Integer.toString(202302151));
            head.put("sv", "135");
            head.put("tz", TimeZoneToolKit.GetCurrentTimeZone());
            head.put("pt", "android");
            head.put("sign", ApkToolKit.GetApkVerifyStringByMD5());
            head.put("app", TransportConfig.APP_TYPE);
            head.put("channel", ProjectConfig.APP_CHANNEL);
            head.put("dvt", Build.MODEL);
            head.put("em", EmulatorCheckUtil.getEmCode(Environment.GetAppContext()));
            if (TextUtils.equals(ProjectConfig.APP_CHANNEL, "huawei")) {
                head.put("use_channel", "huawei");
            }
            head.put("distinctid", ReportUtils.INSTANCE.getDistinctId());
            head.put("ssdeviceid", ReportUtils.INSTANCE.getDeviceId());
            head.put("r_lg", Environment.GetAppContext().getResources().getConfiguration().locale.getLanguage());
            try {
                head.put("did", ConstInfo.getDeviceIdOnPhone(SytarexApplication.getInstance()));
                head.put("pid", DeviceToolKit.GetDeviceId());
                if (!TextUtils.isEmpty(GlobalLocation.INSTANCE.getLatitude()) && !TextUtils.isEmpty(GlobalLocation.INSTANCE.getLongitude())) {
                    head.put("lng", GlobalLocation.INSTANCE.getLongitude());
                    head.put("lag", GlobalLocation.INSTANCE.getLatitude());
                }
                head.put("h", Integer.toString(ScreenUtils.getScreenHeight()));
                head.put("w", Integer.toString(ScreenUtils.getScreenWidth()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return head;
    }

    /**
     * Builds the query suffix in its own StringBuilder and prepends base only at the end. If a
     * lookup throws midway, base is still returned with the parameters appended up to that point.
     */
    @Override
    public String decorateUrl(String base) {
        StringBuilder builder = new StringBuilder();
        try {
            // The token is skipped when base already contains access_token anywhere. Otherwise the
            // separator depends on base: a base of /page gives /page?access_token=T, while
            // /page?id=1 gives /page?id=1&access_token=T.
            if (!base.contains("access_token")) {
                if (base.contains("?")) {
                    builder.append("&access_token=" + GlobalUserState.getGlobalState().getToken());
                } else {
                    builder.append("?access_token=" + GlobalUserState.getGlobalState().getToken());
                }
            }
            // String values go through Uri.encode, so spaces and reserved characters in model
            // names or time zones stay inside a single parameter; numeric values are appended as
            // they are.
            builder.append("&lg=" + Uri.encode(ApkToolKit.GetApkLanguage()));
            builder.append("&v=" + Integer.toString(202302151));
            builder.append("&sv=135");
            builder.append("&tz=" + Uri.encode(TimeZoneToolKit.GetCurrentTimeZone()));
            builder.append("&pt=android");
            builder.append("&dvt=" + Uri.encode(Build.MODEL));
            builder.append("&sign=" + Uri.encode(ApkToolKit.GetApkVerifyStringByMD5()));
            builder.append("&app=" + Uri.encode(TransportConfig.APP_TYPE));
            builder.append("&channel=" + Uri.encode(ProjectConfig.APP_CHANNEL));
            builder.append("&em=" + Uri.encode(EmulatorCheckUtil.getEmCode(Environment.GetAppContext())));
            builder.append("&h=" + Integer.toString(ScreenUtils.getScreenHeight()));
            builder.append("&w=" + Integer.toString(ScreenUtils.getScreenWidth()));
            try {
                builder.append("&did=" + Uri.encode(ConstInfo.getDeviceIdOnPhone(SytarexApplication.getInstance())));
                builder.append("&pid=" + Uri.encode(DeviceToolKit.GetDeviceId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A millisecond timestamp, so URLs built at different moments differ from one another.
            builder.append("&_t=" + System.currentTimeMillis());
            builder.append("&minigame_version=2");
            if (TextUtils.equals(ProjectConfig.APP_CHANNEL, "huawei")) {
                builder.append("&use_channel=huawei");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.insert(0, base);
        return builder.toString();
    }

    /**
     * Unlike the other decorators this method has no outer try, so a failure in any lookup except
     * screen size propagates to the caller. Some keys differ from the headers: device joins brand
     * and model with a space, giving a value like Brand Model.
     */
    @Override
    public Bundle decorateBundleForReactNative(Bundle bundle) {
        String deviceId = ConstInfo.getDeviceIdOnPhone(SytarexApplication.getInstance());
        bundle.putString("did", deviceId);
        String device = Build.BRAND + " " + Build.MODEL;
        bundle.putString("device", device);
        String sv = "135";
        bundle.putString("sv", sv);
        String version = "1.0.00036";
        bundle.putString("version", version);
        String pid = DeviceToolKit.GetDeviceId();
        bundle.putString("pid", pid);
        bundle.putString("host", Constant.HTTP_URL);
        // SDK_INT is the numeric platform API level, sent as its decimal string.
        bundle.putString("sdk_version", String.valueOf(Build.VERSION.SDK_INT));
        bundle.putString("em", EmulatorCheckUtil.getEmCode(Environment.GetAppContext()));
        try {
            bundle.putString("w", Integer.toString(ScreenUtils.getScreenWidth()));
            bundle.putString("h", Integer.toString(ScreenUtils.getScreenHeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("chatSystem", "new");
        bundle.putString("channel", ProjectConfig.APP_CHANNEL);
        bundle.putString("distinctid", ReportUtils.INSTANCE.getDistinctId());
        bundle.putString("ssdeviceid", ReportUtils.INSTANCE.getDeviceId());
        bundle.putString("r_lg", Environment.GetAppContext().getResources().getConfiguration().locale.getLanguage());
        return bundle;
    }

    /**
     * Returns the given user unchanged.
     */
    @Override
    public User decorateOliveUser(User user) {
        return user;
    }
}
