/*
 * Keeps the gift manifest that arrives as JSON, stores it through the helper, checks that each
 * gift's resources can be read, and downloads the resources that are missing. verifyManifest and
 * verifyManifestItem walk each gift in the same order: the top-level image, the default frame,
 * then either one whole-gift svgaFrame when svgaCount is 1, or the per-point and per-path
 * animations, whose form is chosen by useVAP and svgaCount. A gift that passes is stored with
 * recordSuccessItem under the manifest's rev. Later verify and download calls find it through
 * checkSuccessItem and skip it, so those records only apply to that rev. downloadManifestResource
 * fetches items with status 1 or an upgrade option before the others, and the lookup and deleteAll
 * methods read the current manifest through getManifestData.
 */
package cybemex.project.common.effect.manifest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.sytarex.support.GsonHelper;

import com.garteria.CodeTimeRecord;
import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.garteria.UIActuator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirezo.ToolKit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.MainApplication;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.Utils;

/**
 * Specialises EffectsManifestHolder for GiftManifest. mHelper, mCacheManifestFile, putVersion,
 * updateManifest, getManifestData, the success records and the download helpers used below all
 * come from the parent.
 */
public class GiftsManifestHolder extends EffectsManifestHolder<GiftManifest> {

    private final static String TAG = "GiftsManifestHolder";

    /**
     * All four arguments are passed unchanged to the EffectsManifestHolder constructor.
     */
    public GiftsManifestHolder(ManifestManagerHelper helper, String cacheManifestFileName,
            String giftVersionName, String resourceDir) {
        super(helper, cacheManifestFileName, giftVersionName, resourceDir);
    }

