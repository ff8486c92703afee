/*
 * Serializable VIP record whose equality and hash use only active, lvl and nameColor, so exp,
 * nextExp, appType, days and broadcast fields never affect comparisons.
 */
package com.nornedex;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class UserVipInfo implements Keepable, Serializable {

    public boolean active = false;
    public int lvl;
    public int exp;
    public long nextExp;
    public String appType;
    public String nameColor = "ff2e4d";
    public int left_days;
    public int broadcast_count = 0;
    public String broadcast_msg = "";

    @Override
    public boolean equals(Object obj) {

        if(this==obj){
            return true;
        }


        if(obj==null||getClass()!=obj.getClass()){
            return false;
        }

        UserVipInfo userVipInfo=(UserVipInfo) obj;

        // TextUtils.equals treats two null colors as equal, which matches hashCode using 0 for a
        // null color.
        return active==userVipInfo.active
                && lvl==userVipInfo.lvl
                && TextUtils.equals(nameColor,userVipInfo.nameColor);


    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal objects always get equal hashes.
        int result = active ? 1 : 0;
        result = 31 * result + lvl;
        result = 31 * result + (nameColor != null ? nameColor.hashCode() : 0);
        return result;
    }
}
