/*
 * Login-module context that layers protocol-agreement and user-id persistence over LogicUtils.
 * readProtocol caches the agreement choice in memory after the first read. storeUserId compares
 * the incoming id with the stored one and clears the database when they differ, before saving the
 * new id.
 */
package com.cybemex.login;

import android.text.TextUtils;

import com.garteria.logger.LogUtil;
import com.cybemex.login.context.ContextPoll;
import com.cybemex.login.context.MainContextImpl;

import cybemex.project.LogicUtils;

public class LoginContextImpl extends MainContextImpl implements ILoginContext {

    /**
     * This starts null, so the first readProtocol reads the stored choice (agreed when none is
     * stored). storeProtocol keeps the new value in memory as well.
     */
    private Boolean agreeProtocol;
    private final String oldUserId;

    public LoginContextImpl(MainContextImpl mainContext) {
        super(mainContext);
        oldUserId = "";
    }

    @Override
    public boolean readProtocol() {
        if (agreeProtocol == null) {
            agreeProtocol = LogicUtils.readProtocol();
        }
        return agreeProtocol;
    }

    @Override
    public void storeProtocol(boolean agreeProtocol) {
        this.agreeProtocol = agreeProtocol;
        LogicUtils.storeProtocol(agreeProtocol);
    }

    @Override
    public String getOldUserId() {
        return LogicUtils.getOldUserId();
    }

    @Override
    public void storeUserId(String userId) {
        String oldUserId = getOldUserId();
        // TextUtils.equals treats two nulls as equal, so only a real change of account wipes local
        // data; logging in again with the same id keeps it.
        if (!TextUtils.equals(oldUserId, userId)) {
            clearDatabase();
            LogUtil.d("Change User Login");
        }
        LogicUtils.storeUserId(userId);
    }

    @Override
    public ContextPoll.CONTEXT_TYPE getContextType() {
        return ContextPoll.CONTEXT_TYPE.MODULE_LOGIN;
    }
}
