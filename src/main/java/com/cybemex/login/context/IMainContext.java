/*
 * Defines what a module context offers: user profile storage, country codes, family info, device
 * and ad identifiers, feature switches, and launcher and game-mode configuration. Registration is
 * built in through default methods that key this instance in ContextPoll by the type from
 * getContextType, so an implementation only has to report its type.
 */
package com.cybemex.login.context;

import com.cybemex.login.GameModeConfig;
import com.cybemex.login.LauncherPageBean;

import cybemex.project.bean.UserBean;
import cybemex.project.common.family.model.FamilyInfo;
import cybemex.project.country_code.CountryCode;

public interface IMainContext {

    ContextPoll.CONTEXT_TYPE getContextType();

    /**
     * Replaces any context already registered under the same type.
     */
    default void register() {
        ContextPoll.registerContext(getContextType(), this);
    }

    /**
     * Removes whatever is registered under this type, even if it is a different instance.
     */
    default void unRegister() {
        ContextPoll.removeContext(getContextType());
    }

    /**
     * Looks up any module's context, not only this one, and yields null when nothing is registered
     * for that type.
     */
    default IMainContext getContext(ContextPoll.CONTEXT_TYPE type) {
        return ContextPoll.getContext(type);
    }

    UserBean getUser();

    void refreshUserData(UserBean userBean);

    void storeUserData(UserBean userData);

    void clearUserData();

    void storeLocalCountryCode(CountryCode.CodeInfo info);

    CountryCode.CodeInfo getLocalCountryCode();

    void storeLoginCountry(CountryCode.CodeInfo info);

    CountryCode.CodeInfo getLoginCountry();

    void storeCountryCode(String info);

    String getCountryCode();

    FamilyInfo getFamilyInfo();

    void clearDatabase();

    void clearFamilyInfo();

    void inflateFamilyInfo(FamilyInfo familyInfo);

    int getRoleIcon(String seat_role);

    void setAdId(String adid);

    String getAdId();

    void setGoogleAdId(String googleAdId);

    String getGoogleAdId();

    void setAndroidId(String androidId);

    String getAndroidId();

    boolean showFMTag();

    boolean showFMNation();

    boolean showFlight();

    boolean showSendSMS();

    String getSMSTemplate();

    boolean showGameRank();

    boolean showTourLogin();

    String getLauncherUrl();

    LauncherPageBean getLauncherBean();

    GameModeConfig getGameModeConfig();

    void setGameModeConfig(GameModeConfig config);

    String getGameTypeText(String type, String childType);

    void inflate(final String data);
}
