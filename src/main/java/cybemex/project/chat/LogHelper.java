/*
 * Writes info logs under the fixed ChatConversation tag.
 */
package cybemex.project.chat;

import com.garteria.PLog;

public class LogHelper {

    private static final String TAG = "ChatConversation";

    public static void printLog(String log){
        PLog.i(TAG,log);
    }
}
