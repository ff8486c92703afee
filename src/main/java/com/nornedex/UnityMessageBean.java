/*
 * Serializable message record with an action name, request id, user id, error code and text, two
 * payload flags and a key-value payload map.
 */
package com.nornedex;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.HashMap;

public class UnityMessageBean implements Keepable, Serializable {

    /**
     * 请求具体的方法名称
     */
    public String action;

    /**
     * 请求ID
     */
    public String id;

    /**
     * 请求关联的用户ID
     */
    public String user_id;
    public int errorcode;
    public String errormsg;
    public boolean IsPayloadHasNoData;
    public boolean IsPayloadHasData;
    public HashMap<String, Object> payload;
}
