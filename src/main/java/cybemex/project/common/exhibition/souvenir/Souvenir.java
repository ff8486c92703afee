/*
 * Models a giftable item that can be shown and sent, and routes a send to the right screen. Each
 * constructor sets the type and count and works out a main type. That main type is either taken
 * from the caller or, when the caller passes "gift", found by getCovMainType's chain of lookups.
 * The three-argument constructor also copies name, popularity, rebate data, quick-send counts,
 * graffiti settings, tags and the confirm flag from the effects manifest. present emits one of the
 * SouvenirEvent wrappers on RxToolKit, chosen by the package's source type. Ring, level and VIP
 * queries return fixed values.
 */
package cybemex.project.common.exhibition.souvenir;

import android.text.TextUtils;

import com.garteria.RxToolKit;

import java.util.List;

import cybemex.project.chat.event.ConversationMainTypeContext;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.exhibition.ExhibitionPackage;
import cybemex.project.common.exhibition.IExhibition;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

public class Souvenir implements IExhibition {

    private String mSouvenirType;   //礼物对应type  tag
    private int mSouvenirCount;     //礼物数量 count
    private String mSouvenirName;   //礼物名字 name
    /**
     * No code in this class assigns the price type or the price, so their getters return null and
     * 0.
     */
    private String mSouvenirPriceType;
    private int mSouvenirPrice;
    private String mSouvenirImage;  //礼物对应图片 icon
    private int mPopular = 0;   // 人气 popular
    private String mSouvenirTicket = "";//本地赋值 ticket
    private String mSouvenirDiscount = "";  // 活动折扣信息
    private String mSouvenirDiscountImg = ""; //活动折扣图片 rebate_info
    private String mGiftRebateData = "";  //活动折扣数据
    private String mGiftDisCountRange = "";

    /**
     * Category returned by getMainType, fixed once in a constructor.
     */
    private String mainType;

    /**
     * Null when no manifest entry or option block supplied it.
     */
    private List<Integer> fasterSendList;//连点器可选数量
    private String icon;
    private boolean isGraffiti;//涂鸦连点器开关

    private List<GiftManifestItem.GiftManifestItemTag> tag;
    /**
     * Boxed so it can stay null when the manifest gives no value, in which case getNeedConfirm
     * returns null.
     */
    private Boolean mNeedConfirm;//是否需要确认

    public Souvenir(String souvenirType, int souvenirCount, String souvenirName, String souvenirImage,String souvenirMainType) {
        this.mSouvenirType = souvenirType;
        this.mSouvenirCount = souvenirCount;
        this.mSouvenirName = souvenirName;
        this.mSouvenirImage = souvenirImage;

        // Only the exact string "gift" triggers the lookup; any other value, including null, is
        // stored as given.
        if(TextUtils.equals(souvenirMainType,"gift")){
            this.mainType = getCovMainType(mSouvenirType);
        }else {
            this.mainType = souvenirMainType;
        }

    }

    /**
     * Fills display data from the manifest entry for souvenirType; when there is no entry, the
     * name and image stay null and the other fields keep their defaults.
     */
    public Souvenir(String souvenirType, int souvenirCount,String souvenirMainType) {
        this.mSouvenirType = souvenirType;
        this.mSouvenirCount = souvenirCount;

        if(TextUtils.equals(souvenirMainType,"gift")){
            this.mainType = getCovMainType(mSouvenirType);
        }else {
            this.mainType = souvenirMainType;
        }

        GiftManifestItem item = EffectsManager.getGiftManifestItem(souvenirType);
        if (item != null) {
            this.mSouvenirName = item.getName();
            this.mPopular = item.popular;
            // The range comes from the item's rebate message, while the discount image comes from
            // its rebateInfo, which may be absent.
            mGiftDisCountRange = item.rebateMsg;
            if (item.rebateInfo != null) {
                mSouvenirDiscountImg = item.rebateInfo.img;
            }
            // Graffiti stays false and icon stays null when the option block or its graffiti part
            // is missing.
            if (item.option != null) {
                setFasterSendList(item.option.multi);
                if (item.option.graffiti != null) {
                    setGraffiti(item.option.graffiti.enabled);
                    setIcon(item.option.graffiti.icon);
                }

            }

            if(item.tag != null){
                this.tag = item.tag;
            }

            if (item.need_confirm != null) {
                mNeedConfirm = item.need_confirm;
            }
        }
    }

    @Override
    public String getRealType() {
        return mSouvenirType;
    }

    @Override
    public String getExhibitionName() {
        return mSouvenirName;
    }

    @Override
    public String getExhibitionPriceType() {
        return mSouvenirPriceType;
    }

    @Override
    public int getExhibitionPrice() {
        return mSouvenirPrice;
    }

    /**
     * Left empty, so price updates from callers have no effect on this item.
     */
    @Override
    public void updateExhibitionPrice(int price) {
        // 不用实现
    }

    @Override
    public void updateExhibitionPriceType(String type) {
        // 不用实现
    }

