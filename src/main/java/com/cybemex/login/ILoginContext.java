/*
 * Extends the main context with storage for the previous user ID and the protocol-agreement flag.
 */
package com.cybemex.login;

import com.cybemex.login.context.IMainContext;

public interface ILoginContext extends IMainContext {

    void storeUserId(String userId);//存储ID

    String getOldUserId();//获取ID

    boolean readProtocol();//读取协议

    void storeProtocol(boolean checked);//储存协议

}
