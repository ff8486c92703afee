/*
 * Result holder for request and response beans, with a message, an integer code and an optional
 * exception. The exception alone decides success, and its message stands in when no message is
 * set.
 */
package com.cybemex.login.mvp;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

/**
 * 混淆的时候不需要对此bean做混淆处理
 */
public class BaseBean implements Keepable {

    private String message;
    private int code;
    /**
     * Marked transient, so Java serialization leaves the exception out and carries only the
     * message and the code.
     */
    private transient Exception e;

    public BaseBean(int code) {
        this.code = code;
    }

    public BaseBean(String msg, int code) {
        this.message = msg;
        this.code = code;
    }

    public BaseBean(String msg, int code, Exception e) {
        this.message = msg;
        this.code = code;
        this.e = e;
    }

    public BaseBean(String msg, Exception e) {
        this.message = msg;
        this.e = e;
    }

    public BaseBean(Exception e) {
        this.e = e;
    }

    /**
     * Falls back from a non-empty message to the exception's message, then to an empty string;
     * e.g. message "" with an exception whose message is "timeout" yields "timeout".
     */
    public String getMsg() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        if (e != null) {
            return e.getMessage();
        }
        return "";
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Ignores the code: BaseBean("fail", 500) still reports success because no exception is set.
     */
    public boolean success() {
        return e == null;
    }

    public Exception getE() {
        return e;
    }

    public void setE(Exception e) {
        this.e = e;
    }

    public boolean msg() {
        return !TextUtils.isEmpty(getMsg());
    }
}
