/*
 * Settings handed to the voice engine when joining an FM room, with defaults filled at
 * construction: app id and key from ProjectConfig, the current user's uid as identifier, and an
 * empty room id for callers to fill in.
 */
package cybemex.project.fmroom.gme;

import com.nornedex.GlobalUserState;

import cybemex.project.ProjectConfig;

public class FMRoomGmeSDKConfig {
    public String appid = ProjectConfig.KTVAppId;
    public String key = ProjectConfig.KTVAppKey;
    /**
     * Read once when the object is built, so a later change of user needs a new instance.
     */
    public String indentifier = GlobalUserState.getGlobalState().getUserUid();
    public String roomID = "";
    public String roomType = "3";
    public String maxMixCount = "3";
    public String speakerType = "2";
    public String appVersion = "1.0.00036";
    public boolean forMedia = false;
    /**
     * Volume bounds shared by all instances rather than set per room.
     */
    public static final int micMin = 0;
    public static final int micMax = 150;
    public static final int speakerMax = 150;
    public static final int companyMin = 0;

    /**
     * The app id and key are left out of this output.
     */
    @Override
    public String toString() {
        return "FMRoomGmeSDKConfig{" +
                "indentifier='" + indentifier + '\'' +
                ", roomID='" + roomID + '\'' +
                ", roomType='" + roomType + '\'' +
                ", maxMixCount='" + maxMixCount + '\'' +
                ", speakerType='" + speakerType + '\'' +
                ", forMedia=" + forMedia +
                '}';
    }
}
