/*
 * Opens a signaling socket on path /media and passes clientId as the query. When no id is given,
 * it uses BaseModel.createRandomUUID(10).
 */
package cn.sytarex.connector;

import cn.sytarex.connect.model.BaseModel;

public class SignalSocketIO extends BaseSocketIO {

    public SignalSocketIO(String connectHost, String clientId) {
        super(connectHost, "/media", "clientId=" + clientId, true);
    }

    public SignalSocketIO(String connectHost) {
        this(connectHost, BaseModel.createRandomUUID(10));
    }
}
