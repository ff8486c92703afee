/*
 * Turns the cached gift manifest held by EffectsMainFestManager.aManager into Gift lists, names,
 * prices and images for the UI. Most methods load mGiftManifest lazily on first use and then reuse
 * it. The query methods copy the manifest's gift list on the worker pool, optionally sort and
 * filter it by a group weight, and convert each item with createGift. refreshGiftsManifest asks
 * the server with the stored version. It then either saves a new manifest and downloads its
 * resources, or verifies the local data. The static isChecking flag and the fetchTime retry
 * counter, capped at 3, guard this refresh. The image fillers prefer a locally cached file and
 * otherwise load from the URL.
 */
package cybemex.project.common.effect.gifts;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.ThreadToolKit;
import com.garteria.picture.ImageLoader;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;
import com.mirezo.action.DoubleParamsAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cybemex.project.chat.event.ConversationMainTypeContext;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.exhibition.IExhibition;
import cybemex.project.common.exhibition.gift.Gift;
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectManager;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.service.WereWolfModuleServicesHelper;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.voice.cache.MemoryCache;

/**
 * The instance state is mGiftManifest, fetchTime and mCollectGifts. isChecking is static, so every
 * instance shares one refresh guard.
 */
public class GiftsEffectsManager {

    /**
     * volatile, so a value set by one thread, such as a network callback, is seen by the next
     * caller on another thread.
     */
    private static volatile boolean isChecking;

    /**
     * The first method that needs it fills it from aManager.getGiftManifest(). Once it is non-null
     * it is reused and is never cleared here.
     */
    private GiftManifest mGiftManifest;
    private static final String TAG = "GiftsEffectsManager";

    /**
     * Counts the retries started because no local manifest existed. verifyManifest stops
     * requesting again once it reaches 3, and resetFetchTime sets it back to 0.
     */
    private int fetchTime = 0;

    /**
     * Holds every level-up gift that passed verification in the Action-based query, keyed by
     * getRealType(). Entries are added or overwritten but never removed.
     */
    private Map<String, Gift> mCollectGifts = new HashMap<>();

    public boolean isChecking() {
        PLog.i(TAG, "gift isChecking = " + isChecking);
        return isChecking;
    }

    public void setChecking(boolean isChecking) {
        GiftsEffectsManager.isChecking = isChecking;
        PLog.i(TAG, "gift setChecking = " + GiftsEffectsManager.isChecking);
    }

    public void resetFetchTime() {
        this.fetchTime = 0;
    }

    /**
     * Runs on the worker pool, and the callback fires there. It receives (cat_types, gifts) when
     * verification returns a set, (cat_types, null) when it returns null or anything throws before
     * the gifts are delivered, and (null, null) when there is no manifest.
     */
    public void queryGiftsManifest(String group, DoubleParamsAction<List<GiftManifest.GiftManifestCatTypeItem>, List<Gift>> doubleParamsAction) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            // This overload reads the manifest fresh from aManager on every call and does not
            // store it in mGiftManifest.
            GiftManifest manifest = EffectsMainFestManager.aManager.getGiftManifest();
            if (manifest != null) {
                boolean delivered = false;
                try {
                    PLog.d(TAG, "queryGiftsManifest()-->start");
                    // Items whose gift_type is in the returned set are left out of the delivered
                    // list below.
                    Set<String> set = EffectsMainFestManager.aManager.verifyGiftDecorManifestData(manifest);
                    if (set != null) {
                        List<GiftManifestItem> source = new ArrayList<>(manifest.gifts);
                        // source is a copy of manifest.gifts, so sorting and removing leave the
                        // manifest's own list intact.
                        if (!TextUtils.isEmpty(group)) {
                            sortAndFilter(group, source);
                        }
                        List<Gift> gs = new ArrayList<>();
                        for (GiftManifestItem giftManifestItem : source) {
                            // An item is delivered only if it passed verification, has an image
                            // and has status 1.
                            if (!set.contains(giftManifestItem.gift_type) && !TextUtils.isEmpty(giftManifestItem.image) && giftManifestItem.status == 1) {
                                gs.add(createGift(manifest.rev, giftManifestItem));
                            }
                        }
                        if (doubleParamsAction != null) {
                            doubleParamsAction.func(manifest.cat_types, gs);
                        }
                        // Set right after the callback, so an exception from the download below
                        // does not send a second callback with null gifts. The download runs after
                        // delivery, so the caller does not wait on it.
                        delivered = true;
                        EffectsMainFestManager.aManager.downloadAndSaveGiftsManifestResource(manifest, false);
                    } else {
                        // With a null set, resources are downloaded first and only then is the
                        // caller told there is no gift list.
                        EffectsMainFestManager.aManager.downloadAndSaveGiftsManifestResource(manifest, false);
                        if (doubleParamsAction != null) {
                            doubleParamsAction.func(manifest.cat_types, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (doubleParamsAction != null && !delivered) {
                        doubleParamsAction.func(manifest.cat_types, null);
                    }
                }
            } else {
                if (doubleParamsAction != null) {
                    doubleParamsAction.func(null, null);
                }
            }
        });
    }

