/*
 * Lets the user pick a family icon, upload it, and submit a request to create a family with a name
 * and intro. Picking an image shows it at once, then asks the server for an upload token and
 * uploads the file. The returned URL and key are kept as tags on the two icon views, and create()
 * reads them back. A failed upload clears those tags and restores the placeholder. After a
 * successful create, the activity sets the FAMILY_REFRESH_LIST result code, finishes, and updates
 * FamilyMemo with the response.
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sytarex.support.ReportRobot;

import com.BaseTools;
import com.garteria.ToastToolKit;
import com.garteria.logger.LogUtil;
import com.garteria.picture.ImageLoader;
import com.cybemex.family.bean.FamilyCreateRequestParams;
import com.cybemex.family.databinding.ActivityFamilyCreateBinding;
import com.qiniu.android.storage.UploadOptions;
import com.safedk.android.utils.Logger;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.family.FamilyConstant;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.tool.WrapImagePicker;
import cybemex.project.common.utils.MessageUtils;
import cybemex.thirdparty.qiniu.QiNiuManager;

import org.greenrobot.eventbus.EventBus;

public class FamilyCreateActivity extends SafeActivity {

    /**
     * Set in onCreate. Besides the form widgets, its ivIcon and ivIconPlaceholder views hold the
     * uploaded image's URL and key as view tags.
     */
    private ActivityFamilyCreateBinding binding;
    /**
     * Created on the first icon tap and reused after that. onActivityResult forwards results to it
     * only once it exists.
     */
    private WrapImagePicker mWrapImagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFamilyCreateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    protected void initView() {
        binding.ivIcon.setOnClickListener(v -> choosePicture());
        binding.btnCreate.setOnClickListener(v -> create());
    }

    private void choosePicture() {
        createPicker();
        mWrapImagePicker.startPick(this);
    }

    /**
     * The null check means the picker is configured and its callback bound only once, however
     * often the icon is tapped. It is configured with 500 by 500.
     */
    private void createPicker() {
        if (mWrapImagePicker == null) {
            mWrapImagePicker = new WrapImagePicker();
            mWrapImagePicker.initImageConfig(500, 500);
            mWrapImagePicker.bindCallBack(new WrapImagePicker.EmptyImagePickerObserver() {

                @Override
                public void onPicked(String path) {
                    LogUtil.d(path);
                    // This cleaned path is used both to show the preview and as the file to
                    // upload, so both refer to the same image.
                    final String wipedPath = BaseTools.wipeImagePath(path);
                    post(() -> {
                        ImageLoader.load(FamilyCreateActivity.this, wipedPath, binding.ivIcon);
                        binding.ivIconPlaceholder.setVisibility(View.GONE);
                        // The loading indicator stays until the upload callback or the
                        // token-failure branch hides it.
                        showLoading();
                        // fetch an upload token, then upload the picked image to QiNiu
                        ApiManager.RefreshUpLoadToken((result, e) -> {
                            post(() -> {
                                if (e == null) {
                                    QiNiuManager.UpLoadImage(wipedPath, null, result.token, (key, info, response) -> {
                                        post(() -> {
                                            hideLoading();
                                            LogUtil.d(info);
                                            // On success, the URL goes on ivIcon's tag and the key
                                            // on the placeholder's tag. create() reads them from
                                            // there, so these two tags act as this screen's upload
                                            // state.
                                            if (info.isOK()) {
                                                String url = response.optString("url");
                                                String image_id = response.optString("key");
                                                binding.ivIcon.setTag(url);
                                                binding.ivIconPlaceholder.setTag(image_id);
                                            } else {
                                                // uploadError also clears both tags, so a later
                                                // create() sends no image from an earlier pick.
                                                uploadError(R.string.string_family_image_upload_error);
                                                ReportRobot.robot.reportUploadQiNiuFailure(info.error);
                                            }

                                        });
                                    }, new UploadOptions(null, null, false, (key, percent) -> {

                                    }, () -> {
                                        return false;
                                    }));
                                } else {
                                    e.printStackTrace();
                                    hideLoading();
                                    uploadError(R.string.string_get_server_token_failure);
                                    ReportRobot.robot.reportUploadServerFailure(e.getMessage());
                                }

                            });
                        });
                    });
                }
            });
        }
    }

    /**
     * Puts the icon back in its empty state: image removed, tags nulled, placeholder visible.
     * pError is a string resource id shown as a toast.
     */
    private void uploadError(int pError) {
        this.post(() -> {
            binding.ivIcon.setImageResource(0);
            binding.ivIcon.setTag(null);
            binding.ivIconPlaceholder.setTag(null);
            binding.ivIconPlaceholder.setVisibility(View.VISIBLE);
            ToastToolKit.showShort(pError);
        });
    }

    /**
     * Name must be 2 to 16 characters and intro 2 to 200. For example, a 1-character name or a
     * 17-character name shows the toast and returns without a request.
     */
    private void create() {
        final String name = LogicUtils.getText(binding.etFmName.getText());
        if (name.length() < 2 || name.length() > 16) {
            ToastToolKit.showShort(R.string.str_input_2_16);
            return;
        }
        final String intro = LogicUtils.getText(binding.etFmIntro.getText());
        if (intro.length() < 2 || intro.length() > 200) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_input_length, 2, 200));
            return;
        }
        FamilyCreateRequestParams requestParams = new FamilyCreateRequestParams(name, intro);
        // The tags are read when the button is tapped. If no upload has succeeded yet, both are
        // null and the request carries no image.
        requestParams.setImage((String) binding.ivIcon.getTag());
        requestParams.setImage_id((String) binding.ivIconPlaceholder.getTag());
        requestParams.setToken(MainApplication.getInstance().userBean.token());
        showLoading();
        FamilyAPI.createFamily(requestParams, (result, e) -> {
           post(()->{
               hideLoading();
               if(e ==null){
                   // This is a result code, not a request code; FamilyListActivity checks
                   // resultCode against the same constant.
                   setResult(FamilyConstant.FAMILY_REFRESH_LIST);
                   finish();
                   // finish() only schedules the close, so the memo update still runs after it.
                   FamilyMemo.UpdateMemo(result);
               }else{
                   ToastToolKit.showShort(e.getMessage());
               }
           });
        });
    }

    /**
     * Starts with plain startActivity, so no result comes back to the caller. FamilyListActivity
     * instead uses startActivityForResult to learn of a new family.
     */
    public static void Launch(Context context) {
        Intent intent = new Intent(context, FamilyCreateActivity.class);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWrapImagePicker != null) {
            mWrapImagePicker.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mWrapImagePicker != null) {
            mWrapImagePicker.destroy();
        }
    }

    protected void onBack() {
        finish();
    }

    /**
     * Logs the call, then starts the activity. A null intent is ignored without starting anything.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
