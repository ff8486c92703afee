/*
 * Models a gift as an exhibition item whose type, price type and price are fixed by the
 * constructor, while name, discount data, tags, icon, ring info and VIP settings are filled in
 * afterwards through setters. present picks a GiftEvent wrapper from the package's from-type and
 * emits it through RxToolKit. cat_type drives both the VIP check and the main type reported to
 * chat, and for one category ring_info also decides the result.
 */
package cybemex.project.common.exhibition.gift;

import android.text.TextUtils;

import com.garteria.RxToolKit;

import java.util.List;

import cybemex.project.chat.event.ConversationMainTypeContext;
import cybemex.project.common.exhibition.ExhibitionPackage;
import cybemex.project.common.exhibition.IExhibition;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

public class Gift implements IExhibition {
    private String mGiftType;
    private String mGiftName;
    private String mGiftPriceType;
    private int mGiftPrice = 0;
    private int mPopular = 0;
    private String mGiftTicket = "";
    private String mGiftDisCount = "";
    private String mGiftDisCountImg = "";
    private String mGiftRebateData = "";
    private String mGiftDisCountRange = "";

    /**
     * Boxed, so it is null when never set; getNeedConfirm then returns null, and a caller that
     * unboxes it gets a NullPointerException.
     */
    private Boolean mNeedConfirm;
    private List<Integer> fasterSendList;
    /**
     * Only updateCount changes this; decCount leaves it alone.
     */
    private int count = 0;

    private boolean isGraffiti;

    private int fromRev;//升级前等级
    private int curRev;//当前等级
    private int cat_type;// 礼物类型
    private int min_vip_level;// 如果是vip礼物，最小的vip等级
    private List<GiftManifestItem.GiftManifestItemTag> tag;
    private String icon;
    private boolean isLevelUp;
    private GiftManifestItem.GiftRingInfoItem ring_info;
    private String main_type;


    /**
     * Stores the list as given; getTags returns that same reference.
     */
    public void setTags(List<GiftManifestItem.GiftManifestItemTag> tags) {
        this.tag = tags;
    }

    public int getFromRev() {
        return fromRev;
    }

    public void setFromRev(int fromRev) {
        this.fromRev = fromRev;
    }

    public int getCurRev() {
        return curRev;
    }

    public void setCurRev(int curRev) {
        this.curRev = curRev;
    }

    public int getCat_type() {
        return cat_type;
    }

    public void setCat_type(int cat_type) {
        this.cat_type = cat_type;
    }

    public int getMin_vip_level() {
        return min_vip_level;
    }

    public void setMin_vip_level(int min_vip_level) {
        this.min_vip_level = min_vip_level;
    }

    /**
     * The name is not set here, so getExhibitionName returns null until setGiftName is called.
     */
    public Gift(String giftType, String giftPriceType, int giftPrice) {
        mGiftType = giftType;
        mGiftPriceType = giftPriceType;
        mGiftPrice = giftPrice;
    }

    public void setGiftName(String giftName) {
        mGiftName = giftName;
    }

    @Override
    public String getRealType() {
        return mGiftType;
    }

    @Override
    public String getExhibitionName() {
        return mGiftName;
    }

    /**
     * Unlike a card, a gift ignores price-type and price updates, so both keep the values given to
     * the constructor.
     */
    @Override
    public void updateExhibitionPriceType(String priceType) {
        //nothing
    }

    @Override
    public void updateExhibitionPrice(int price) {
        //nothing
    }

    @Override
    public String getExhibitionPriceType() {
        return mGiftPriceType;
    }

    @Override
    public int getExhibitionPrice() {
        return mGiftPrice;
    }