    /**
     * Returns null when no manifest is cached.
     */
    public List<GiftManifest.GiftManifestCatTypeItem> queryGiftsTabList() {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            return this.mGiftManifest.cat_types;
        }
        return null;
    }

    //查询启用的 状态为1的礼物
    public void queryGiftsManifest(String group, Action<List<Gift>> action) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            // Read first because collected items skip the status check below: a collected gift
            // with a status other than 1 still takes part.
            List<String> collectGiftList = ExhibitionCollectManager.INSTANCE.getCollectGiftList();
            if (mGiftManifest == null) {
                mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
            }
            if (mGiftManifest == null) {
                // Unlike the other overload, action is called without a null check, so it must be
                // non-null.
                action.func(null);
                return;
            }
            // The copy means sortAndFilter cannot reorder or shrink the manifest's own list. The
            // items are shared, though, so the levelUp values set below are written into the
            // manifest's items.
            List<GiftManifestItem> list = new ArrayList<>(mGiftManifest.gifts);
            if (ToolKit.isEmpty(list)) {
                action.func(null);
                return;
            }
            if (!TextUtils.isEmpty(group)) {
                sortAndFilter(group, list);
            }
            List<Gift> success = new ArrayList<>();
            int count = 0;
            for (GiftManifestItem item : list) {
                if (collectGiftList.contains(item.gift_type)) {
                    item.levelUp = true;
                } else {
                    item.levelUp = false;
                    if (item.status != 1) {
                        PLog.i(TAG, "gift type = " + item.gift_type + " --> offline");
                        continue;
                    }
                }
                if (!EffectsMainFestManager.aManager.verifyGiftDecorManifestItemData(mGiftManifest.rev, item)) {
                    //校验失败
                    PLog.i(TAG, "gift type = " + item.gift_type + " --> verify failed");
                    continue;
                }
                Gift gift = createGift(mGiftManifest.rev, item);
                // Every verified level-up gift is recorded in mCollectGifts. Only those that
                // ExhibitionCollectManager reports as shown join the list and the count.
                if (gift.isLevelUp()) {
                    this.mCollectGifts.put(gift.getRealType(), gift);
                    if (!ExhibitionCollectManager.INSTANCE.isShowed(item.gift_type)) {
                        continue;
                    }
                }
                count++;
                success.add(gift);
                // count resets after every eighth added gift, so the callback gets the same
                // growing list at 8, 16, … entries and once more at the end. For example, with 10
                // gifts it fires with 8 and then with 10.
                if (count > 7) {
                    //分批通知，列表继续累加
                    PLog.i(TAG, "notify --> success size = " + success.size());
                    action.func(success);
                    count = 0;
                }
            }
            PLog.i(TAG, "finish notify --> success size = " + success.size());
            action.func(success);
        });
    }

    /**
     * Sorts by the weight in sort_sub for group, highest first, and treats a missing weight, or a
     * null sort_sub caught as an exception, as 0. Collections.sort is stable, so equal weights
     * keep their order. It then removes items with no entry for group. For example, weights 2.5,
     * none and 4.0 become 4.0, 2.5, and the item without a weight is dropped.
     */
    private void sortAndFilter(String group, List<GiftManifestItem> source) {
        Collections.sort(source, (o1, o2) -> {
            Float sort1;
            try {
                sort1 = o1.sort_sub.get(group);
                if (sort1 == null) {
                    sort1 = 0.0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sort1 = 0.0f;
            }
            Float sort2;
            try {
                sort2 = o2.sort_sub.get(group);
                if (sort2 == null) {
                    sort2 = 0.0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sort2 = 0.0f;
            }
            // sort2 is compared against sort1, the reverse order, so larger weights come first.
            return sort2.compareTo(sort1);
        });
        Iterator<GiftManifestItem> it = source.iterator();
        while (it.hasNext()) {
            GiftManifestItem item = it.next();
            // Filtering runs after sorting, which is why the comparator must handle items that are
            // about to be dropped.
            if (item.sort_sub == null || !item.sort_sub.containsKey(group)) {
                it.remove();
                continue;
            }
        }
    }

    public void queryRingGiftsManifest(String group, Action<List<Gift>> action) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            if (mGiftManifest == null) {
                mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
            }
            // With no manifest or no gifts it returns without calling action, so the caller gets
            // no callback at all.
            if (mGiftManifest == null || ToolKit.isEmpty(mGiftManifest.gifts)) {
                return;
            }
            List<GiftManifestItem> list = new ArrayList<>();
            for (GiftManifestItem item : mGiftManifest.gifts) {
                // Only items with ring_info are kept. Status and verification are not checked on
                // this path.
                if (item.ring_info != null) {
                    list.add(item);
                }
            }
            if (!TextUtils.isEmpty(group)) {
                sortAndFilter(group, list);
            }
            List<Gift> success = new ArrayList<>();
            for (GiftManifestItem item : list) {
                success.add(createGift(mGiftManifest.rev, item));
            }
            action.func(success);
        });
    }

    private Gift createGift(int rev, GiftManifestItem item) {
        // Only the first price entry supplies currency type and count, so item.price must be
        // non-null and non-empty or this throws.
        Gift gift = new Gift(item.gift_type, item.price.get(0).type, item.price.get(0).count);
        gift.setCat_type(item.cat_type);
        gift.setCurRev(rev);
        gift.setFromRev(item.from_rev);
        gift.setMin_vip_level(item.min_vip_level);
        gift.setGiftName(item.getName());
        gift.setPopularValue(item.popular);
        gift.setDisCountRange(item.rebateMsg);
        gift.setLevelUp(item.levelUp);
        gift.setNeedConfirm(item.need_confirm);
        gift.setRing_info(item.ring_info);
        PLog.v("createGift", "1" + item);
        // The multi-send list and graffiti settings are set only when option, and for graffiti
        // also option.graffiti, is present. Otherwise those setters are not called.
        if (item.option != null) {
            PLog.v("createGift", "2");
            gift.setFasterSendList(item.option.multi);
            if (item.option.graffiti != null) {
                PLog.v("createGift", "3" + item.option.graffiti.enabled);
                gift.setGraffiti(item.option.graffiti.enabled);
                gift.setIcon(item.option.graffiti.icon);
            }
        }
        if (item.rebateInfo != null) {
            gift.setDisCountImg(item.rebateInfo.img);
        }
        if (item.tag != null) {
            gift.setTags(item.tag);
        }
        return gift;
    }

    /**
     * A call made while the shared flag is set returns at once and never invokes the callback. The
     * flag is cleared in the finally block once the response has been handled, unless handling
     * started a nested refresh, which then owns the flag.
     */
    public void refreshGiftsManifest(Action<Integer> callback) {
        if (isChecking()) {
            Log.i(TAG, "isChecking = " + isChecking);
            return;
        }
        setChecking(true);
        // Read before the request and captured by the lambda, so diffCheckManifest compares the
        // response with the version that was sent.
        int currVersion = EffectsMainFestManager.aManager.getGiftManifestVersion();
        //diff check
        ApiManager.GetGiftManiFest(currVersion, giftManifest -> {
            // This snapshot lets the finally block see whether verifyManifest started a retry
            // during handling. A retry increments fetchTime and calls refreshGiftsManifest again,
            // which sets the flag anew.
            int fetchTimeBefore = fetchTime;
            try {
                if (giftManifest != null) {
                    diffCheckManifest(currVersion, giftManifest, callback);
                } else {
                    verifyManifest(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The flag is cleared when no retry began, or when fetchTime has reached 3. For
                // example, on an empty local cache fetchTime goes from 0 to 1 and the nested
                // refresh now holds the flag, so it is left set here.
                if (fetchTime == fetchTimeBefore || fetchTime >= 3) {
                    setChecking(false);
                }
            }
        });
    }

    private void diffCheckManifest(int currVersion, GiftManifest giftManifest, Action<Integer> callback) {
        try {
            if (currVersion == giftManifest.rev) {
                //版本号相等 校验本地数据的完整性
                verifyManifest(callback);
            } else {
                //不相等 拉取下载
                EffectsMainFestManager.aManager.saveGiftManifest(giftManifest);
                EffectsMainFestManager.aManager.downloadAndSaveGiftsManifestResource(giftManifest, false);
                // The push to the RN side runs on the worker pool, so this network callback does
                // not wait for it.
                ThreadToolKit.postIntoWorkerPool(() -> {
                    UnifiedBridgeHelper.SendGiftManifestToRN(giftManifest);
                });
            }
        } catch (Exception e) {
            // Only an exception here reaches the callback, as -1. The success path for a new
            // revision never calls it.
            e.printStackTrace();
            if (callback != null) {
                callback.func(-1);
            }
        }
    }

    private void verifyManifest(Action<Integer> callback) {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            // Only an empty set counts as complete and reports 0. A null or non-empty set starts a
            // resource download, and the callback is not called.
            Set<String> set = EffectsMainFestManager.aManager.verifyGiftDecorManifestData(mGiftManifest);
            if (set != null && set.size() == 0) {
                //完整的数据
                if (callback != null) callback.func(0);
            } else {
                EffectsMainFestManager.aManager.downloadAndSaveGiftsManifestResource(mGiftManifest, false);
            }
            // The manifest goes to the RN side whenever getGiftReportMark() is true, whether or
            // not the data were complete, and markGiftReportMark() is called afterwards.
            if (GlobalUserState.INSTANCE.getGiftReportMark()) {
                //更新到RN
                ThreadToolKit.postIntoWorkerPool(() -> {
                    //send update manifest all message to rn
                    UnifiedBridgeHelper.SendGiftManifestToRN(mGiftManifest);
                });
                GlobalUserState.INSTANCE.markGiftReportMark();
            }
        } else {
            //下载数据 没有本地数据 进入异步下载逻辑
            EffectsMainFestManager.aManager.removeGiftsManifestVersion();
            // The stored version and the stored manifest are both dropped before the retry.
            EffectsMainFestManager.aManager.removeGiftManifest();
            // The flag must be cleared first, because refreshGiftsManifest returns at once while
            // it is set. The retry passes a null callback, so the original caller hears nothing
            // more. No retry is made once fetchTime reaches 3.
            setChecking(false);
            fetchTime++;
            if (fetchTime < 3) {
                refreshGiftsManifest(null);
            }
        }

    }

    /**
     * Card types supported by EffectsManager go to the role-card display. Other types use the
     * item's image, from the cached file when findFileByUrl finds it and otherwise from the URL.
     * An item without an image gets the transparent drawable. An unknown type, or a null manifest
     * whose exception is caught below, leaves target unchanged.
     */
    public void fillGiftImageView(String type, ImageView target) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (EffectsManager.SupportThisCard(type)) {
            WereWolfModuleServicesHelper.displayWereWolfRoleCard(target, type);
            return;
        }
        try {
            if (mGiftManifest == null) {
                mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
            }
            GiftManifestItem item = mGiftManifest.find(type);
            if (item != null) {
                if (!TextUtils.isEmpty(item.image)) {
                    if (EffectsMainFestManager.aManager.mGiftsManifestHolder.findFileByUrl(item.image)) {
                        String path = EffectsMainFestManager.GetImageCacheFilePath(item.image);
                        PicassoUtils.loadImage(new File(path), target);
                    } else {
                        PicassoUtils.loadImage(target.getContext(), item.image, target);
                    }
                } else {
                    target.setImageResource(R.drawable.drawable_bg_tranparent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same lookup order as fillGiftImageView but chooses manRingImage or girlRingImage by
     * isMan. Items without ring_info leave target unchanged.
     */
    public void fillRingGiftImageView(String type, ImageView target, boolean isMan) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (EffectsManager.SupportThisCard(type)) {
            WereWolfModuleServicesHelper.displayWereWolfRoleCard(target, type);
            return;
        }
        try {
            if (mGiftManifest == null) {
                mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
            }
            GiftManifestItem item = mGiftManifest.find(type);
            if (item != null && item.ring_info != null) {
                if (isMan) {
                    if (!TextUtils.isEmpty(item.ring_info.manRingImage)) {
                        if (EffectsMainFestManager.aManager.mGiftsManifestHolder.findFileByUrl(item.ring_info.manRingImage)) {
                            String path = EffectsMainFestManager.GetImageCacheFilePath(item.ring_info.manRingImage);
                            PicassoUtils.loadImage(new File(path), target);
                        } else {
                            PicassoUtils.loadImage(target.getContext(), item.ring_info.manRingImage, target);
                        }
                    } else {
                        target.setImageResource(R.drawable.drawable_bg_tranparent);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.ring_info.girlRingImage)) {
                        if (EffectsMainFestManager.aManager.mGiftsManifestHolder.findFileByUrl(item.ring_info.girlRingImage)) {
                            String path = EffectsMainFestManager.GetImageCacheFilePath(item.ring_info.girlRingImage);
                            PicassoUtils.loadImage(new File(path), target);
                        } else {
                            PicassoUtils.loadImage(target.getContext(), item.ring_info.girlRingImage, target);
                        }
                    } else {
                        target.setImageResource(R.drawable.drawable_bg_tranparent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a graffiti icon, the item image is shown only from the local cache and is never
     * fetched by URL. With an icon, the order is the memory cache, then the cached file decoded
     * and stored back into memory, then a network load plus a download with ignoreMd5 true, so
     * later calls can find the file.
     */
    public void fillGraffitiGiftImageView(String giftType, ImageView target) {
        if (TextUtils.isEmpty(giftType)) {
            return;
        }
        try {
            if (mGiftManifest == null) {
                mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
            }
            GiftManifestItem item = mGiftManifest.find(giftType);
            if (item != null && item.option != null && item.option.graffiti != null) {
                String icon = item.option.graffiti.icon;
                if (TextUtils.isEmpty(icon)) {
                    if (!TextUtils.isEmpty(item.image)) {
                        if (EffectsMainFestManager.aManager.mGiftsManifestHolder.findFileByUrl(item.image)) {
                            String path = EffectsMainFestManager.GetImageCacheFilePath(item.image);
                            PicassoUtils.loadImage(new File(path), target);
                        } else {
                            target.setImageResource(R.drawable.drawable_bg_tranparent);
                        }
                    } else {
                        target.setImageResource(R.drawable.drawable_bg_tranparent);
                    }
                } else {
                    Bitmap bmp = MemoryCache.getInstance().getBitmapFromMemory(icon);
                    if (bmp != null) {
                        target.setImageBitmap(bmp);
                    } else if (EffectsMainFestManager.aManager.mGiftsManifestHolder.findFileByUrl(item.option.graffiti.icon)) {
                        Bitmap bitmap = BitmapDecodeUtils.decodeBitmap(EffectsMainFestManager.GetImageCacheFilePath(item.option.graffiti.icon));
                        target.setImageBitmap(bitmap);
                        MemoryCache.getInstance().putBitmapToMemoryCache(icon, bitmap);
                    } else {
                        ImageLoader.load(target.getContext(), icon, target);
                        EffectsMainFestManager.aManager.mGiftsManifestHolder.downloadAndSaveIfNeed(item.option.graffiti.localIcon, icon, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever getName() gives for a known type, and an empty string when no manifest is
     * cached or the type is unknown.
     */
    public String getGiftName(String giftType) {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            GiftManifestItem item = this.mGiftManifest.find(giftType);
            if (item != null) {
                String giftName = item.getName();
                if (!TextUtils.isEmpty(giftName)) {//礼物名称
                    return giftName;
                } else {
                    return giftName;
                }
            }
        }
        return "";
    }

    /**
     * Filled only by the Action-based queryGiftsManifest, so this returns null until such a query
     * has delivered the type.
     */
    public IExhibition findCollectGiftByType(String type) {
        return mCollectGifts.get(type);
    }

    public int getGiftPopular(String type) {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            GiftManifestItem item = this.mGiftManifest.find(type);
            if (item != null) {
                return item.popular;
            }
        }
        return 0;
    }

    public GiftManifestItem getGiftManifestItem(String giftType) {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            return this.mGiftManifest.find(giftType);
        }
        return null;
    }

    /**
     * A cost is returned only when the first price entry's type is "dim". Any other currency, an
     * unknown type or no manifest gives 0.
     */
    public int getGiftDimCost(String type) {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            GiftManifestItem item = this.mGiftManifest.find(type);
            if (item != null) {
                if (item.price != null && item.price.get(0).type.equals("dim")) {
                    return item.price.get(0).count;
                }
            }
        }
        return 0;
    }

    public int getGiftPriority(String type) {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            GiftManifestItem item = this.mGiftManifest.find(type);
            if (item != null) {
                return item.priority;
            }
        }
        return 0;
    }

    /**
     * A type counts as supported only when its manifest item has a non-empty image. Unknown types
     * give false.
     */
    public boolean isSupportType(String type) {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            GiftManifestItem item = this.mGiftManifest.find(type);
            if (item != null) {
                return !TextUtils.isEmpty(item.image);
            }
        }
        return false;
    }

    /**
     * Category 2 maps to GIFT when the item has ring_info and to TOOL otherwise. Category 11 maps
     * to CONSTELLATION, and every other category to GIFT. Null means the type is not in the
     * manifest or no manifest is cached.
     */
    public String isCatType(String type) {
        if (mGiftManifest == null) {
            mGiftManifest = EffectsMainFestManager.aManager.getGiftManifest();
        }
        if (mGiftManifest != null) {
            GiftManifestItem item = this.mGiftManifest.find(type);
            if (item != null) {
                if (item.cat_type == 2) {
                    if (item.ring_info != null) {
                        return ConversationMainTypeContext.GIFT;
                    } else {
                        return ConversationMainTypeContext.TOOL;
                    }
                } else if (item.cat_type == 11) {
                    return ConversationMainTypeContext.CONSTELLATION;
                } else {
                    return ConversationMainTypeContext.GIFT;
                }
            }
        }
        return null;
    }

}
