package cybemex.project.common.engine.gme;

import android.content.Intent;

/**
 * Reads the result the GME engine puts into an event's intent: "result" is the error code (0 is
 * success) and "error_info" its message.
 */
public class TMGCallbackHelper {

    public static class ParamsData {
        public int nErrCode;
        public String strErrMsg;
    }

    public static ParamsData ParseIntentParams2(Intent data) {
        ParamsData params = new ParamsData();
        params.nErrCode = data.getIntExtra("result", -1);
        params.strErrMsg = data.getStringExtra("error_info");
        return params;
    }

    public static ParamsData ParseAudioDeviceInfoIntent(Intent data) {
        return ParseIntentParams2(data);
    }
}
