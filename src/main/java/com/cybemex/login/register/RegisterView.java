/*
 * Registration screen built as a custom view. It fills a RegisterRequest given through inflateData
 * with gender, name and an uploaded avatar URL, then sends it to RegisterPresenter. On a
 * successful result with user data it stores the user and opens an activity looked up by class
 * name. initView wires the views and dialogs. Picking an avatar runs a chain of callbacks that
 * preview the image, fetch an upload token, upload the file and keep the returned URL as the
 * avatar view's tag, which obtainImage later reads. Each outside callback is posted to the UI
 * thread before it touches views.
 */
package com.cybemex.login.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import cn.sytarex.support.ReportRobot;

import com.BaseTools;
import com.garteria.ToastToolKit;
import com.garteria.logger.LogUtil;
import com.garteria.picture.ImageLoader;
import com.cybemex.login.GenderDialog;
import com.cybemex.login.R;
import com.cybemex.login.databinding.ActivityRegisterBinding;
import com.cybemex.login.mvp.BaseView;
import com.qiniu.android.storage.UploadOptions;
import com.safedk.android.utils.Logger;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.tool.WrapImagePicker;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.ActionSheetDialog;
import cybemex.thirdparty.qiniu.QiNiuManager;

public class RegisterView extends BaseView<RegisterPresenter, RegisterContract.RegisterViewContract> {

    /**
     * Set in initView; every view access below assumes initView has already run.
     */
    private ActivityRegisterBinding binding;

    /**
     * Supplied by inflateData; doRegister fills and sends this same object, so inflateData must
     * run before the register button is pressed.
     */
    private RegisterRequest request;

    /**
     * Built on the first tap of the gender field and reused afterwards, so its listener is
     * attached only once.
     */
    private GenderDialog genderDialog;

    public RegisterView(Context context) {
        super(context);
    }

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public RegisterPresenter getPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public RegisterContract.RegisterViewContract getContract() {
        return new RegisterContract.RegisterViewContract() {
            @Override
            public void handleRegisterResult(RegisterResponse response) {
                // Posted to the UI thread so that onRegister can update views and start an
                // activity whatever thread delivers the result.
                postToUI(() -> onRegister(response));
            }
        };
    }

    @Override
    public void initView(Context context) {
        // Inflates with attachToParent set to true, so this view becomes the parent of the form
        // layout.
        binding = ActivityRegisterBinding.inflate(getActivity().getLayoutInflater(), this, true);

        binding.ivBack.setOnClickListener(v -> finish());

        binding.btnRegister.setOnClickListener(v -> doRegister());

        binding.ivHead.setOnClickListener(v -> choosePicture(getActivity()));

        binding.etGender.setOnClickListener(v -> {
            if (genderDialog == null) {
                genderDialog = new GenderDialog(getActivity());
                // The dialog reports a numeric sex and a label: the label is shown, and the number
                // is kept as an Integer tag for obtainGender.
                genderDialog.setGenderListener((sex, desc) -> {
                    binding.etGender.setText(desc);
                    binding.etGender.setTag(Integer.valueOf(sex));
                });
            }
            genderDialog.show();
        });

    }

    public void inflateData(RegisterRequest request) {
        this.request = request;
    }

    private void doRegister() {
        // Values already set on the request are kept; only the form values and device ids below
        // are overwritten before dispatch.
        RegisterRequest request = this.request;
        request.setGender(obtainGender());
        request.setName(obtainName());
        request.setImage(obtainImage());
        request.setAdId(MainApplication.get().adId);
        request.setGoogleAdId(MainApplication.get().googleAdId);
        request.setAndroidId(MainApplication.get().adId);
        mPresenter.getContract().dispatchRegisterRequest(request);
    }

