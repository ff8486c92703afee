/*
 * Screen for editing a photo wall, either a family's or a couple's, chosen by the type extra. It
 * loads existing urls from the matching API into a list shared with EditPhotoWallAdapter, adds
 * picked images as loading entries, uploads each through a freshly fetched Qiniu token and marks
 * it success or drops it on failure. Saving is refused while any entry is still loading; otherwise
 * all urls go to the matching save call and the screen finishes with RESULT_OK. The type also sets
 * the tile cap (15 family, 12 couple) and the item background.
 */
package cybemex.project.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.qiniu.android.storage.UploadOptions;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.tool.WrapImagePicker;
import cybemex.project.common.utils.MessageUtils;
import cybemex.thirdparty.qiniu.QiNiuManager;

public class EditPhotosActivity extends SafeActivity implements EditPhotoWallAdapter.OnAddPhotoListener {

    /**
     * 照片墙类型标识
     */
    public static String EDIT_PHOTOS_FAMILY = "edit_photos_family";

    public static String EDIT_PHOTOS_CP = "edit_photos_cp";

    /**
     * Extra key whose value picks family or couple mode; any other value leaves maxSze at 1 and
     * makes save do nothing.
     */
    public static String EDIT_PHOTOS_TYPE = "Edit_Photos_Type";

    private ImageView back;
    private TextView save;
    private RecyclerView photoWallRecyclerview;
    /**
     * Same list instance the adapter holds, so adapter deletes and changes made here both land in
     * it.
     */
    private final List<EditPhotosBean> data = new ArrayList<>();
    private EditPhotoWallAdapter photoWallAdapter;
    private String mFamilyId = "";
    private String editPhotosType;
    /**
     * Stays 1 unless initView matches a known type.
     */
    private int maxSze = 1;