    @Override
    protected GiftManifest transformData(String data) {
        // Null or empty text returns null without being parsed, so callers of transformData must
        // handle a null manifest. Any other text goes to GsonTurnToolKit.turn.
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return GsonTurnToolKit.turn(data, GiftManifest.class);
        }
    }

    @Override
    public void saveManifest(GiftManifest manifest) {
        try {
            String manifestData = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, manifestData);
            putVersion(manifest.rev);
            updateManifest(manifest);
            PLog.i(TAG, "save giftsManifest: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "save giftsManifest: failed");
        }
    }

    /**
     * Checks one gift and stops at its first unreadable resource. It returns true when the gift
     * already has a success record for rev, or when every check passes, and in that second case it
     * records the success. It returns false for a null item or any failed check, and it records
     * nothing then. Unlike verifyManifest, this method has no try block, so an exception from a
     * check reaches the caller.
     */
    public boolean verifyManifestItem(int rev, GiftManifestItem manifestItem) {
        if (manifestItem == null) {
            return false;
        }
        // A success record for this rev and gift_type skips every check. Changed resources are
        // therefore only checked again under a new rev.
        if (checkSuccessItem(rev, manifestItem.gift_type)) {
            return true;
        } else {
            // The image URL is checked only when localImage is non-empty. A gift with no local
            // image name passes this step whatever its image field holds.
            if (!TextUtils.isEmpty(manifestItem.localImage)) {
                if (!verifyUrlData(manifestItem.image)) {
                    Log.i(TAG, "verifyManifestItem: This Gift"
                            + " item[" + manifestItem.gift_type + "],"
                            + "item.image" + " is not verify failed");
                    return false;
                }
            }

            if (manifestItem.animate != null) {
                // The default frame is checked only when the frame exists and its local name is
                // non-empty. The check runs verifyUrlData on the remote URL.
                if (manifestItem.animate.defaultAndroidFrame != null &&
                        !TextUtils.isEmpty(manifestItem.animate.defaultAndroidFrame.local)) {
                    if (!verifyUrlData(manifestItem.animate.defaultAndroidFrame.remote)) {
                        Log.i(TAG, "verifyManifestItem: This Gift"
                                + " item[" + manifestItem.gift_type + "],"
                                + "animate.defaultAndroidFrame.remote" + " is not verify failed");
                        return false;
                    }
                }

                // When svgaCount is exactly 1, only animate.svgaFrame is checked, and points and
                // paths are ignored. Any other value goes to the per-point and per-path checks: 0
                // selects frame lists, and any other value (for example 2) selects each entry's
                // own svgaFrame.
                if (manifestItem.animate.svgaCount == 1) {
                    if (!verifyAnimSvgaData(manifestItem.animate.svgaFrame)) {
                        Log.i(TAG, "verifyManifestItem: This Gift"
                                + " item[" + manifestItem.gift_type + "],"
                                + "item.animate.svgaFrame" + " is not verify failed");
                        return false;
                    }
                } else {
                    // A null point list is skipped. Each entry's anim and remainAnim are checked
                    // separately, and either may be null.
                    if (manifestItem.animate.point != null) {
                        for (CustomGiftAnim.CustomGiftAnimPoint temp : manifestItem.animate.point) {

                            if (temp.anim != null) {
                                // useVAP takes priority over svgaCount. A point with useVAP set is
                                // checked only through its vapAnim, even when svgaCount is 0.
                                if (temp.anim.useVAP) {
                                    if (!verifyVAPAnimData(temp.anim.vapAnim)) {
                                        Log.i(TAG, "verifyManifestItem:Point --> This Gift"
                                                + " item[" + manifestItem.gift_type + "],"
                                                + "temp.anim.vapAnim" + " is not verify failed");
                                        return false;
                                    }
                                } else {
                                    // Worked case: with svgaCount 0, every frame in imageAndroid
                                    // must pass verifyUrlData. With svgaCount 3, only
                                    // temp.anim.svgaFrame is opened.
                                    if (manifestItem.animate.svgaCount == 0) {
                                        if (!verifyAnimFrameData(temp.anim.imageAndroid)) {
                                            Log.i(TAG, "verifyManifestItem:Point --> This Gift"
                                                    + " item[" + manifestItem.gift_type + "],"
                                                    + "temp.anim.imageAndroid" + " is not verify failed");
                                            return false;
                                        }
                                    } else {
                                        if (!verifyAnimSvgaData(temp.anim.svgaFrame)) {
                                            Log.i(TAG, "verifyManifestItem:Point --> This Gift"
                                                    + " item[" + manifestItem.gift_type + "],"
                                                    + "temp.anim.svgaFrame" + " is not verify failed");
                                            return false;
                                        }
                                    }
                                }
                            }

                            // As on a point, useVAP overrides svgaCount for the remaining animation.
                            if (temp.remainAnim != null) {
                                if (temp.remainAnim.useVAP) {
                                    if (!verifyVAPAnimData(temp.remainAnim.vapAnim)) {
                                        Log.i(TAG, "verifyManifestItem:Point --> This Gift"
                                                + " item[" + manifestItem.gift_type + "],"
                                                + "temp.remainAnim.vapAnim" + " is not verify failed");
                                        return false;
                                    }
                                } else if (manifestItem.animate.svgaCount == 0) {
                                    if (!verifyAnimFrameData(temp.remainAnim.imageAndroid)) {
                                        Log.i(TAG, "verifyManifestItem:Point --> This Gift"
                                                + " item[" + manifestItem.gift_type + "],"
                                                + "temp.remainAnim.imageAndroid" + " is not verify failed");
                                        return false;
                                    }
                                } else {
                                    if (!verifyAnimSvgaData(temp.remainAnim.svgaFrame)) {
                                        Log.i(TAG, "verifyManifestItem:Point --> This Gift"
                                                + " item[" + manifestItem.gift_type + "],"
                                                + "temp.remainAnim.svgaFrame" + " is not verify failed");
                                        return false;
                                    }
                                }
                            }
                        }
                    }

                    // Path entries have no useVAP branch, so svgaCount alone picks between the
                    // frame list and the svgaFrame.
                    if (manifestItem.animate.path != null) {
                        for (CustomGiftAnim.CustomGiftAnimPath temp : manifestItem.animate.path) {
                            if (temp.anim != null) {
                                if (manifestItem.animate.svgaCount == 0) {
                                    if (!verifyAnimFrameData(temp.anim.imageAndroid)) {
                                        Log.i(TAG, "verifyManifestItem:Path --> This Gift"
                                                + " item[" + manifestItem.gift_type + "],"
                                                + "temp.anim.imageAndroid" + " is not verify failed");
                                        return false;
                                    }
                                } else {
                                    if (!verifyAnimSvgaData(temp.anim.svgaFrame)) {
                                        Log.i(TAG, "verifyManifestItem:Path --> This Gift"
                                                + " item[" + manifestItem.gift_type + "],"
                                                + "temp.anim.svgaFrame" + " is not verify failed");
                                        return false;
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                // A gift with no animate is not a failure. It falls through to recordSuccessItem
                // below and counts as verified.
                PLog.debug(TAG,"This gift ["+manifestItem.gift_type+"] animate is null，so we don't check it anim");
            }

            // Reached only if no check returned false. After this, later calls with the same rev
            // skip this gift.
            recordSuccessItem(rev, manifestItem.gift_type);
            return true;
        }
    }

    @Override
    public Set<String> verifyManifest(GiftManifest giftsManifest) {
        // The timestamp is appended to the record key so the endRecord call at the end closes the
        // same timing entry.
        long code_track_tag = System.currentTimeMillis();
        CodeTimeRecord.iRecord.startRecord("verifyGiftManifestData" + code_track_tag);
        PLog.i(TAG, "start verify giftsManifest ---");
        // A set, so a gift_type that fails in several entries appears once in the result.
        Set<String> failGifts = new HashSet<>();
        if (giftsManifest == null) {
            return failGifts;
        }
        List<GiftManifestItem> itemList = giftsManifest.gifts;

        if (itemList == null) {
            return failGifts;
        }

        try {
            // The label matters inside the point and path loops. A plain continue there would only
            // go to the next point or path, and the gift could then reach recordSuccessItem even
            // though it failed.
            giftLoop:
            for (GiftManifestItem manifestItem : itemList) {
                if (manifestItem == null) {
                    continue;
                }
                // Gifts already recorded for this rev are neither checked again nor added to
                // failGifts.
                if (checkSuccessItem(giftsManifest.rev, manifestItem.gift_type)) {
                    continue;
                } else {
                    // Same rule as in verifyManifestItem: the image is checked only when
                    // localImage is non-empty. This continue sits directly in the gift loop, so it
                    // needs no label.
                    if (!TextUtils.isEmpty(manifestItem.localImage)) {
                        if (!verifyUrlData(manifestItem.image)) {
                            failGifts.add(manifestItem.gift_type);
                            continue;
                        }
                    }
                    if (manifestItem.animate != null) {
                        if (manifestItem.animate.defaultAndroidFrame != null &&
                                !TextUtils.isEmpty(manifestItem.animate.defaultAndroidFrame.local)) {
                            if (!verifyUrlData(manifestItem.animate.defaultAndroidFrame.remote)) {
                                failGifts.add(manifestItem.gift_type);
                                continue;
                            }
                        }
                        // svgaCount 1 checks only the whole-gift svgaFrame. Any other value falls
                        // through to the point and path lists.
                        if (manifestItem.animate.svgaCount == 1) {
                            if (!verifyAnimSvgaData(manifestItem.animate.svgaFrame)) {
                                failGifts.add(manifestItem.gift_type);
                                continue;
                            }
                        } else {
                            // Unlike verifyManifestItem, the lists here are gated by
                            // Utils.targetListIsNull rather than a plain null test.
                            if (!Utils.targetListIsNull(manifestItem.animate.point)) {
                                for (CustomGiftAnim.CustomGiftAnimPoint temp : manifestItem.animate.point) {
                                    if (temp.anim != null) {
                                        // useVAP on a point's anim wins over svgaCount. Otherwise
                                        // svgaCount 0 means a frame list and any other value means
                                        // an svgaFrame.
                                        if (temp.anim.useVAP) {
                                            if (!verifyVAPAnimData(temp.anim.vapAnim)) {
                                                failGifts.add(manifestItem.gift_type);
                                                continue giftLoop;
                                            }
                                        } else {
                                            if (manifestItem.animate.svgaCount == 0) {
                                                if (!verifyAnimFrameData(temp.anim.imageAndroid)) {
                                                    failGifts.add(manifestItem.gift_type);
                                                    continue giftLoop;
                                                }
                                            } else {
                                                if (!verifyAnimSvgaData(temp.anim.svgaFrame)) {
                                                    failGifts.add(manifestItem.gift_type);
                                                    continue giftLoop;
                                                }
                                            }

                                        }

                                    }
                                    if (temp.remainAnim != null) {
                                        if (temp.remainAnim.useVAP) {
                                            if (!verifyVAPAnimData(temp.remainAnim.vapAnim)) {
                                                failGifts.add(manifestItem.gift_type);
                                                continue giftLoop;
                                            }
                                        } else if (manifestItem.animate.svgaCount == 0) {
                                            if (!verifyAnimFrameData(temp.remainAnim.imageAndroid)) {
                                                failGifts.add(manifestItem.gift_type);
                                                continue giftLoop;
                                            }
                                        } else {
                                            if (!verifyAnimSvgaData(temp.remainAnim.svgaFrame)) {
                                                failGifts.add(manifestItem.gift_type);
                                                continue giftLoop;
                                            }
                                        }
                                    }
                                }
                            }

                            // Paths are checked only after every point passed. Any failing path
                            // skips to the next gift through the label.
                            if (!Utils.targetListIsNull(manifestItem.animate.path)) {
                                for (CustomGiftAnim.CustomGiftAnimPath temp : manifestItem.animate.path) {
                                    if (temp.anim != null) {
                                        if (manifestItem.animate.svgaCount == 0) {
                                            if (!verifyAnimFrameData(temp.anim.imageAndroid)) {
                                                failGifts.add(manifestItem.gift_type);
                                                continue giftLoop;
                                            }
                                        } else {
                                            if (!verifyAnimSvgaData(temp.anim.svgaFrame)) {
                                                failGifts.add(manifestItem.gift_type);
                                                continue giftLoop;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        PLog.debug(TAG,"This gift ["+manifestItem.gift_type+"] animate is null，so we don't check it anim");
                    }

                    // Reached only when no check for this gift failed, including gifts whose
                    // animate is null.
                    recordSuccessItem(giftsManifest.rev, manifestItem.gift_type);
                }
            }
        } catch (Exception e) {
            // An exception ends the whole loop. Gifts after the one that threw are neither in
            // failGifts nor recorded, so the returned set can be empty even though not every gift
            // passed.
            e.printStackTrace();
        }

        // The two log lines report either the failed set or overall success before the timing
        // record is closed.
        if (failGifts.size() > 0) {
            PLog.i(TAG, "礼物列表验证失败 失败的礼物为" + failGifts.toString());
        } else {
            PLog.i(TAG, "礼物列表验证成功---------------------------------------------------------------------------------------------------------");
        }

        CodeTimeRecord.iRecord.endRecord("verifyGiftManifestData" + code_track_tag);
        return failGifts;
    }

    /**
     * Returns false for a list that Utils.targetListIsNull rejects, so an empty frame list fails.
     * Otherwise every frame's remote URL must pass verifyUrlData. With three frames where the
     * second fails, the result is false and the third is never checked.
     */
    private boolean verifyAnimFrameData(List<CustomGiftAnim.CustomAnimFrame> imageAndroid) {
        if (Utils.targetListIsNull(imageAndroid)) {
            return false;
        }
        for (CustomGiftAnim.CustomAnimFrame frame : imageAndroid) {
            if (!verifyUrlData(frame.remote)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null vapAnim fails. Otherwise the remote resource counts as present when
     * EffectsMainFestManager.GetGiftImageInputStream returns a stream. The stream is only opened
     * and closed, never read.
     */
    private boolean verifyVAPAnimData(CustomGiftAnim.CustomVAPAnim vapAnim) {
        if (vapAnim == null) {
            return false;
        }
        InputStream temp = EffectsMainFestManager.GetGiftImageInputStream(vapAnim.remote);
        // Closed before returning, and the result depends only on whether a stream was returned,
        // not on its content.
        closeQuietly(temp);
        return temp != null;
    }

    /**
     * Same open-and-close check as verifyVAPAnimData, applied to an svgaFrame's remote URL. A null
     * frame fails.
     */
    private boolean verifyAnimSvgaData(CustomGiftAnim.CustomSVGAAnimFrame svgaFrame) {
        if (svgaFrame == null) {
            return false;
        }
        InputStream temp = EffectsMainFestManager.GetGiftImageInputStream(svgaFrame.remote);
        closeQuietly(temp);
        return temp != null;

    }

    /**
     * Ignores a null stream, and prints any failure while closing instead of throwing, so verify
     * callers get a plain boolean.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void downloadManifestResource(GiftManifest manifestData, boolean resourceVerify) {
        if (manifestData == null) {
            return;
        }
        // The gift list is copied, so the partition below iterates a snapshot instead of
        // manifestData.gifts itself.
        List<GiftManifestItem> copyListAll = new ArrayList<>(manifestData.gifts);
        List<GiftManifestItem> copyListCanUse = new ArrayList<>();
        List<GiftManifestItem> copyListCannotUse = new ArrayList<>();

        // usable gifts are downloaded first, the rest afterwards
        for (GiftManifestItem tempItem : copyListAll) {
            if (tempItem == null) {
                continue;
            }
            // Worked cases: status 1 goes to the first pass. Status 0 with option.upgrade set also
            // goes first. Status 2 with no option goes to the second pass.
            if (tempItem.status == 1 || (tempItem.option != null && tempItem.option.upgrade != null)) {
                copyListCanUse.add(tempItem);
            } else {
                copyListCannotUse.add(tempItem);
            }
        }

        for (GiftManifestItem manifestItem : copyListCanUse) {
            if (manifestItem == null) {
                continue;
            }
            // A gift that already passed verification under this rev is not downloaded again.
            if (checkSuccessItem(manifestData.rev, manifestItem.gift_type)) {
                continue;
            } else {
                // downloadAndSaveIfNeed takes the local name first and the remote URL second, in
                // the same order used for every call below.
                downloadAndSaveIfNeed(manifestItem.localImage, manifestItem.image, resourceVerify);
                if (manifestItem.ring_info != null) {
                    downloadAndSaveIfNeed(manifestItem.ring_info.girlRingImage, manifestItem.image, resourceVerify);
                    downloadAndSaveIfNeed(manifestItem.ring_info.manRingImage, manifestItem.image, resourceVerify);
                    if (manifestItem.ring_info.animate != null) {
                        if (!ToolKit.isEmpty(manifestItem.ring_info.animate.repeatFrames)) {
                            for (HeadDecorAnimData.HeadDecorFrame data : manifestItem.ring_info.animate.repeatFrames) {
                                downloadAndSaveIfNeed(data.local, data.remote, resourceVerify);
                            }
                        }
                    }
                }

                if (manifestItem.option != null) {
                    if (manifestItem.option.graffiti != null) {
                        // The icon is downloaded as a file and also loaded through Glide only to
                        // read its size. Glide calls onResourceReady later, after this method has
                        // returned, so the width and height on graffiti are filled in
                        // asynchronously. They keep their old values if the load never completes.
                        downloadAndSaveIfNeed(manifestItem.option.graffiti.localIcon, manifestItem.option.graffiti.icon, resourceVerify);
                        //获取图片宽高
                        Glide.with(MainApplication.getInstance())
                                .asBitmap()
                                .load(manifestItem.option.graffiti.icon)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        int width = resource.getWidth();
                                        int height = resource.getHeight();
                                        manifestItem.option.graffiti.width = width;
                                        manifestItem.option.graffiti.height = height;
                                    }
                                });
                    }
                }


                // The animation step is skipped entirely for gifts with no animate. Their images,
                // ring data and graffiti icon above are still fetched.
                if (manifestItem.animate != null) {

                    CustomGiftAnim customGiftAnim = manifestItem.animate;

                    if (customGiftAnim.defaultAndroidFrame != null) {
                        downloadAndSaveIfNeed(customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote, resourceVerify);
                    }

                    // svgaCount 1 downloads only the whole-gift svgaFrame, matching the
                    // verification rule.
                    if (customGiftAnim.svgaCount == 1) {
                        if (customGiftAnim.svgaFrame != null) {
                            downloadAndSaveIfNeedForSvga(customGiftAnim.svgaFrame.local, customGiftAnim.svgaFrame.remote, resourceVerify);
                        }
                    } else {

                        if (!Utils.targetListIsNull(customGiftAnim.point)) {
                            for (CustomGiftAnim.CustomGiftAnimPoint temp : customGiftAnim.point) {
                                if (temp.anim != null) {
                                    CustomGiftAnim.CustomAnim tempAnim = temp.anim;
                                    // Branch order is useVAP first, then frames only when
                                    // svgaCount is 0 and the list is non-empty, and otherwise the
                                    // svgaFrame if present. So with svgaCount 0 and an empty frame
                                    // list, an existing svgaFrame is downloaded instead.
                                    if (tempAnim.useVAP) {
                                        if (tempAnim.vapAnim != null) {
                                            downloadAndSaveIfNeedForVap(tempAnim.vapAnim.local, tempAnim.vapAnim.remote, resourceVerify);
                                        }
                                    } else if (customGiftAnim.svgaCount == 0 && !Utils.targetListIsNull(tempAnim.imageAndroid)) {
                                        for (CustomGiftAnim.CustomAnimFrame frame : tempAnim.imageAndroid) {
                                            downloadAndSaveIfNeed(frame.local, frame.remote, resourceVerify);
                                        }
                                    } else if (tempAnim.svgaFrame != null) {
                                        downloadAndSaveIfNeedForSvga(tempAnim.svgaFrame.local, tempAnim.svgaFrame.remote, resourceVerify);
                                    }
                                }
                                // remainAnim follows the same three-way choice as anim, using its
                                // own useVAP flag and lists.
                                if (temp.remainAnim != null) {
                                    CustomGiftAnim.CustomRemainAnim tempRemain = temp.remainAnim;
                                    if (tempRemain.useVAP) {
                                        if (tempRemain.vapAnim != null) {
                                            downloadAndSaveIfNeedForVap(tempRemain.vapAnim.local, tempRemain.vapAnim.remote, resourceVerify);
                                        }
                                    } else if (customGiftAnim.svgaCount == 0 && !Utils.targetListIsNull(tempRemain.imageAndroid)) {
                                        for (CustomGiftAnim.CustomAnimFrame frame : tempRemain.imageAndroid) {
                                            downloadAndSaveIfNeed(frame.local, frame.remote, resourceVerify);
                                        }
                                    } else if (tempRemain.svgaFrame != null) {
                                        downloadAndSaveIfNeedForSvga(tempRemain.svgaFrame.local, tempRemain.svgaFrame.remote, resourceVerify);
                                    }
                                }
                            }
                        }

                        if (!Utils.targetListIsNull(customGiftAnim.path)) {
                            for (CustomGiftAnim.CustomGiftAnimPath temp : customGiftAnim.path) {
                                // Path animations have no VAP branch. Frames are downloaded when
                                // svgaCount is 0 and the list is non-empty, and otherwise the
                                // svgaFrame is used.
                                if (temp.anim != null) {
                                    CustomGiftAnim.CustomAnim tempAnim = temp.anim;
                                    if (customGiftAnim.svgaCount == 0 && !Utils.targetListIsNull(tempAnim.imageAndroid)) {
                                        for (CustomGiftAnim.CustomAnimFrame frame : tempAnim.imageAndroid) {
                                            downloadAndSaveIfNeed(frame.local, frame.remote, resourceVerify);
                                        }
                                    } else if (tempAnim.svgaFrame != null) {
                                        downloadAndSaveIfNeedForSvga(tempAnim.svgaFrame.local, tempAnim.svgaFrame.remote, resourceVerify);
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // The debug log is wrapped so that any exception from logging cannot stop the
                    // download loop.
                    try {
                        PLog.debug(TAG,"This gift ["+manifestItem.gift_type+"] animate is null，so we don't check it anim");
                    } catch (Exception e) {

                    }
                }
            }
        }

        // Second pass over gifts that are neither status 1 nor upgrade gifts. It repeats the first
        // pass's steps exactly, so a change to one loop needs the same change in the other.
        for (GiftManifestItem manifestItem : copyListCannotUse) {
            if (manifestItem == null) {
                continue;
            }
            if (checkSuccessItem(manifestData.rev, manifestItem.gift_type)) {
                continue;
            } else {
                downloadAndSaveIfNeed(manifestItem.localImage, manifestItem.image, resourceVerify);
                if (manifestItem.ring_info != null) {
                    downloadAndSaveIfNeed(manifestItem.ring_info.girlRingImage, manifestItem.image, resourceVerify);
                    downloadAndSaveIfNeed(manifestItem.ring_info.manRingImage, manifestItem.image, resourceVerify);
                    if (manifestItem.ring_info.animate != null) {
                        if (!ToolKit.isEmpty(manifestItem.ring_info.animate.repeatFrames)) {
                            for (HeadDecorAnimData.HeadDecorFrame data : manifestItem.ring_info.animate.repeatFrames) {
                                downloadAndSaveIfNeed(data.local, data.remote, resourceVerify);
                            }
                        }
                    }
                }
                if (manifestItem.option != null) {
                    if (manifestItem.option.graffiti != null) {
                        downloadAndSaveIfNeed(manifestItem.option.graffiti.localIcon, manifestItem.option.graffiti.icon, resourceVerify);
                        //获取图片宽高
                        Glide.with(MainApplication.getInstance())
                                .asBitmap()
                                .load(manifestItem.option.graffiti.icon)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        int width = resource.getWidth();
                                        int height = resource.getHeight();
                                        manifestItem.option.graffiti.width = width;
                                        manifestItem.option.graffiti.height = height;
                                    }
                                });
                    }
                }


                if (manifestItem.animate != null) {
                    CustomGiftAnim customGiftAnim = manifestItem.animate;

                    if (customGiftAnim.defaultAndroidFrame != null) {
                        downloadAndSaveIfNeed(customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote, resourceVerify);
                    }
                    // svgaCount 1 downloads only the whole-gift svgaFrame. Points and paths are
                    // downloaded only for other values.
                    if (customGiftAnim.svgaCount == 1) {
                        if (customGiftAnim.svgaFrame != null) {
                            downloadAndSaveIfNeedForSvga(customGiftAnim.svgaFrame.local, customGiftAnim.svgaFrame.remote, resourceVerify);
                        }
                    } else {
                        if (!Utils.targetListIsNull(customGiftAnim.point)) {
                            for (CustomGiftAnim.CustomGiftAnimPoint temp : customGiftAnim.point) {
                                if (temp.anim != null) {
                                    CustomGiftAnim.CustomAnim tempAnim = temp.anim;
                                    if (tempAnim.useVAP) {
                                        if (tempAnim.vapAnim != null) {
                                            downloadAndSaveIfNeedForVap(tempAnim.vapAnim.local, tempAnim.vapAnim.remote, resourceVerify);
                                        }
                                    } else if (customGiftAnim.svgaCount == 0 && !Utils.targetListIsNull(tempAnim.imageAndroid)) {
                                        for (CustomGiftAnim.CustomAnimFrame frame : tempAnim.imageAndroid) {
                                            downloadAndSaveIfNeed(frame.local, frame.remote, resourceVerify);
                                        }
                                    } else if (tempAnim.svgaFrame != null) {
                                        downloadAndSaveIfNeedForSvga(tempAnim.svgaFrame.local, tempAnim.svgaFrame.remote, resourceVerify);
                                    }
                                }
                                if (temp.remainAnim != null) {
                                    CustomGiftAnim.CustomRemainAnim tempRemain = temp.remainAnim;
                                    if (tempRemain.useVAP) {
                                        if (tempRemain.vapAnim != null) {
                                            downloadAndSaveIfNeedForVap(tempRemain.vapAnim.local, tempRemain.vapAnim.remote, resourceVerify);
                                        }
                                    } else if (customGiftAnim.svgaCount == 0 && !Utils.targetListIsNull(tempRemain.imageAndroid)) {
                                        for (CustomGiftAnim.CustomAnimFrame frame : tempRemain.imageAndroid) {
                                            downloadAndSaveIfNeed(frame.local, frame.remote, resourceVerify);
                                        }
                                    } else if (tempRemain.svgaFrame != null) {
                                        downloadAndSaveIfNeedForSvga(tempRemain.svgaFrame.local, tempRemain.svgaFrame.remote, resourceVerify);
                                    }
                                }
                            }
                        }

                        if (!Utils.targetListIsNull(customGiftAnim.path)) {
                            for (CustomGiftAnim.CustomGiftAnimPath temp : customGiftAnim.path) {
                                if (temp.anim != null) {
                                    CustomGiftAnim.CustomAnim tempAnim = temp.anim;
                                    if (customGiftAnim.svgaCount == 0 && !Utils.targetListIsNull(tempAnim.imageAndroid)) {
                                        for (CustomGiftAnim.CustomAnimFrame frame : tempAnim.imageAndroid) {
                                            downloadAndSaveIfNeed(frame.local, frame.remote, resourceVerify);
                                        }
                                    } else if (tempAnim.svgaFrame != null) {
                                        downloadAndSaveIfNeedForSvga(tempAnim.svgaFrame.local, tempAnim.svgaFrame.remote, resourceVerify);
                                    }
                                }

                            }
                        }
                    }
                } else {
                    try {
                        PLog.debug(TAG,"This gift ["+manifestItem.gift_type+"] animate is null，so we don't check it anim");
                    } catch (Exception e) {

                    }
                }
            }
        }
        // Logged after both passes have issued their calls. The graffiti size loads may still be
        // pending.
        PLog.debug(TAG, "we finish all need image download");
    }

    /**
     * Reads targetPath through getInputStream on a worker thread, decodes it, and posts the bitmap
     * to the UI thread. If no stream is returned, the ImageView is left unchanged.
     */
    public void fillImageView(ImageView target, String localTag, String targetPath) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            InputStream inputStream = getInputStream(targetPath);
            if (inputStream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 1 decodes at full size, and RGB_565 uses 2 bytes per pixel with no
                // alpha. For example, a 200 by 200 image needs 80,000 bytes instead of 160,000 in
                // ARGB_8888.
                options.inMutable = false;
                options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // BitmapFactory returns null when the data cannot be decoded. In that case the
                // post below sets a null bitmap on the view, which clears it.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                // setImageBitmap must run on the UI thread, so only the finished bitmap crosses
                // threads.
                UIActuator.post(() -> {
                    target.setImageBitmap(bitmap);
                });
            }
            // The stream is closed on the worker thread after decoding, and a failure to close is
            // only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns null for an empty key, a missing manifest or a gift that manifestData.find cannot
     * match. Otherwise it returns the gift's animate, which may itself be null.
     */
    public CustomGiftAnim getManifestItemAnim(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        GiftManifest manifestData = getManifestData();
        if (manifestData == null) {
            return null;
        }
        GiftManifestItem itemData = manifestData.find(key);
        if (itemData != null) {
            return itemData.animate;
        }
        return null;
    }

    /**
     * Same null rules as getManifestItemAnim, but it returns the whole GiftManifestItem.
     */
    public GiftManifestItem getManifestItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        GiftManifest manifestData = getManifestData();
        if (manifestData == null) {
            return null;
        }
        return manifestData.find(key);
    }

    @Override
    public void deleteAll() {
        try {
            GiftManifest data = getManifestData();
            if (data == null) {
                return;
            }
            List<GiftManifestItem> gifts = data.gifts;
            for (int i = 0; i < gifts.size(); i++) {
                // The top-level image and the graffiti icon are removed first, then the ring
                // repeat frames, then the animation resources.
                deleteCacheByUrl(gifts.get(i).image);
                if (gifts.get(i).option != null) {
                    if (gifts.get(i).option.graffiti != null) {
                        deleteCacheByUrl(gifts.get(i).option.graffiti.icon);
                    }
                }

                if (gifts.get(i).ring_info != null && gifts.get(i).ring_info.animate != null
                        && !ToolKit.isEmpty(gifts.get(i).ring_info.animate.repeatFrames)) {
                    for (HeadDecorAnimData.HeadDecorFrame frame : gifts.get(i).ring_info.animate.repeatFrames) {
                        deleteCacheByUrl(frame.remote);
                    }
                }

                if (gifts.get(i).animate != null) {

                    if (gifts.get(i).animate.defaultAndroidFrame != null) {
                        deleteCacheByUrl(gifts.get(i).animate.defaultAndroidFrame.remote);
                    }

                    if (gifts.get(i).animate.svgaFrame != null) {
                        deleteCacheByUrl(gifts.get(i).animate.svgaFrame.remote);
                    }

                    // For paths, only svgaFrame and imageAndroid URLs are deleted. Points also
                    // remove vapAnim.
                    if (gifts.get(i).animate.path != null) {
                        List<CustomGiftAnim.CustomGiftAnimPath> pathList = gifts.get(i).animate.path;
                        for (int j = 0; j < pathList.size(); j++) {
                            if (pathList.get(j).anim != null) {
                                if (pathList.get(j).anim.svgaFrame != null) {
                                    deleteCacheByUrl(pathList.get(j).anim.svgaFrame.remote);
                                }

                                if (pathList.get(j).anim.imageAndroid != null) {
                                    for (int k = 0; k < pathList.get(j).anim.imageAndroid.size(); k++) {
                                        deleteCacheByUrl(pathList.get(j).anim.imageAndroid.get(k).remote);
                                    }
                                }
                            }
                        }
                    }

                    if (gifts.get(i).animate.point != null) {
                        List<CustomGiftAnim.CustomGiftAnimPoint> pointList = gifts.get(i).animate.point;
                        for (int j = 0; j < pointList.size(); j++) {
                            if (pointList.get(j).anim != null) {

                                if (pointList.get(j).anim.svgaFrame != null) {
                                    deleteCacheByUrl(pointList.get(j).anim.svgaFrame.remote);
                                }

                                if (pointList.get(j).anim.imageAndroid != null) {
                                    for (int k = 0; k < pointList.get(j).anim.imageAndroid.size(); k++) {
                                        deleteCacheByUrl(pointList.get(j).anim.imageAndroid.get(k).remote);
                                    }
                                }

                                if (pointList.get(j).anim.vapAnim != null) {
                                    deleteCacheByUrl(pointList.get(j).anim.vapAnim.remote);
                                }
                            }

                            // remainAnim on a point is handled like anim: its svgaFrame, every
                            // frame URL and its vapAnim are all deleted when present.
                            if (pointList.get(j).remainAnim != null) {
                                CustomGiftAnim.CustomRemainAnim remain = pointList.get(j).remainAnim;
                                if (remain.svgaFrame != null) {
                                    deleteCacheByUrl(remain.svgaFrame.remote);
                                }
                                if (remain.imageAndroid != null) {
                                    for (int k = 0; k < remain.imageAndroid.size(); k++) {
                                        deleteCacheByUrl(remain.imageAndroid.get(k).remote);
                                    }
                                }
                                if (remain.vapAnim != null) {
                                    deleteCacheByUrl(remain.vapAnim.remote);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain record of public counters. Every field starts at zero, and rate is a double.
     */
    public static class GiftSucceedRateRecord {

        public int version = 0;
        public long success = 0;
        public long total = 0;
        public long failed = 0;
        public double rate = 0.0;

        /**
         * Prints all five fields with their names in declaration order, for logging.
         */
        @Override
        public String toString() {
            return "GiftSucceedRateRecord{" +
                    "version=" + version +
                    ", success=" + success +
                    ", total=" + total +
                    ", failed=" + failed +
                    ", rate=" + rate +
                    '}';
        }
    }

}