    @Override
    public void present(ExhibitionPackage exhibitionPackage) {
        // FROM_CHAT and FROM_FAMILY_CHAT both emit the chat event, and any other source type, or
        // null, emits nothing. The chat event uses the two-argument constructor, so its send count
        // is 0 and its list string is null.
        if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_GAME")) {
            RxToolKit.Emit(new SouvenirEvent.SouvenirForGameWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_CHAT")) {
            RxToolKit.Emit(new SouvenirEvent.SouvenirForChatWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_FAMILY_CHAT")) {
            RxToolKit.Emit(new SouvenirEvent.SouvenirForChatWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_MAIN_PAGE")) {
            RxToolKit.Emit(new SouvenirEvent.SouvenirForMainPageWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_OUT_SIDER")) {
            RxToolKit.Emit(new SouvenirEvent.SouvenirForOutSideWrapperEvent(this, exhibitionPackage));
        }
    }

    @Override
    public int getExhibitionCount() {
        return mSouvenirCount;
    }

    @Override
    public void setExhibitionTicket(String ticket) {
        mSouvenirTicket = ticket;
    }

    @Override
    public void setPopularValue(int popular) {
        mPopular = popular;
    }

    @Override
    public int getPopularValue() {
        return mPopular;
    }

    @Override
    public String getDisCount() {
        return mSouvenirDiscount;
    }

    @Override
    public void setDisCount(String discount) {
        mSouvenirDiscount = discount;
    }

    @Override
    public String getDisCountImg() {
        return mSouvenirDiscountImg;
    }

    @Override
    public void setDisCountImg(String discount_img) {
        mSouvenirDiscountImg = discount_img;
    }

    @Override
    public String getGiftRebateData() {
        return mGiftRebateData;
    }

    @Override
    public void setGiftRebateData(String rebateData) {
        mGiftRebateData = rebateData;
    }

    @Override
    public String getDisCountRange() {
        return mGiftDisCountRange;
    }

    @Override
    public void setDisCountRange(String range) {
        mGiftDisCountRange = range;
    }

    /**
     * Every souvenir reports no ring info, no level-up, no VIP and a minimum VIP level of 0.
     */
    @Override
    public GiftManifestItem.GiftRingInfoItem getRing_info() {
        return null;
    }

    @Override
    public boolean isLevelUp() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public int minVipLevel() {
        return 0;
    }


    @Override
    public void decCount() {
        // No lower bound: calling this at a count of 0 leaves -1.
        mSouvenirCount--;
    }

    @Override
    public void updateCount(int updateCount) {
        mSouvenirCount = updateCount;
    }

    @Override
    public int getCount() {
        return mSouvenirCount;
    }

    @Override
    public String getExhibitionType() {
        // Fixed tag shared by every instance, unlike getRealType, which returns the per-item type.
        return "SOUVENIR";
    }

    @Override
    public String getImageNetUrl() {
        return mSouvenirImage;
    }

    @Override
    public List<Integer> getFasterSendList() {
        return fasterSendList;
    }

    @Override
    public void setFasterSendList(List<Integer> multi) {
        this.fasterSendList = multi;
    }

    @Override
    public boolean isSupportFasterSend() {
        // True only for a non-null list with at least one entry; an empty list counts as not
        // supported.
        return fasterSendList != null && fasterSendList.size() > 0 ? true : false;
    }

    @Override
    public List<GiftManifestItem.GiftManifestItemTag> getTags() {
        return tag;
    }

    public void setGraffiti(boolean isGraffiti) {
        this.isGraffiti = isGraffiti;
    }

    @Override
    public boolean isGraffitiFasterSend() {
        return isGraffiti;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getMainType() {
        return mainType;
    }

    /**
     * Tries each source in order and keeps the first non-empty answer. A type containing "pet_egg"
     * maps to PET_DECOR; otherwise EffectsManager.isCatType is asked, then the conversation
     * context. If those give nothing, TOOL is used when EffectsManager supports the type as a
     * card, else GIFT. The argument must be non-null because contains is called on it.
     */
    public String getCovMainType(String mSouvenirType){
        String souvenirMainType = "";
        String catType = "";
        // catType was just set to "", so this branch always runs.
        if(TextUtils.isEmpty(catType)){
            if(mSouvenirType.contains("pet_egg")){
                catType = ConversationMainTypeContext.PET_DECOR;
            }else {
                catType = EffectsManager.isCatType(mSouvenirType);
            }
        }
        if(TextUtils.isEmpty(catType)){
            catType = ConversationMainTypeContext.getInstance().getMainType(mSouvenirType);
        }
        // The card check is made only when both earlier lookups gave nothing.
        if(TextUtils.isEmpty(catType) && EffectsManager.SupportThisCard(mSouvenirType)){
            catType = ConversationMainTypeContext.TOOL;
        }
        if(TextUtils.isEmpty(catType)){
            catType = ConversationMainTypeContext.GIFT;
        }
        souvenirMainType = catType;
        return souvenirMainType;
    }

    @Override
    public Boolean getNeedConfirm() {
        return mNeedConfirm;
    }

    public void setNeedConfirm(Boolean needConfirm) {
        this.mNeedConfirm = needConfirm;
    }

}
