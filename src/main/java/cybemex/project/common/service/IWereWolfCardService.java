/*
 * Routable provider contract that maps a card string to a background resource id and a name, and
 * tests whether a string is a card.
 */
package cybemex.project.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWereWolfCardService extends IProvider {

    public static final String PATH = "/werewolf/card_service";

    public int getCardBgResource(String cardString);

    public String getCardName(String cardString);

    public boolean IsCard(String cardString);

}
