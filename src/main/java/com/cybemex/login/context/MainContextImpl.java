/*
 * Serves as the common-module context: it keeps the signed-in user and the home and launcher
 * configuration in memory, and mirrors user, country and game-mode data to persistent storage
 * through LogicUtils and SP. An instance built with another MainContextImpl forwards most calls to
 * that instance, so several handles share one set of state. Methods without a proxy check act on
 * their own fields or on storage directly. User updates pass from refreshUserData into the global
 * user state and the bridge, and storeUserData adds a background write of the JSON. The show*
 * switches read the held HomeConfigBean.
 */
package com.cybemex.login.context;

import android.text.TextUtils;
import android.util.Log;

import com.garteria.ThreadToolKit;
import com.garteria.logger.LogUtil;
import com.nornedex.GlobalUserState;
import com.cybemex.lib_tools.network.SP;
import com.cybemex.login.GameModeConfig;
import com.cybemex.login.HomeConfigBean;
import com.cybemex.login.LauncherPageBean;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.bean.UserBean;
import cybemex.project.common.family.model.FamilyInfo;
import cybemex.project.common.tool.GsonParser;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.country_code.CountryCode;

import org.greenrobot.eventbus.EventBus;

public class MainContextImpl implements IMainContext {

    private UserBean userBean;
    /**
     * When set, state lives in this target, and the proxy-checked methods forward to it instead of
     * using their own fields.
     */
    private MainContextImpl mProxy;

    private GameModeConfig config;

    public MainContextImpl() {

    }

    public MainContextImpl(final MainContextImpl mProxy) {
        this.mProxy = mProxy;
    }

    /**
     * Held only in memory and never loaded or persisted here, so it stays null until
     * setHomeConfigBean is called.
     */
    private HomeConfigBean homeConfigBean;

    public HomeConfigBean getHomeConfigBean() {
        if (mProxy != null) return mProxy.getHomeConfigBean();
        Log.e("HomeConfigBean", Thread.currentThread().getName() + ", getHomeConfigBean(), " + homeConfigBean);
        return homeConfigBean;
    }

    public void setHomeConfigBean(HomeConfigBean homeConfigBean) {
        if (mProxy != null) {
            mProxy.setHomeConfigBean(homeConfigBean);
            return;
        }
        this.homeConfigBean = homeConfigBean;
        Log.e("HomeConfigBean", Thread.currentThread().getName() + ", setHomeConfigBean(), " + this.homeConfigBean);
    }

    private LauncherPageBean launcherPageBean;

    /**
     * Ignores null. Otherwise it keeps the bean in memory and persists its JSON when serialization
     * gives a non-empty string, so getLauncherBean can restore it later.
     */
    private void storeLauncherBean(LauncherPageBean bean) {
        if (mProxy != null) {
            mProxy.storeLauncherBean(bean);
            return;
        }
        if (bean == null) {
            return;
        }
        this.launcherPageBean = bean;
        final String data = GsonParser.createJson(bean);
        if (!TextUtils.isEmpty(data)) {
            LogicUtils.storeLauncherBeanData(data);
        }
    }

