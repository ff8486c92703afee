/*
 * Routes requests from the script side to native screens and dialogs. The constructor fills two
 * name-keyed maps of lambdas that capture the given activity, so one bridge instance is tied to
 * that activity. startPage and showDialog look up the request name in the matching map and run the
 * stored action; names with no entry are logged and otherwise ignored. Dialog actions that must
 * answer the caller do so through the event's callback with a small JSON string.
 */
package com.cybemex.bubbleshoot.bridge;

import android.app.Activity;

import com.garteria.logger.LogUtil;
import com.norvenex.transport.URLManager;
import com.cybemex.family.FamilyApproveListActivity;
import com.cybemex.family.FamilyInfoActivity;
import com.cybemex.family.FamilyListActivity;
import com.cybemex.login.CountryCodeActivity;
import com.cybemex.login.forget.ChangePasswordActivity;

import java.util.HashMap;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.cacheclearing.CacheClearingActivity;
import cybemex.project.common.activity.BlackListActivity;
import cybemex.project.common.bridge.RouterService;
import cybemex.project.common.dialog.ConfirmDialog;
import cybemex.project.common.dialog.ReportDialog;
import cybemex.project.common.global.GlobalTipsDialog;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.common.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

public class RNNativeBridge {

    private static final String TAG = "RNNativeBridge";

    /**
     * JSON replies handed to a dialog event's callback: this one when the user confirms, the next
     * one when the dialog is cancelled.
     */
    private final String confirm = "{\"type\":\"confirm\"}";
    private final String cancel = "{\"type\":\"cancel\"}";

    /**
     * Maps a page name to its action; keys are matched exactly and case-sensitively, so
     * "updatePassword" and "OPEN_REPAIR_TOOL" must arrive in that exact spelling.
     */
    private final HashMap<String, RNPageAction> pageActionMap = new HashMap<>();
    /**
     * Maps a dialog name, taken from event.bean.action, to its action.
     */
    private final HashMap<String, RNDialogAction> dialogActionMap = new HashMap<>();

    /**
     * Both maps are filled once here; every action keeps the activity passed in, so the bridge is
     * bound to that activity's lifetime.
     */
    public RNNativeBridge(Activity activity) {
        initPageAction(activity);
        initDialogAction(activity);
    }

    private void initPageAction(Activity activity) {
        pageActionMap.put("family_detail", (event) -> FamilyInfoActivity.LaunchByShortId(activity, event.gid));
        pageActionMap.put("family_list", (event) -> FamilyListActivity.Launch(activity));
        // event.url is concatenated directly onto URLManager.GetDefaultURL(), so it must be a path
        // relative to that base rather than a full address.
        pageActionMap.put("native_web", (event) -> WebViewActivity.load(activity, URLManager.GetDefaultURL() + event.url));
        pageActionMap.put("profile", (event) -> RouterService.toProfileActivity(activity, event.id));
        pageActionMap.put("updatePassword", (event) -> ChangePasswordActivity.Launch(activity));
        // Account cancellation opens no screen itself; it posts a LogOutEvent on the default
        // EventBus for a subscriber to handle.
        pageActionMap.put("accountCancellation", (event) -> EventBus.getDefault().post(new RNNativeEvent.LogOutEvent()));
        pageActionMap.put("feedback", ((event -> GlobalConversationHelper.LaunchFeedBack(activity, ""))));
        pageActionMap.put("select_country", (event) -> CountryCodeActivity.Launch(activity, event.current, event.from));
        pageActionMap.put("new_friends", (event) -> RouterService.toNewFriendsActivity(activity));
        pageActionMap.put("single_chat", (event) ->
                GlobalConversationHelper.LaunchConversation(activity, "", event.id, event.name, event.sex, event.avatar));
        pageActionMap.put("family_chat", (event) -> GlobalConversationHelper.LaunchGroupConversation(activity, event.id));
        pageActionMap.put("blacklist", (event) -> BlackListActivity.Start(activity));
        pageActionMap.put("share", (event) -> {

        });
        pageActionMap.put("family_apply_list", (event) -> FamilyApproveListActivity.Launch(activity));
        pageActionMap.put("my_couple", (event) -> {

        });
        pageActionMap.put("couple_ranking", (event) -> {

        });
        pageActionMap.put("OPEN_REPAIR_TOOL", (event) -> CacheClearingActivity.Companion.Launch(activity));
        pageActionMap.put("couple_detail", (event) -> CoupleServiceHelper.handleLaunchCouple(activity, event.id, event.id, event.id, event.from));
    }

    private void initDialogAction(Activity activity) {
        dialogActionMap.put("tourists_login", event -> new GlobalTipsDialog(activity, true).show());
        dialogActionMap.put("token_invalid", event -> new GlobalTipsDialog(activity, false).show());
        // Shows a confirm dialog that answers the caller: the confirm button reports the confirm
        // JSON, and a cancel, including one from the cancel button below, reports the cancel JSON.
        dialogActionMap.put("delete_message", event -> {
            ConfirmDialog dialog = new ConfirmDialog(activity).addConfirmAction((v) -> event.callback.onSuccess(confirm));
            dialog.setOnCancelListener((d) -> event.callback.onSuccess(cancel));
            // The cancel button calls dialog.cancel() rather than dismiss() so that the cancel
            // listener above fires and the caller still receives the cancel reply.
            dialog.findViewById(com.R.id.dialog_cancel).setOnClickListener((v) -> dialog.cancel());
            dialog.show();
        });
        dialogActionMap.put("delete_friend", event -> {

        });
        dialogActionMap.put("common", event -> {

        });
        dialogActionMap.put("error", event -> {

        });
        dialogActionMap.put("report_user", event -> {

            // Without params there is no user id or name to report, so the request is dropped with
            // no dialog and no reply.
            if (event.bean.params == null) {
                return;
            }
            new ReportDialog(activity, event.bean.params._id, event.bean.params.name).show();
        });
    }

    /**
     * Runs the page action registered for pageName; an unknown or null name finds no entry, and
     * nothing happens beyond the log line.
     */
    public void startPage(UnifiedBridgeModel.RNShowNativePage showNativePage) {
        LogUtil.d(TAG, "startPage, name = " + showNativePage.pageName);
        RNPageAction action = pageActionMap.get(showNativePage.pageName);
        if (action != null) {
            action.action(showNativePage);
        }
    }

    /**
     * Same lookup as startPage but keyed by event.bean.action; event.bean must be non-null, since
     * it is dereferenced for the log before the lookup.
     */
    public void showDialog(RNNativeEvent.RNShowDialogEvent event) {
        LogUtil.d(TAG, "showDialog, name = " + event.bean.action);
        RNDialogAction action = dialogActionMap.get(event.bean.action);
        if (action != null) {
            action.action(event);
        }
    }
}
