package cn.sytarex.sdk.model;

import java.io.Serializable;

/**
 * The answer of the upgrade check.
 */
public class AppUpgradeInfo {

    /**
     * update_level 0: up to date; 1: an update is offered; 2: the update is required. md5 is that
     * of the apk file.
     */
    public static class AppUpgradeDetail implements Serializable {
        public int update_level;
        public String version_name;
        public String description;
        public String md5;

        @Override
        public String toString() {
            return "AppUpgradeDetail{update_level=" + update_level + ", version_name='" + version_name
                    + "', md5='" + md5 + "'}";
        }
    }
}
