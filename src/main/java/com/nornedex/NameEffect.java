package com.nornedex;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.io.Serializable;

/**
 * A name decoration: decor_type is the shimmer colour as hex without '#', e.g. "ffd700".
 */
public class NameEffect implements Keepable, Serializable {

    public String decor_type;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return TextUtils.equals(decor_type, ((NameEffect) obj).decor_type);
    }

    @Override
    public int hashCode() {
        return decor_type == null ? 0 : decor_type.hashCode();
    }
}
