package cybemex.project.common.exhibition;

import java.util.List;

import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

/**
 * Something that can be given from the gift panel: a gift, a card or a souvenir. present() hands
 * it on to the place the panel was opened from.
 */
public interface IExhibition {

    String getRealType();

    String getExhibitionName();

    String getExhibitionType();

    String getExhibitionPriceType();

    int getExhibitionPrice();

    int getExhibitionCount();

    void updateExhibitionPrice(int price);

    void updateExhibitionPriceType(String priceType);

    void present(ExhibitionPackage exhibitionPackage);

    void setExhibitionTicket(String ticket);

    int getPopularValue();

    void setPopularValue(int value);

    String getDisCount();

    void setDisCount(String disCount);

    String getDisCountImg();

    void setDisCountImg(String imgUrl);

    String getGiftRebateData();

    void setGiftRebateData(String data);

    String getDisCountRange();

    void setDisCountRange(String range);

    boolean isVip();

    int minVipLevel();

    List<Integer> getFasterSendList();

    void setFasterSendList(List<Integer> ids);

    boolean isSupportFasterSend();

    boolean isGraffitiFasterSend();

    List<GiftManifestItem.GiftManifestItemTag> getTags();

    String getImageNetUrl();

    String getIcon();

    void updateCount(int count);

    void decCount();

    int getCount();

    boolean isLevelUp();

    GiftManifestItem.GiftRingInfoItem getRing_info();

    String getMainType();

    Boolean getNeedConfirm();
}