    /**
     * Does nothing for an empty id; the id goes under "FAMILY_ID" for both types.
     */
    public static void Launch(Context context, String id, String type) {
        if (TextUtils.isEmpty(id)) return;
        Intent intent = new Intent(context, EditPhotosActivity.class);
        intent.putExtra("FAMILY_ID", id);
        intent.putExtra(EDIT_PHOTOS_TYPE, type);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photos);
        initWindow();
        mFamilyId = getIntent().getStringExtra("FAMILY_ID");
        editPhotosType = getIntent().getStringExtra(EDIT_PHOTOS_TYPE);
        // Order matters: initView needs editPhotosType and sets maxSze and mIsItemBg, which
        // initData reads when it creates the adapter.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        back = findViewById(R.id.back);
        save = findViewById(R.id.save);
        photoWallRecyclerview = findViewById(R.id.photo_wall_recyclerview);
        ImageView bg = findViewById(R.id.family_bg);
        TextView title = findViewById(R.id.ltv_title);
        TextView caption = findViewById(R.id.textView);
        if (TextUtils.equals(editPhotosType, EDIT_PHOTOS_FAMILY)) {
            bg.setImageResource(R.drawable.drawable_ico_family_badge_bg);
            title.setText(MessageUtils.getString(R.string.string_family_photos_title));
            caption.setText(MessageUtils.getString(R.string.string_family_photos_caption, 15));
            maxSze = 15;
            mIsItemBg = false;
        } else if (TextUtils.equals(editPhotosType, EDIT_PHOTOS_CP)) {
            bg.setImageResource(R.drawable.drawable_couple_relieve_bg);
            title.setText(MessageUtils.getString(R.string.string_cp_photos_title));
            caption.setText(MessageUtils.getString(R.string.string_family_photos_caption, 12));
            maxSze = 12;
            mIsItemBg = true;
        }
    }

    private void initListener() {
        back.setOnClickListener(v -> onBackPressed());
        save.setOnClickListener(v -> {
            if (TextUtils.equals(editPhotosType, EDIT_PHOTOS_FAMILY)) {
                onSave();
            } else if (TextUtils.equals(editPhotosType, EDIT_PHOTOS_CP)) {
                onSaveCP();
            }
        });
    }

    /**
     * Checks every entry before sending, so a half-uploaded photo never goes out without a url;
     * urls are sent in grid order.
     */
    private void onSaveCP() {
        boolean suc = true;
        for (EditPhotosBean bean : data) {
            if (TextUtils.equals(bean.loadingStatus, EditPhotosBean.LOAD_STATUS_LOADING)) {
                suc = false;
                break;
            }
        }

        if (suc) {
            showLoading();
            ArrayList<String> images = new ArrayList<>();
            for (EditPhotosBean bean : data) {
                images.add(bean.url);
            }
            // The callback may arrive off the UI thread, hence the hop before touching views or
            // finishing.
            ApiManager.saveCouplePhotos("updatePhoto",mFamilyId, images, (result, ex) -> runOnUiThreadSafely(() -> {
                hideLoading();
                if (ex == null) {
                    ToastToolKit.showShort(R.string.string_save_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastToolKit.showShort(ex.toString());
                }
            }));
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_uploading));
        }
    }

    /**
     * Same flow as onSaveCP but against the family photo endpoint.
     */
    private void onSave() {
        boolean suc = true;
        for (EditPhotosBean bean : data) {
            if (TextUtils.equals(bean.loadingStatus, EditPhotosBean.LOAD_STATUS_LOADING)) {
                suc = false;
                break;
            }
        }

        if (suc) {
            showLoading();
            ArrayList<String> images = new ArrayList<>();
            for (EditPhotosBean bean : data) {
                images.add(bean.url);
            }
            FamilyApiManager.savePhotos(mFamilyId, images, (result, ex) -> runOnUiThreadSafely(() -> {
                hideLoading();
                if (ex == null) {
                    ToastToolKit.showShort(R.string.string_save_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastToolKit.showShort(ex.toString());
                }
            }));
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_uploading));
        }
    }

    /**
     * The empty first call creates the adapter at once, so the add tile shows before the fetch
     * returns; a fetch error closes the screen.
     */
    private void initData() {
        initPhotoWallData(new ArrayList<>());
        if (TextUtils.equals(editPhotosType, EDIT_PHOTOS_FAMILY)) {
            FamilyApiManager.getPhotos(mFamilyId, (list, ex) -> runOnUiThreadSafely(() -> {
                if (ex != null) {
                    ToastToolKit.showShort(ex.toString());
                    finish();
                    return;
                }
                initPhotoWallData(list);
            }));
        } else if (TextUtils.equals(editPhotosType, EDIT_PHOTOS_CP)) {
            ApiManager.getCouplePhotos("getPhoto",mFamilyId, (list, ex) -> runOnUiThreadSafely(() -> {
                if (ex != null) {
                    ToastToolKit.showShort(ex.toString());
                    finish();
                    return;
                }
                initPhotoWallData(list);
            }));
        }
    }

    /**
     * Appends one default-status bean per url without clearing data; a null list is ignored. The
     * first call builds the adapter, later calls only refresh it.
     */
    private void initPhotoWallData(List<String> list) {
        if (list != null) {
            for (String image : list) {
                EditPhotosBean bean = new EditPhotosBean();
                bean.url = image;
                data.add(bean);
            }
            if (photoWallAdapter != null) {
                photoWallAdapter.setData(data);
                photoWallAdapter.notifyDataSetChanged();
            } else {
                // Three tiles per row.
                photoWallRecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
                // maxSze must already be set by initView at this point, since the adapter keeps it
                // as its tile cap.
                photoWallAdapter = new EditPhotoWallAdapter(this, data, maxSze);
                photoWallAdapter.setBg(mIsItemBg);
                photoWallAdapter.setOnAddPhotoListener(this);
                photoWallRecyclerview.setAdapter(photoWallAdapter);
            }
        }
    }

    /**
     * The picker is created once and reused for later add taps.
     */
    @Override
    public void onAdd() {
        initImagePicker();
        mWrapImagePicker.startPick(this);
    }

    @Override
    public void remove() {

    }

    private WrapImagePicker mWrapImagePicker;
    /**
     * Returned by the upload's cancellation check; onDestroy sets it to stop uploads still
     * running.
     */
    private boolean mUpLoadCancel;
    private boolean mIsItemBg;

    /**
     * Only the first call builds the picker and binds its callback; the callback captures data and
     * photoWallAdapter, so the adapter must exist by then.
     */
    private void initImagePicker() {
        if (this.mWrapImagePicker == null) {
            this.mWrapImagePicker = new WrapImagePicker();
            mWrapImagePicker.bindCallBack(new WrapImagePicker.EmptyImagePickerObserver() {
                @Override
                public void onPicked(String path) {
                    PLog.v("EditPhotosActivity", path);
                    EditPhotosBean bean = new EditPhotosBean();
                    bean.path = path;
                    // Added as loading right away so its tile shows progress and save is blocked
                    // until the upload ends.
                    bean.loadingStatus = EditPhotosBean.LOAD_STATUS_LOADING;
                    data.add(bean);
                    photoWallAdapter.updateOriginals();
                    photoWallAdapter.notifyDataSetChanged();
                    String realPath = path.contains("file://") ? path.replace("file://",
                            "") : path;
                    // A new upload token is fetched for each picked image before uploading it.
                    ApiManager.RefreshUpLoadToken((result, ex) -> runOnUiThreadSafely(() -> {
                        if (ex == null) {
                            // Uploads with no explicit key; on success the response JSON supplies
                            // url and key. The options pass an empty progress handler and a
                            // cancellation check reading mUpLoadCancel.
                            QiNiuManager.UpLoadImage(realPath, null, result.token, (key, info, res) -> runOnUiThreadSafely(() -> {
                                if (info.isOK()) {
                                    String url = res.optString("url");
                                    String id = res.optString("key");
                                    bean.url = url;
                                    bean.id = id;
                                    bean.loadingStatus = EditPhotosBean.LOAD_STATUS_SUCCESS;
                                } else {
                                    ToastToolKit.showShort(R.string.string_family_image_upload_error);
                                    data.remove(bean);
                                }
                                // Either way the list changed, so originals and the grid are
                                // refreshed.
                                photoWallAdapter.updateOriginals();
                                photoWallAdapter.notifyDataSetChanged();
                            }), new UploadOptions(null, null, false, (key, percent) -> {
                            }, () -> mUpLoadCancel));
                        } else {
                            // Without a token the upload never starts, so the loading entry is
                            // dropped.
                            ex.printStackTrace();
                            ToastToolKit.showShort(R.string.string_get_server_token_failure);
                            data.remove(bean);
                            photoWallAdapter.updateOriginals();
                            photoWallAdapter.notifyDataSetChanged();
                        }
                    }));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWrapImagePicker != null) {
            // Forwards picker results so the picker can deliver onPicked.
            mWrapImagePicker.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flags running uploads to cancel, so their callbacks stop touching this finished screen.
        mUpLoadCancel = true;
        if (mWrapImagePicker != null) {
            mWrapImagePicker.destroy();
        }
    }

    /**
     * Draws content behind a transparent status bar; only that part is guarded, while the keyguard
     * and screen-on flags are always added.
     */
    private void initWindow() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Logs the call, ignores a null intent and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