    @Override
    public void present(ExhibitionPackage exhibitionPackage) {
        // Same routing as a card: family chat shares the chat wrapper, and an unknown or null
        // from-type emits nothing.
        if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_GAME")) {
            RxToolKit.Emit(new GiftEvent.GiftForGameWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_CHAT")) {
            RxToolKit.Emit(new GiftEvent.GiftForChatWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_FAMILY_CHAT")) {
            RxToolKit.Emit(new GiftEvent.GiftForChatWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_MAIN_PAGE")) {
            RxToolKit.Emit(new GiftEvent.GiftForMainPageWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_OUT_SIDER")) {
            RxToolKit.Emit(new GiftEvent.GiftForOutSideWrapperEvent(this, exhibitionPackage));
        }
    }

    /**
     * Always -1, whatever updateCount stored; that count is read through getCount instead.
     */
    @Override
    public int getExhibitionCount() {
        return -1;
    }

    @Override
    public String getExhibitionType() {
        return "GIFT";
    }

    @Override
    public void setExhibitionTicket(String ticket) {
        mGiftTicket = ticket;
    }

    @Override
    public void setPopularValue(int value) {
        mPopular = value;
    }

    @Override
    public int getPopularValue() {
        return mPopular;
    }

    @Override
    public String getDisCount() {
        return mGiftDisCount;
    }

    @Override
    public String getDisCountImg() {
        return mGiftDisCountImg;
    }

    @Override
    public void setDisCount(String discount) {
        mGiftDisCount = discount;
    }

    @Override
    public void setDisCountImg(String url) {
        mGiftDisCountImg = url;
    }

    @Override
    public String getGiftRebateData() {
        return mGiftRebateData;
    }

    @Override
    public void setGiftRebateData(String data) {
        mGiftRebateData = data;
    }

    @Override
    public String getDisCountRange() {
        return mGiftDisCountRange;
    }

    @Override
    public void setDisCountRange(String range) {
        mGiftDisCountRange = range;
    }

    public String getGiftType() {
        return mGiftType;
    }

    public String getGiftTicket() {
        return mGiftTicket;
    }

    /**
     * Delegates to GiftManifestItem.isVipGift on cat_type, which stays zero until setCat_type
     * runs; the required level is reported separately by minVipLevel.
     */
    @Override
    public boolean isVip() {
        return GiftManifestItem.isVipGift(cat_type);
    }

    @Override
    public int minVipLevel() {
        return min_vip_level;
    }

    @Override
    public List<Integer> getFasterSendList() {
        return fasterSendList;
    }

    @Override
    public void setFasterSendList(List<Integer> ids) {
        this.fasterSendList = ids;
    }

    /**
     * False for a null or empty list.
     */
    @Override
    public boolean isSupportFasterSend() {
        return fasterSendList != null && fasterSendList.size() > 0;
    }

    @Override
    public List<GiftManifestItem.GiftManifestItemTag> getTags() {
        return tag;
    }

    /**
     * Always null, even when an icon has been set; the icon is read through getIcon.
     */
    @Override
    public String getImageNetUrl() {
        return null;
    }

    @Override
    public void updateCount(int count) {
        this.count = count;
    }

    /**
     * Left empty, unlike a card, so the count here never goes down through this call.
     */
    @Override
    public void decCount() {
        //nothing
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setGraffiti(boolean graffiti) {
        isGraffiti = graffiti;
    }

    @Override
    public boolean isGraffitiFasterSend() {
        return isGraffiti;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public boolean isLevelUp() {
        return isLevelUp;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevelUp(boolean levelUp) {
        isLevelUp = levelUp;
    }


    @Override
    public GiftManifestItem.GiftRingInfoItem getRing_info() {
        return ring_info;
    }

    public void setRing_info(GiftManifestItem.GiftRingInfoItem ring_info) {
        this.ring_info = ring_info;
    }

    /**
     * Category 11 maps to the constellation type. Category 2 maps to gift when ring_info is set
     * and to tool otherwise. Every other value, including the default zero, maps to gift. For
     * example, cat_type 2 with no ring_info reports TOOL.
     */
    @Override
    public String getMainType() {
        if (cat_type == 11) {
            return ConversationMainTypeContext.CONSTELLATION;
        } else if (cat_type == 2) {
            if (ring_info != null) {
                return ConversationMainTypeContext.GIFT;
            } else {
                return ConversationMainTypeContext.TOOL;
            }
        } else {
            return ConversationMainTypeContext.GIFT;
        }
    }

    @Override
    public Boolean getNeedConfirm() {
        return mNeedConfirm;
    }

    public void setNeedConfirm(Boolean needConfirm) {
        mNeedConfirm = needConfirm;
    }
}
