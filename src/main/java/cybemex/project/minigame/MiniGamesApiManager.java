/*
 * Static wrappers for the mini-game HTTP endpoints. Each method builds a RequestTask with a token
 * and path, then folds the three transport callbacks into one ApiResult call: either a parsed
 * result with a null error, or a null result with an exception. Server-side failures arrive in
 * onFailed and become either a plain Exception with the message or an ApiFailedException that
 * keeps the errno, depending on the method. Transport errors in onError become a NetWorkException,
 * and the original error is dropped. The apiResult argument may be null, and every callback checks
 * it before reporting.
 */
package cybemex.project.minigame;

import cn.sytarex.support.GsonHelper;

import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.ApiResult;

import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.minigame.model.MiniGameRecordReport;
import cybemex.project.minigame.model.MiniGameRoomList;
import cybemex.project.minigame.model.MiniGamesInfo;
import cybemex.project.minigame.model.MiniGamesListResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniGamesApiManager {

    /**
     * For example, isInLobby true requests /game/list?in_lobby=1. The token is read from the
     * global user state at call time, and the request is built with isGet(false), unlike the
     * notice and score lookups.
     */
    public static void GetMiniGamesList(boolean isInLobby, ApiResult<MiniGamesListResult> apiResult) {
        String url = "/game/list";
        if (isInLobby)
            url += "?in_lobby=1";
        RequestTask.create().isGet(false).withToken(GlobalUserState.getGlobalState().getToken()).request(url).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String response) {
                // The parse is not caught here, and when it yields null, as Gson does for an empty
                // body, the caller is never called back.
                MiniGamesListResult result = GsonHelper.getGson().fromJson(response, MiniGamesListResult.class);
                if (result != null && apiResult != null) {
                    apiResult.onResult(result, null);
                }
            }

            @Override
            public void onFailed(int errno, String message) {
                if (apiResult != null) {
                    // Only the message is kept; the errno is discarded.
                    apiResult.onResult(null, new Exception(message));
                }
            }

            @Override
            public void onError(Exception error) {
                if (apiResult != null) {
                    apiResult.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }

    public static void GetMiniGamesList(ApiResult<MiniGamesListResult> apiResult) {
        // Shorthand that requests the list without the lobby query.
        GetMiniGamesList(false, apiResult);
    }

    public static void GetMiniGamesNotice(ApiResult<MiniGamesInfo> apiResult) {
        // The game count is fixed in the query string.
        String url = "/game/notices_v2?game_count=4";
        RequestTask.create().isGet(true).withToken(GlobalUserState.getGlobalState().getToken()).request(url).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String response) {
                MiniGamesInfo result = GsonHelper.getGson().fromJson(response, MiniGamesInfo.class);
                if (result != null && apiResult != null) {
                    apiResult.onResult(result, null);
                }
            }

            @Override
            public void onFailed(int errno, String message) {
                if (apiResult != null) {
                    apiResult.onResult(null, new Exception(message));
                }
            }

            @Override
            public void onError(Exception error) {
                if (apiResult != null) {
                    apiResult.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }

    /**
     * Uses the token passed in rather than the one in the global user state.
     */
    public static void GetMiniGameRoomList(String token, ApiResult<MiniGameRoomList> apiResult) {
        try {
            RequestTask.create().isGet(true)
                    .withToken(token)
                    .request("/room/pair/all")
                    .withToken(token)
                    .action(new RequestTaskCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // A parse failure here is reported as a NetWorkException, the same
                                // as a transport error, and a null parse result is passed to the
                                // caller as a success.
                                MiniGameRoomList minigameRoomList = GsonTurnToolKit.turn(response, MiniGameRoomList.class);
                                if (apiResult != null) {
                                    apiResult.onResult(minigameRoomList, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (apiResult != null) {
                                    apiResult.onResult(null, new NetWorkException());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int errno, String message) {
                            if (apiResult != null) {
                                // The server errno is kept in ApiFailedException so callers can
                                // tell failure codes apart.
                                apiResult.onResult(null, new ApiFailedException(errno, message));
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            if (apiResult != null) {
                                apiResult.onResult(null, new NetWorkException());
                            }
                        }
                    }).build().execute();
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request end here and are only
            // printed; apiResult gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * info is serialized by Gson and re-parsed into a JSONObject for the request body; a
     * JSONException from that step skips the request and goes to the outer catch with no callback.
     */
    public static void GetGameRank(String token, MiniGameRecordReport info, ApiResult<Integer> apiResult) {
        try {
            RequestTask.create().isGet(false)
                    .withToken(token).request("/game/get_game_rank")
                    .load(new JSONObject(GsonHelper.getGson().toJson(info)))
                    .action(new RequestTaskCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when rank is missing or not numeric, so such a
                                // response reaches the caller as rank 0 with no error.
                                int rank = jsonObject.optInt("rank");
                                if (apiResult != null) {
                                    apiResult.onResult(rank, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (apiResult != null) {
                                    apiResult.onResult(null, new NetWorkException());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int errno, String message) {
                            if (apiResult != null) {
                                apiResult.onResult(null, new ApiFailedException(errno, message));
                            }

                        }

                        @Override
                        public void onError(Exception error) {
                            if (apiResult != null) {
                                apiResult.onResult(null, new NetWorkException());
                            }
                        }
                    }).build().execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void GetSingleGameScore(final String gameType, ApiResult<MiniGamesListResult.MiniSingleGameScore> apiResult) {
        // The response is one JSON object keyed by game type; only the entry under gameType is
        // parsed.
        RequestTask.create().isGet(true).withToken(GlobalUserState.getGlobalState().getToken()).request("/game/get_single_game_rank_score").action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When gameType is not a key, optString returns an empty string and Gson
                    // yields null for it, so the caller gets an Exception with an empty message
                    // from the else branch.
                    String json = jsonObject.optString(gameType);
                    // Only JSONException is caught around this block, so a Gson syntax error on
                    // the entry escapes onSuccess.
                    MiniGamesListResult.MiniSingleGameScore result = GsonHelper.getGson().fromJson(json, MiniGamesListResult.MiniSingleGameScore.class);
                    if (result != null && apiResult != null) {
                        apiResult.onResult(result, null);
                    } else if (apiResult != null) {
                        apiResult.onResult(null, new Exception(""));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object lands here and reaches the caller as a
                    // NetWorkException.
                    e.printStackTrace();
                    if (apiResult != null) {
                        apiResult.onResult(null, new NetWorkException());
                    }
                }
            }

            @Override
            public void onFailed(int errno, String message) {
                if (apiResult != null) {
                    // As in GetMiniGamesList, only the message is kept and the errno is dropped.
                    apiResult.onResult(null, new Exception(message));
                }

            }

            @Override
            public void onError(Exception error) {
                if (apiResult != null) {
                    apiResult.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }
}
