/*
 * Carries a single code string that is set at construction and publicly writable.
 */
package com.cybemex.login.event;

import com.mirezo.action.Keepable;

public class WXEvent implements Keepable {

    public WXEvent(String code) {
        this.code = code;
    }

    public String code;
}
