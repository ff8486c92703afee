/*
 * Models a card as one kind of exhibition item: it keeps its type, price type, price, count,
 * ticket and icon, and emits itself as an event when presented. The constructor resolves the
 * display name from the type through EffectsManager. Price, price type and count can later be
 * overwritten through the interface update methods. present reads the package's from-type and
 * emits a matching CardEvent wrapper through RxToolKit. Discount, rebate, tag, ring and VIP
 * queries return fixed empty, null, false or zero values.
 */
package cybemex.project.common.exhibition.card;

import android.text.TextUtils;

import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;

import java.util.List;

import cybemex.project.chat.event.ConversationMainTypeContext;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.exhibition.ExhibitionPackage;
import cybemex.project.common.exhibition.IExhibition;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

public class Card implements IExhibition {
    private String mCardType = "";
    private String mCardName = "";
    private String mCardPriceType = "";
    private int mCardPrice = 0;
    private int mCardCount = 0; // 卡片数量
    private String mCardTicket = "";

    /**
     * Ids for fast sending; stays null until setFasterSendList is called, and the setter stores
     * the caller's list itself, so later changes to that list show through here.
     */
    private List<Integer> fasterSendList;
    /**
     * Computed once when the class loads, converting 40 by 56 dp into pixels with the density
     * ScreenUtils reports at that moment.
     */
    public static final int CARD_DEFAULT_WIDTH = ScreenUtils.dip2px(40);
    public static final int CARD_DEFAULT_HEIGHT = ScreenUtils.dip2px(56);

    public void setGraffiti(boolean graffiti) {
        isGraffiti = graffiti;
    }

    private String icon;

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private boolean isGraffiti;

    /**
     * Starts with a count of zero, so decCount has no effect until updateCount sets a positive
     * value.
     */
    public Card(String cardType, String cardPriceType, int cardPrice) {
        this(cardType, cardPriceType, cardPrice, 0);
    }

    public Card(String cardType, String cardPriceType, int cardPrice, int cardCount) {
        mCardType = cardType;
        mCardPriceType = cardPriceType;
        mCardPrice = cardPrice;
        // The name is fixed here from the type; nothing later refreshes it, and the type itself
        // has no setter.
        mCardName = EffectsManager.GetCardNameByType(cardType);
        mCardCount = cardCount;
    }

    @Override
    public void updateExhibitionPriceType(String priceType) {
        mCardPriceType = priceType;
    }

    @Override
    public void updateExhibitionPrice(int price) {
        mCardPrice = price;
    }

    @Override
    public void updateCount(int count) {
        mCardCount = count;
    }

    @Override
    public int getCount() {
        return mCardCount;
    }

    @Override
    public void decCount() {
        // Floors at zero: a count of 1 goes to 0, and a further call leaves it at 0 instead of
        // going negative.
        if (mCardCount > 0) {
            mCardCount--;
        }
    }

    @Override
    public String getRealType() {
        return mCardType;
    }

    @Override
    public String getExhibitionName() {
        return mCardName;
    }

    @Override
    public String getExhibitionPriceType() {
        return mCardPriceType;
    }

    @Override
    public int getExhibitionPrice() {
        return mCardPrice;
    }

    @Override
    public void present(ExhibitionPackage exhibitionPackage) {
        // Each branch compares with TextUtils.equals, which accepts a null from-type; a from-type
        // matching none of the five strings emits nothing.
        if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_GAME")) {
            RxToolKit.Emit(new CardEvent.CardForGameWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_CHAT")) {
            RxToolKit.Emit(new CardEvent.CardForChatWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_FAMILY_CHAT")) {
            // Family chat reuses the plain chat wrapper, so the event type alone does not tell the
            // two origins apart; the carried package still holds the from-type.
            RxToolKit.Emit(new CardEvent.CardForChatWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_MAIN_PAGE")) {
            RxToolKit.Emit(new CardEvent.CardForMainPageWrapperEvent(this, exhibitionPackage));
        } else if (TextUtils.equals(exhibitionPackage.getFromType(), "FROM_OUT_SIDER")) {
            RxToolKit.Emit(new CardEvent.CardForOutSideWrapperEvent(this, exhibitionPackage));
        }
    }

    /**
     * Returns the same mCardCount as getCount, unlike a gift, whose exhibition count is a fixed
     * -1.
     */
    @Override
    public int getExhibitionCount() {
        return mCardCount;
    }

    @Override
    public String getExhibitionType() {
        return "CARD";
    }

    @Override
    public void setExhibitionTicket(String ticket) {
        mCardTicket = ticket;
    }

    public String getCardTicket() {
        return mCardTicket;
    }

    @Override
    public void setDisCount(String disCount) {

    }

    @Override
    public String getDisCount() {
        return "";
    }

    @Override
    public void setDisCountImg(String imgUrl) {

    }

    @Override
    public String getDisCountImg() {
        return "";
    }

    @Override
    public void setGiftRebateData(String data) {

    }

    /**
     * Rebate data and discount range come back as null, while the two discount getters return an
     * empty string, so callers have to handle both.
     */
    @Override
    public String getGiftRebateData() {
        return null;
    }

    @Override
    public void setDisCountRange(String range) {

    }

    @Override
    public String getDisCountRange() {
        return null;
    }

    @Override
    public String toString() {
        // The ticket, icon, graffiti flag and fast-send list are left out of this text.
        return "Card{" +
                "mCardType='" + mCardType + '\'' +
                ", mCardName='" + mCardName + '\'' +
                ", mCardPriceType='" + mCardPriceType + '\'' +
                ", mCardPrice=" + mCardPrice +
                ", mCardCount=" + mCardCount +
                '}';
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
    public List<Integer> getFasterSendList() {
        return fasterSendList;
    }

    @Override
    public void setFasterSendList(List<Integer> ids) {
        this.fasterSendList = ids;
    }

    /**
     * True only for a non-null list with at least one id; null and empty lists both give false.
     */
    @Override
    public boolean isSupportFasterSend() {
        return fasterSendList != null && fasterSendList.size() > 0;
    }

    @Override
    public boolean isGraffitiFasterSend() {
        return isGraffiti;
    }

    @Override
    public List<GiftManifestItem.GiftManifestItemTag> getTags() {
        return null;
    }

    @Override
    public String getImageNetUrl() {
        return null;
    }

    @Override
    public GiftManifestItem.GiftRingInfoItem getRing_info() {
        return null;
    }

    @Override
    public boolean isLevelUp() {
        return false;
    }

    /**
     * Every card reports the tool main type, whatever its card type.
     */
    @Override
    public String getMainType() {
        return ConversationMainTypeContext.TOOL;
    }

    @Override
    public Boolean getNeedConfirm() {
        return false;
    }

    @Override
    public int getPopularValue() {
        return 0;
    }

    @Override
    public void setPopularValue(int value) {
    }
}
