/*
 * Shows a non-cancellable upgrade dialog built from the AppUpgradeDetail in the "update_detail"
 * extra and sends the user to the market page for this package. checkUpgrade starts the activity
 * in a new task with that extra, and onCreate shows the dialog only when the extra is present. The
 * detail's update_level decides what the buttons do. With 1, both buttons close the activity; with
 * 2, the update button leaves the dialog up and cancel asks the user to confirm quitting the app.
 */
package cybemex.project.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sytarex.sdk.model.AppUpgradeInfo;
import cn.sytarex.support.AppUtil;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.MaterialDialog;

import cybemex.project.MainApplication;
import cybemex.project.common.upgrade.IUpgradeServiceDefines;
import cybemex.project.common.upgrade.UpgradeService;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.ReportEventUtils;

public class UpgradeActivity extends BasicActivity implements IUpgradeServiceDefines {
    /**
     * Built once and then reused, so a later showUpdateDialog call shows the first dialog again
     * with its original contents.
     */
    private MaterialDialog mUpdateDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity open when the user taps outside its window.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        AppUpgradeInfo.AppUpgradeDetail appUpgradeDetail = (AppUpgradeInfo.AppUpgradeDetail) intent.getSerializableExtra("update_detail");
        if (appUpgradeDetail != null) {
            showUpdateDialog(appUpgradeDetail);
        }
    }

    private void showUpdateDialog(final AppUpgradeInfo.AppUpgradeDetail appUpgradeDetail) {

        if (mUpdateDialog == null) {
            mUpdateDialog = new MaterialDialog(this);

            View view = View.inflate(this, R.layout.dialog_app_update_layout, null);
            TextView versionCode = (TextView) view.findViewById(R.id.version_code);
            TextView appSize = (TextView) view.findViewById(R.id.app_size);
            TextView versionInfo = (TextView) view.findViewById(R.id.version_info);

            // appSize is looked up but never filled, so it shows whatever the layout defines.
            versionCode.setText(getString(R.string.new_version, appUpgradeDetail.version_name));
            versionInfo.setText(appUpgradeDetail.description);

            mUpdateDialog.setContentView(view);

            // Neither the back key nor outside taps close the dialog, so only the two buttons
            // decide the outcome.
            mUpdateDialog.setCanceledOnTouchOutside(false);
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.setPositiveButton(R.string.action_update, v -> {
                String packageName = getPackageName();
                // Without a package name the market link can't be built, so the dialog and
                // activity close at once.
                if (TextUtils.isEmpty(packageName)) {
                    mUpdateDialog.dismiss();
                    UpgradeActivity.this.finish();
                    return;
                }
                // When the checked store package is installed, the intent is pinned to it;
                // otherwise any app that handles market links may open it. A failed start only
                // shows a toast and still falls through to the update_level handling.
                if (AppUtil.hasInstallApp(this, "com.android.vending")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastToolKit.showShort(R.string.string_market_failed);
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastToolKit.showShort(R.string.string_market_failed);
                        e.printStackTrace();
                    }
                }
                // Level 1 closes once the store is opened. Level 2 keeps the dialog showing, so
                // the user stays blocked until they update or quit.
                if (appUpgradeDetail.update_level == 1) {
                    mUpdateDialog.dismiss();
                    UpgradeActivity.this.finish();
                } else if (appUpgradeDetail.update_level == 2) {

                }
            });

            mUpdateDialog.setNegativeButton(R.string.str_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpdateDialog.dismiss();
                    if (appUpgradeDetail.update_level == 1) {
                        UpgradeActivity.this.finish();
                    } else if (appUpgradeDetail.update_level == 2) {
                        // A second dialog asks for confirmation. Confirming reports the exit event
                        // first and then quits the whole app.
                        MaterialDialog dialog = new MaterialDialog(UpgradeActivity.this);
                        dialog.setTitle(R.string.dialog_hint);
                        dialog.setMessage(R.string.update_force_exit_text);
                        dialog.setPositiveButton(R.string.confirm, v1 -> {
                            dialog.dismiss();
                            // The exit event is reported before the app exits.
                            ReportEventUtils.reportAppExit(MainApplication.getInstance());
                            AppUtil.exitApp();
                        });
                        dialog.show();
                    }
                }
            });
        }
        mUpdateDialog.show();
    }

    private void updateApk(String url) {
        // Asks UpgradeService to download the APK at url by tagging the intent with the
        // "download_apk" upgrade type.
        Intent finalIntent = new Intent(UpgradeActivity.this, UpgradeService.class);
        IntentDataHelper.setUpgradeType(finalIntent, "download_apk");
        IntentDataHelper.setDownloadApkUrl(finalIntent, url);
        startService(finalIntent);
    }

    /**
     * NEW_TASK lets this be called from a non-activity context. The detail is passed as a
     * Serializable extra and read back with getSerializableExtra.
     */
    public static void checkUpgrade(Context context, AppUpgradeInfo.AppUpgradeDetail appUpgradeDetail) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra("update_detail", appUpgradeDetail);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
