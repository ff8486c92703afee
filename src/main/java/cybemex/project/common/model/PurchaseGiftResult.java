/*
 * Gift purchase result: remaining costs, ticket, rebate, pet data, gift card use and count left, a
 * text message, a gift upgrade and the new popular value. Strings default to empty and the card
 * fields to false and zero, while the object fields start as null.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectInfo;
import cybemex.project.common.exhibition.gift.model.GiftResponseData;
import cybemex.project.gdx.model.PetInfoEntity;

public class PurchaseGiftResult implements Keepable {
    public List<GiftResponseData.Cost> left;
    public String ticket = "";
    public RoomGiftRebate rebate;
    public PetInfoEntity pet;
    public boolean isUseGiftCard = false;
    public String sendTextMessage = "";
    public int giftCardLeft = 0;
    public ExhibitionCollectInfo.ExhibitionCollection gift_upgrade;
    public long newPopular;
}