    @Override
    public LauncherPageBean getLauncherBean() {
        if (mProxy != null) {
            return mProxy.getLauncherBean();
        }
        // Restores from persisted JSON on first use. If parsing throws, the field stays null and
        // the load is tried again on the next call.
        if (launcherPageBean == null) {
            try {
                final String data = LogicUtils.getLauncherBeanData();
                launcherPageBean = GsonParser.parseToBean(data, LauncherPageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return launcherPageBean;
    }

    @Override
    public ContextPoll.CONTEXT_TYPE getContextType() {
        return ContextPoll.CONTEXT_TYPE.MODULE_COMMON;
    }

    public void initData() {

    }

    public void refreshUserData(UserBean userBean) {
        if (userBean != null) {
            // A sex of -1 is handled as a logged-out user: a logout event is posted, and the bean
            // is neither kept nor forwarded to the proxy.
            if (userBean.getSex() == -1) {
                EventBus.getDefault().post(new RNNativeEvent.LogOutEvent());
            } else {
                if (mProxy != null) {
                    mProxy.refreshUserData(userBean);
                } else {
                    // Carries the current token over when the incoming bean has none, so a profile
                    // refresh without a token keeps the session.
                    if (this.userBean != null) {
                        if (userBean.getToken() == null) {
                            userBean.addToken(this.userBean.getToken());
                        }
                    }
                    this.userBean = userBean;
                    // The field is replaced first, so the global state and the bridge both receive
                    // the merged bean.
                    inflateToGlobal(this.userBean);
                    UnifiedBridgeHelper.sendUpdateProfileToRn(this.userBean);
                }
            }
        }
    }

    private void inflateToGlobal(final UserBean user) {
        if (mProxy != null) {
            mProxy.inflateToGlobal(user);
        } else if (user != null) {
            GlobalUserState userState = GlobalUserState.getGlobalState();
            MainApplication.get();
            MainApplication.inflateGlobalState(user, userState);
        }
    }

    public UserBean getUser() {
        if (mProxy != null) return mProxy.getUser();
        // Never returns null. With no user held it returns a new empty UserBean that is not kept,
        // so changes made to it are lost.
        if (userBean == null) {
            return new UserBean();
        } else {
            return userBean;
        }
    }

    public void storeUserData(UserBean userBean) {
        if (mProxy != null) {
            mProxy.storeUserData(userBean);
        } else {
            // Memory is updated synchronously, and the JSON is written on the single pool
            // afterwards, so storage read right after this call may still hold the old data.
            refreshUserData(userBean);
            ThreadToolKit.postIntoSinglePool(() -> {
                String user_data = GsonParser.createJson(userBean);
                LogicUtils.storeUserData(user_data);
            });
        }
    }

    public void clearUserData() {
        if (mProxy != null) {
            mProxy.clearUserData();
        } else {
            userBean = null;
            LogicUtils.clearUserData();
        }
        // Runs whether or not a proxy handled the clear.
        MainApplication.get().setJustlog(false);
    }


    public void storeCountryCode(String info) {
        if (mProxy != null) {
            mProxy.storeCountryCode(info);
        } else {
            LogicUtils.storeCountryCode(info);
        }
    }

    public String getCountryCode() {
        if (mProxy != null) return mProxy.getCountryCode();
        return LogicUtils.getCountryCode();
    }

    @Override
    public void inflate(final String data) {

    }

    @Override
    public void storeLocalCountryCode(CountryCode.CodeInfo info) {
        // Null is ignored. The JSON is written off the caller's thread through storeCountryCode,
        // so getLocalCountryCode may briefly return the previous value.
        if (info != null) {
            ThreadToolKit.postIntoSinglePool(() -> {
                String code_json = GsonParser.createJson(info);
                storeCountryCode(code_json);
            });
        }
    }

    @Override
    public CountryCode.CodeInfo getLocalCountryCode() {
        // Returns null when nothing is stored or the stored JSON cannot be parsed.
        String code_json = getCountryCode();
        try {
            if (!TextUtils.isEmpty(code_json)) {
                return GsonParser.parseToBean(code_json, CountryCode.CodeInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void storeLoginCountry(CountryCode.CodeInfo info) {
        if (info != null) {
            // Uses the worker pool rather than the single pool. Neither this method nor
            // getLoginCountry consults the proxy.
            ThreadToolKit.postIntoWorkerPool(() -> {
                String code_json = GsonParser.createJson(info);
                LogicUtils.storeLoginCountryCode(code_json);
            });
        }
    }

    @Override
    public CountryCode.CodeInfo getLoginCountry() {
        String code_json = LogicUtils.getLoginCountryCode();
        try {
            if (!TextUtils.isEmpty(code_json)) {
                return GsonParser.parseToBean(code_json, CountryCode.CodeInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public FamilyInfo getFamilyInfo() {
        if (mProxy != null) return mProxy.getFamilyInfo();
        // Family info lives inside the user bean, so this is null when no user is held.
        if (userBean != null) return userBean.getGroup();
        return null;
    }

    @Override
    public void clearDatabase() {
        // Blanks the stored blacklist and the two friend-sync keys and leaves the in-memory user
        // as it is.
        LogicUtils.storeBlacklist("");
        SP.get().store("friend_version", "");
        SP.get().store("new_friend_time", "");
        LogUtil.d("ClearDatabase Success");
    }

    @Override
    public void clearFamilyInfo() {
        // Clears the group only on the in-memory bean and does not persist the change. With no
        // user held, getUser hands back a throwaway bean, so nothing changes.
        UserBean user = getUser();
        if (user != null) {
            user.setGroup(null);
        }
    }

    @Override
    public void inflateFamilyInfo(final FamilyInfo info) {
        if (mProxy != null) {
            mProxy.inflateFamilyInfo(info);
        } else {
            // Nothing happens when no user is held. Otherwise the group is set and the whole bean
            // is stored again, which also refreshes the global state and the bridge.
            if (userBean != null) {
                userBean.setGroup(info);
                storeUserData(userBean);
            }
        }
    }

    @Override
    public int getRoleIcon(String seat_role) {
        // The MODULE_APP context must be registered before this is called, because the lookup
        // result is used without a null check.
        return ContextPoll.getContext(ContextPoll.CONTEXT_TYPE.MODULE_APP).getRoleIcon(seat_role);
    }

    /**
     * The three device identifiers below are per-instance fields, with no proxy forwarding and no
     * persistence.
     */
    private String adId;

    @Override
    public void setAdId(final String adId) {
        this.adId = adId;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    private String googleAdId;

    @Override
    public void setGoogleAdId(final String googleAdId) {
        this.googleAdId = googleAdId;
    }

    @Override
    public String getGoogleAdId() {
        return googleAdId;
    }

    private String androidId;

    @Override
    public void setAndroidId(final String androidId) {
        this.androidId = androidId;
    }

    @Override
    public String getAndroidId() {
        return androidId;
    }

    @Override
    public boolean showFMTag() {
        if (mProxy != null) return mProxy.showFMTag();
        // Called for its log line; with no proxy it returns the same field that is read below.
        getHomeConfigBean();
        Log.d("showFMTag", "homeConfigBean=" + homeConfigBean);
        if (homeConfigBean != null && homeConfigBean.fm_switch) {
            return true;
        }
        return false;
    }

    @Override
    public boolean showGameRank() {
        if (mProxy != null) return mProxy.showGameRank();
        getHomeConfigBean();
        return homeConfigBean != null && homeConfigBean.game_list_switch;
    }

    @Override
    public String getLauncherUrl() {
        if (mProxy != null) return mProxy.getLauncherUrl();
        LauncherPageBean bean = getLauncherBean();
        if (bean == null) {
            return null;
        }
        // Example: default_url "a" with urls [{url: "b"}] gives "b". An empty or null list, or a
        // null first entry, gives "a". A first entry whose url is null gives null.
        String default_url = bean.default_url;
        if (bean.urls != null && !bean.urls.isEmpty()) {
            LauncherPageBean.InnerUrl url = bean.urls.get(0);
            if (url != null) {
                default_url = url.url;
            }
        }
        return default_url;
    }

    @Override
    public boolean showFMNation() {
        if (mProxy != null) return mProxy.showFMNation();
        getHomeConfigBean();
        return homeConfigBean != null && homeConfigBean.sort_by_country;
    }

    @Override
    public boolean showFlight() {
        if (mProxy != null) return mProxy.showFlight();
        getHomeConfigBean();
        return homeConfigBean != null && homeConfigBean.hig_ludo;
    }

    @Override
    public boolean showSendSMS() {
        if (mProxy != null) return mProxy.showSendSMS();
        getHomeConfigBean();
        return homeConfigBean != null && homeConfigBean.send_sms;
    }

    @Override
    public boolean showTourLogin() {
        if (mProxy != null) return mProxy.showTourLogin();
        getHomeConfigBean();
        // Unlike the other switches, a missing config counts as true, so tourist login is offered
        // before any home config has been set.
        if (homeConfigBean == null) {
            return true;
        }
        return homeConfigBean != null && homeConfigBean.tourist_switch;
    }

    @Override
    public GameModeConfig getGameModeConfig() {
        // Builds a new default instance on every call; the value passed to setGameModeConfig is
        // not read back here.
        return new GameModeConfig();
    }

    @Override
    public void setGameModeConfig(GameModeConfig config) {
        if (mProxy != null) {
            mProxy.setGameModeConfig(config);
            return;
        }
        // Only a non-null config is persisted, but the field is assigned either way.
        if (config != null) {
            final String json = GsonParser.createJson(config);
            LogicUtils.storeGameModeConfig(json);
        }
        this.config = config;
    }

    @Override
    public String getGameTypeText(String type, String childType) {
        // "chat" is matched as an empty child type. Example: type "X" with childType "chat"
        // returns the name of the first submode whose type is "X" and whose child_type is "".
        // Submodes are searched in the order easy, normal, hard, and no match gives "".
        if (TextUtils.equals(childType, "chat")) {
            childType = "";
        }
        GameModeConfig config = getGameModeConfig();
        getGameModeConfig();
        for (GameModeConfig.SubMode subMode : config.easy.sub) {
            if (TextUtils.equals(subMode.type, type) && TextUtils.equals(subMode.child_type, childType)) {
                return subMode.name;
            }
        }
        for (GameModeConfig.SubMode subMode : config.normal.sub) {
            if (TextUtils.equals(subMode.type, type) && TextUtils.equals(subMode.child_type, childType)) {
                return subMode.name;
            }
        }
        for (GameModeConfig.SubMode subMode : config.hard.sub) {
            if (TextUtils.equals(subMode.type, type) && TextUtils.equals(subMode.child_type, childType)) {
                return subMode.name;
            }
        }
        return "";
    }

    @Override
    public String getSMSTemplate() {
        // Always empty, since this class stores no template.
        return "";
    }
}
