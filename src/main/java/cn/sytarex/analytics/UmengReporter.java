/*
 * Wraps Umeng's MobclickAgent around one stored Context, so callers pass only an event id,
 * attributes or an error. Event methods forward directly; reportError folds the user's id and
 * extra text into a new exception before sending it.
 */
package cn.sytarex.analytics;

import android.content.Context;
import android.text.TextUtils;

import cn.sytarex.orbit.manager.UserManager;
import cn.sytarex.sdk.model.User;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Wrapper class to report Umeng events
 */
public class UmengReporter {
    /**
     * Kept for the reporter's lifetime and passed to every MobclickAgent call.
     */
    private Context mContext;

    public UmengReporter(Context context) {
        mContext = context;
    }

    private final String TAG = "UmengReporter";

    public void reportError(Throwable e, String info) {
        try {
            User user = UserManager.getInstance().getUser();
            // Stays empty when there is no user; otherwise falls back to the phone if the client
            // id is empty or null.
            String client_id = "";
            if (user != null) {
                client_id = user.getClientID();
                if (TextUtils.isEmpty(client_id)) {
                    client_id = user.getPhone();
                }
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // Joined with no separator: id "42" and info "boot" append "42boot" after the trace.
            pw.append(client_id + info);
            // The report shows only this built message, not the original exception's type.
            Exception ex = new Exception(sw.toString());
            MobclickAgent.reportError(mContext, ex);
        } catch (Exception e2) {  //just in case , catch umeng exception
        }
    }

    public void onEvent(String eventID){
        MobclickAgent.onEvent(mContext, eventID);
    }

    public void onEventValue(String eventID, Map<String,String> map, int value){
        MobclickAgent.onEventValue(mContext, eventID, map, value);
    }

    public void onEventValue(String eventID,int value){
        // The int travels as a string label through onEvent, so 5 arrives as "5".
        MobclickAgent.onEvent(mContext, eventID, Integer.toString(value));
    }

    public void onEvent(String eventID, Map<String,String> map){
        MobclickAgent.onEvent(mContext, eventID, map);
    }
}
