/*
 * A process-wide enum singleton holds the current user's family membership: ids, names, owner
 * flag, custom title names and a photo flag. The two static UpdateMemo overloads fill it from
 * server results. ClearFamilyMemo and quitFamily reset it. IsMyFamily, IsMyFamilyOwner and
 * IsMyFamilyGid compare incoming ids against the stored ones. Every instance method reads or
 * writes the single iMemo instance, so any caller sees the latest write from anywhere.
 */
package cybemex.project.common.family;

import android.text.TextUtils;

import com.nornedex.GlobalUserState;

import cybemex.project.common.family.model.FamilyInfo;
import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.family.model.FamilyTitles;

public enum FamilyMemo {

    /**
     * The only instance. All static helpers in this enum delegate to it.
     */
    iMemo;

    private String mFamilyId;
    private String mFamilyGid;
    private String mFamilyName;
    private String mFamilyShortName;
    private String mFamilyLcId;
    private boolean mIsOwner;
    private boolean mHasJoinFamily = false;
    private FamilyTitles.FamilyTitleName mFamilyTitleName;
    /**
     * True only when the stored title is owner, deputy or elder, as set by either UpdateMemo
     * overload.
     */
    private boolean mPhotoFamily = false;

    /**
     * Starts in the left-family state. mFamilyLcId is not touched by quitFamily, so it starts as
     * null, not "".
     */
    FamilyMemo() {
        quitFamily();
    }

    /**
     * Resets every field except mFamilyLcId to its empty value. ClearFamilyMemo is the variant
     * that also clears the lc id.
     */
    public void quitFamily() {
        mIsOwner = false;
        mHasJoinFamily = false;
        mFamilyId = "";
        mFamilyGid = "";
        mFamilyName = "";
        mFamilyShortName = "";
        mFamilyTitleName = null;
        mPhotoFamily = false;
    }

    public boolean isHasJoinFamily() {
        return mHasJoinFamily;
    }

    /**
     * Keeps the joined flag in step with the id. A null or empty gid stores "" and marks not
     * joined. Any non-empty value marks joined, so ClearFamilyMemo clears membership through its
     * updateMyFamilyId("") call.
     */
    public void updateMyFamilyId(String gid) {
        if (!TextUtils.isEmpty(gid)) {
            mFamilyId = gid;
            mHasJoinFamily = true;
        } else {
            mFamilyId = "";
            mHasJoinFamily = false;
        }
    }

    public void updateMyFamilyGid(String gid) {
        mFamilyGid = gid;
    }

    public void updateMyFamilyName(String dis) {
        mFamilyName = dis;
    }

    public void updateMyFamilyShortName(String dis) {
        mFamilyShortName = dis;
    }

    public void updateOwner(boolean owner) {
        mIsOwner = owner;
    }

    public String getFamilyId() {
        return mFamilyId;
    }

    public String getFamilyLcId() {
        return mFamilyLcId;
    }

