/*
 * Value object carrying one integer error code; the constants name audio capture and playback
 * failures.
 */
package cn.sytarex.orbit;

/**
 *  功能描述 : Orbit框架出现的错误
 */

public class OrbitError {
    /**
     * All named codes are negative; the constructor accepts any int without checking, so unlisted
     * codes pass through unchanged.
     */
    public static final int AUDIO_RECORD_NO_PERMISSION              = -1;
    public static final int AUDIO_RECORD_BEEN_RACE                  = -2; 
    public static final int AUDIO_RECORD_INIT_ERROR                 = -4; 
    public static final int AUDIO_RECORD_START_ERROR                = -5; 
    public static final int AUDIO_RECORD_ERROR                      = -6;
    public static final int AUDIO_TRACK_INIT_ERROR                  = -7;
    public static final int AUDIO_TRACK_START_ERROR                 = -8;
    public static final int AUDIO_TRACK_ERROR                       = -9;
    
    private int errorCode;
    public OrbitError(int errorCode){
        this.errorCode = errorCode;
    }
    
    public int getErrorCode(){
        return errorCode;
    }
}