    private void onRegister(RegisterResponse response) {
        // A server message is shown whether or not the call succeeded.
        if (response.msg()) {
            ToastToolKit.showShort(response.getMsg());
        }
        if (response.success()) {
            // A success without user data shows only the message and stays on this screen.
            if (response.userBean != null) {
                // User data and id are stored before the next activity starts and this screen
                // finishes.
                MainApplication.get().storeUserData(response.userBean);
                MainApplication.get().syncUnityData(null);
                MainApplication.get().storeUserId(response.userBean.getId());
                Intent intent = null;
                try {
                    // The target activity is looked up by name; if it is missing, the stack trace
                    // is printed and intent stays null.
                    intent = new Intent(getActivity(), Class.forName("com.cybemex.bubbleshoot.MainActivity"));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // a null intent (class not found) is skipped by the wrapper
                safedk_FragmentActivity_startActivity(getActivity(), intent);
                // Finishes even when no activity was started.
                finish();
            }
        }
    }


    /**
     * The picker is built on first use and then started from the given activity; its result comes
     * back through onActivityResult.
     */
    private void choosePicture(Activity activity) {
        createPicker();
        mWrapImagePicker.startPick(activity);
    }

    /**
     * Created lazily by createPicker and null until the avatar is first tapped, which is why
     * onActivityResult and onDestroy check it.
     */
    private WrapImagePicker mWrapImagePicker;

    /**
     * Only the first call builds and configures the picker, so the callback chain below is bound
     * once.
     */
    private void createPicker() {
        if (mWrapImagePicker == null) {
            mWrapImagePicker = new WrapImagePicker();
            mWrapImagePicker.initImageConfig(500, 500);
            mWrapImagePicker.bindCallBack(new WrapImagePicker.EmptyImagePickerObserver() {
                @Override
                public void onPicked(String path) {
                    // The picked path goes through BaseTools.wipeImagePath, and that output is
                    // what gets previewed and uploaded.
                    String outPath = BaseTools.wipeImagePath(path);
                    LogUtil.d(outPath);
                    postToUI(() -> {
                        // The local image is previewed and the loading indicator shown before the
                        // upload token is requested.
                        ImageLoader.load(getContext(), outPath, binding.ivHead);
                        showLoading();
                        ApiManager.RefreshUpLoadToken((result, e) -> {
                            postToUI(() -> {
                                if (e == null) {
                                    // The fresh token goes with this upload; the two trailing
                                    // lambdas ignore progress and never cancel.
                                    QiNiuManager.UpLoadImage(outPath, null, result.token, (key, info, res) -> {
                                        postToUI(() -> {
                                            hideLoading();
                                            LogUtil.d(info);
                                            if (info.isOK()) {
                                                // The url field of the upload reply becomes the
                                                // avatar tag that obtainImage sends with the
                                                // request; optString gives an empty string if the
                                                // field is absent.
                                                String url = res.optString("url");
                                                binding.ivHead.setTag(url);
                                            } else {
                                                // On failure the avatar picture is reset, a toast is
                                                // shown and the upload error is reported.
                                                uploadError(R.string.string_family_image_upload_error);
                                                ReportRobot.robot.reportUploadQiNiuFailure(info.error);
                                            }
                                        });
                                    }, new UploadOptions(null, null, false, (key, percent) -> {
                                    }, () -> false));
                                } else {
                                    // A token failure also hides loading and resets the avatar,
                                    // and no upload is attempted.
                                    hideLoading();
                                    e.printStackTrace();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the picker only after it has been created.
        if (mWrapImagePicker != null) {
            mWrapImagePicker.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * Posts to the UI thread itself, so any callback can call it.
     */
    private void uploadError(int resId) {
        postToUI(() -> {
            binding.ivHead.setImageResource(R.mipmap.default_head);
            ToastToolKit.showShort(resId);
        });
    }

    private void chooseGender() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCancelBtnEnable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem(MessageUtils.getString(R.string.male), ActionSheetDialog.SheetItemColor.Blue, which -> {
            binding.etGender.setText(R.string.sex_male);
            binding.etGender.setTag(1);
        });
        actionSheetDialog.addSheetItem(MessageUtils.getString(R.string.sex_female), ActionSheetDialog.SheetItemColor.Blue, which -> {
            binding.etGender.setText(R.string.sex_female);
            binding.etGender.setTag(2);
        });
        actionSheetDialog.show();
    }

    /**
     * Uses the Integer tag set by the gender dialog, or "0" when none was picked; a tag of 2 gives
     * the text "2" before LogicUtils.getText.
     */
    private String obtainGender() {
        Object obj = binding.etGender.getTag();
        return LogicUtils.getText(obj != null ? obj.toString() : String.valueOf(0));
    }

    private String obtainName() {
        return LogicUtils.getText(binding.etName.getText());
    }

    /**
     * Empty string until an upload succeeds and sets the tag to the returned URL.
     */
    private String obtainImage() {
        Object obj = binding.ivHead.getTag();
        return (obj != null) ? obj.toString() : "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the picker if one was created.
        super.onDestroy();
        if (mWrapImagePicker != null) {
            mWrapImagePicker.destroy();
        }
    }

    /**
     * Logs the call through Logger.d before the null check, so the log line appears even when
     * nothing starts.
     */
    public static void safedk_FragmentActivity_startActivity(FragmentActivity fragmentActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragmentActivity.startActivity(intent);
    }
}