    public String getFamilyGid() {
        return mFamilyGid;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public String getFamilyShortName() {
        return mFamilyShortName;
    }

    public boolean isOwner() {
        return mIsOwner;
    }

    /**
     * Writes only when the current user (from GlobalUserState) appears in group.members. It stops
     * at the first matching member. If the user is absent, or the list is null or empty, the memo
     * keeps its previous contents and is not cleared. Ownership comes from comparing group.own_id
     * with the user id, not from the member entry. result.group is read directly, so it must be
     * non-null.
     */
    public static void UpdateMemo(FamilyInfoApiResult result) {
        if (result.group.members != null && result.group.members.size() > 0) {
            for (FamilyInfoApiResult.FamilyInfoMember member : result.group.members) {
                if (TextUtils.equals(member.user_id, GlobalUserState.getGlobalState().getUserId())) {
                    boolean isOwner = TextUtils.equals(result.group.own_id, GlobalUserState.getGlobalState().getUserId());
                    iMemo.updateOwner(isOwner);
                    iMemo.updateMyFamilyGid(result.group.gid);
                    iMemo.updateMyFamilyId(result.group._id);
                    iMemo.updateMyFamilyName(result.group.name);
                    iMemo.updateMyFamilyShortName(result.group.short_name);
                    iMemo.updateMyFamilyLcId(result.group.lc_id);
                    // Uses the group's title field. The three leading roles turn the photo flag
                    // on, and elite, member or any unknown title turns it off.
                    if (TextUtils.equals(result.group.title, FamilyConstant.FAMILY_OWNER)) {
                        iMemo.setPhotoFamily(true);
                    } else if (TextUtils.equals(result.group.title, FamilyConstant.FAMILY_DEPUTY)) {
                        iMemo.setPhotoFamily(true);
                    } else if (TextUtils.equals(result.group.title, FamilyConstant.FAMILY_ELDER)) {
                        iMemo.setPhotoFamily(true);
                    } else {
                        iMemo.setPhotoFamily(false);
                    }
                    break;
                }
            }
        }
    }

    public void updateMyFamilyLcId(String lcId) {
        mFamilyLcId = lcId;
    }

    public void updateMyFamilyTitleName(FamilyTitles.FamilyTitleName name) {
        this.mFamilyTitleName = name;
    }

    public FamilyTitles.FamilyTitleName getMyFamilyTitleName() {
        return this.mFamilyTitleName;
    }

    /**
     * Resets fields through the setters. Because updateMyFamilyId("") runs, the joined flag also
     * becomes false.
     */
    public static void ClearFamilyMemo() {
        iMemo.updateOwner(false);
        iMemo.updateMyFamilyId("");
        iMemo.updateMyFamilyGid("");
        iMemo.updateMyFamilyName("");
        iMemo.updateMyFamilyShortName("");
        iMemo.updateMyFamilyLcId("");
        iMemo.updateMyFamilyTitleName(null);
        iMemo.setPhotoFamily(false);
    }

    /**
     * A null FamilyInfo means no family, so the memo is cleared instead of left stale. The
     * non-null path copies is_owner directly and does not change the stored custom title names.
     */
    public static void UpdateMemo(FamilyInfo familyInfo) {
        if (familyInfo != null) {
            iMemo.updateOwner(familyInfo.is_owner);
            iMemo.updateMyFamilyGid(familyInfo.gid);
            iMemo.updateMyFamilyId(familyInfo.group_id);
            iMemo.updateMyFamilyName(familyInfo.name);
            iMemo.updateMyFamilyShortName(familyInfo.short_name);
            iMemo.updateMyFamilyLcId(familyInfo.lc_id);
            if (TextUtils.equals(familyInfo.title, FamilyConstant.FAMILY_OWNER)) {
                iMemo.setPhotoFamily(true);
            } else if (TextUtils.equals(familyInfo.title, FamilyConstant.FAMILY_DEPUTY)) {
                iMemo.setPhotoFamily(true);
            } else if (TextUtils.equals(familyInfo.title, FamilyConstant.FAMILY_ELDER)) {
                iMemo.setPhotoFamily(true);
            } else {
                iMemo.setPhotoFamily(false);
            }
        } else {
            ClearFamilyMemo();
        }
    }

    /**
     * 是不是我们家族的族长
     *
     * @param familyId 家族id
     */
    public static boolean IsMyFamilyOwner(String familyId) {
        // True only when the id matches the stored family id and the stored owner flag is set.
        // Both come from the latest UpdateMemo.
        if (IsMyFamily(familyId) && iMemo.isOwner()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是不是我们家族
     *
     * @param familyId 家族ID
     */
    public static boolean IsMyFamily(String familyId) {
        // Rejects empty input first, so an empty stored id after ClearFamilyMemo never counts as a
        // match.
        if (TextUtils.isEmpty(familyId)) {
            return false;
        } else {
            return TextUtils.equals(familyId, iMemo.getFamilyId());
        }
    }

    public static void updateFamilyTitle(FamilyTitles.FamilyTitleName name) {
        iMemo.updateMyFamilyTitleName(name);
    }

    public boolean isPhotoFamily() {
        return mPhotoFamily;
    }

    public void setPhotoFamily(boolean isPhotoFamily) {
        mPhotoFamily = isPhotoFamily;
    }

    /**
     * Same rule as IsMyFamily but against the gid. A stored null gid also never matches, since
     * empty input is rejected and TextUtils.equals handles null.
     */
    public static boolean IsMyFamilyGid(String familyGid) {
        if (TextUtils.isEmpty(familyGid)) {
            return false;
        } else {
            return TextUtils.equals(familyGid, iMemo.getFamilyGid());
        }
    }
}
