/*
 * Constants for room-entry failures, plus a mapper from a textual error code to one of them.
 */
package cn.sytarex.orbit.manager;

/**
 *  功能描述 : orbit错误问题
 */

public class OrbitManagerErrorCode {
    // 创建surface view失败
    public static final int ERROR_CREATE_SURFACEVIEW = 1;
    // 进入房间错误
    public static final int ERROR_ENTERROOM = 2;
    // 进入房间错误: 网络原因
    public static final int ERROR_NETWORK = 3;
    // 进入房间错误：只能接受音频
    public static final int ERROR_AUDIO_ONLY = 4;
    // 进入房间错误：只能接受视频
    public static final int ERROR_VIDEO_ONLY = 5;
    // 进入房间错误：既不能接受音频也不能接受视频
    public static final int ERROR_VIDEO_AND_AUDIO = 6;
    // 创建Olive引擎异常
    public static final int ERROR_EXCEPTION = 7;
    // 进入房间错误：其他
    public static final int ERROR_ENTEROOM_OTHERERROR = 22;

    /**
     * Text that does not parse as an int, null included, gives ERROR_ENTEROOM_OTHERERROR through
     * NumberFormatException; of parsed values only -1 maps to ERROR_ENTERROOM. Example: "-1" gives
     * 2, while "404" or "x" give 22.
     */
    public static int dispatchErrorCode(String error){
        int errCode;

        try {
            errCode = Integer.parseInt(error);
        } catch (NumberFormatException e){
            return OrbitManagerErrorCode.ERROR_ENTEROOM_OTHERERROR;
        }

        int code = OrbitManagerErrorCode.ERROR_ENTEROOM_OTHERERROR;
        switch (errCode) {
            case -1: // 进入房间错误: 一般
                code = OrbitManagerErrorCode.ERROR_ENTERROOM;
                break;
            default:
                break;
        }

        return code;
    }
}
