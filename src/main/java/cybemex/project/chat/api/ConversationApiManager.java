/*
 * Fetches the feedback user info from the chat server with a GET request that carries the current
 * global token, and hands the parsed result to a caller-supplied callback. Each transport outcome
 * maps to one onResult call: parsed data with a null error, null data with an ApiFailedException
 * holding the server's code and message, or null data with a NetWorkException. A null callback
 * does not stop the request; its outcome is simply dropped.
 */
package cybemex.project.chat.api;

import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.ApiResult;

import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.model.http.ServerResultFeedBackUserInfo;
import cybemex.project.common.tool.GsonTurnToolKit;

public class ConversationApiManager {

    public static void GetFeedBackUserInfo(ApiResult<ServerResultFeedBackUserInfo> result) {
        RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/chat_system/get_feedback_userinfo")
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        ServerResultFeedBackUserInfo info = GsonTurnToolKit.turn(response, ServerResultFeedBackUserInfo.class);
                        if (result != null) {
                            result.onResult(info, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        if (result != null) {
                            // The code and message from the failure callback are kept in the
                            // exception, so callers can tell a server rejection apart from a
                            // connection problem.
                            result.onResult(null, new ApiFailedException(code, error));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            // The caught exception e is not passed on; callers only ever see a
                            // plain NetWorkException for this path.
                            result.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }
}
