/*
 * Shared constants for the app-upgrade flow: the broadcast action and extra keys that carry
 * download state, the notification type codes 1002 to 1006 stored under EXTRA_NOTIFICATION_TYPE,
 * and the error codes stored under ERROR_CODE.
 */
package cybemex.project.common.upgrade;

public interface IUpgradeServiceDefines {

    public static final String ACTION_NOTIFICATION = "com.xiaobanhui.werewolf.notification";
    public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";

    public static final String PROCESS = "process";
    public static final String DOWNLOAD_PATH = "file_path";
    public static final String ERROR_CODE = "error_code";
    public static final String UPDATE_PARAM_CHANNEL = "channel";
    public static final String UPDATE_DETAIL = "update_detail";

    // notification type
    public static final int ACTION_BEGIN_DOWNLOAD = 1002;
    public static final int ACTION_DOWNLOAD_PROCESS = 1003;
    public static final int ACTION_FINISH_DOWNLOAD = 1004;
    public static final int ACTION_DOWNLOAD_ERROR = 1005;
    public static final int ACTION_CHECK_UPDATE = 1006;

    // error type
    public static final int ERROR_CODE_CHECK_FILE = 1;
    /**
     * UpgradeService sends this for a thrown exception or an HTTP status other than 200 or 206;
     * code 1 instead marks a failed file check.
     */
    public static final int ERROR_CDOE_NETWORK = 2;


}
