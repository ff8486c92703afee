/*
 * Wraps music, FM and sharing endpoints as static calls. Each call builds one RequestTask, runs it
 * and reports the outcome through an ApiResult callback as a (value, exception) pair. The URL
 * comes either from the caller's argument or from MusicApiConstants, and the POST calls also carry
 * a JSON body. Every call except the lyric fetch attaches the token held in GlobalUserState's
 * global state. Success handlers parse the response string into a model bean with GsonHelper or
 * GsonTurnToolKit, while failure and error handlers report null, an empty string or false. Methods
 * that return the RequestTask give the caller a handle on a request that has already started, and
 * the class keeps no state of its own.
 */
package cybemex.project.music.musiccompany.api;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.ApiResult;

import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.fmroom.model.FMSquareAudios;
import cybemex.project.music.MusicListParseBean;
import cybemex.project.music.musiccompany.model.MusicStockParseBean;
import cybemex.project.music.musiccompany.model.MusicSubjectBean;
import cybemex.project.music.musiccompany.model.MusicTopicBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods do not share one failure convention. Some forward the exception, some report (null,
 * null), some pass a fallback value, and some skip the callback on an empty body. Callers must
 * therefore inspect both onResult arguments as described at each method.
 */
public class MusicCompanyApi {

    /**
     * 获取推荐歌曲，曲库1
     *
     * @param url
     * @param callback
     */
    public static void getRecommendSong(String url, final ApiResult<MusicStockParseBean.Data> callback) {
        // Configuring, building and executing happen in one chain, so no task reference escapes
        // and the result reaches the caller only through the callback.
        RequestTask.create().isGet(true).request(url).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getRecommendSong", result);
                        // The whole response string is parsed as MusicStockParseBean.Data, and the
                        // bean is passed on without a null check, so the callback must cope with
                        // whatever GsonHelper yields for this body.
                        MusicStockParseBean.Data data = GsonHelper.parseJsonToBean(result, MusicStockParseBean.Data.class);
                        callback.onResult(data, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getRecommendSong", "null");
                        // The failure code and message are dropped, so the caller receives (null,
                        // null) with no way to see why the server rejected the request.
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getRecommendSong", "null");
                        // Unlike the failure path, an exception during the request reaches the
                        // caller as the second argument.
                        callback.onResult(null, ex);
                    }
                }).build().execute();
    }

    /**
     * 获取音乐伴侣歌曲列表，曲库1
     *
     * @param url
     * @param callback
     */
    public static void getSongStockByStep(String url, final ApiResult<MusicStockParseBean.Data> callback) {
        RequestTask.create().isGet(true).request(url).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getSongStockByStep", result);
                        // Same parsing as getRecommendSong, with the response mapped to
                        // MusicStockParseBean.Data.
                        MusicStockParseBean.Data data = GsonHelper.parseJsonToBean(result, MusicStockParseBean.Data.class);
                        callback.onResult(data, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getSongStockByStep", "null");
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getSongStockByStep", "null");
                        // The exception is not forwarded here, so both failure paths report (null,
                        // null) and callers of this method cannot tell them apart.
                        callback.onResult(null, null);
                    }
                }).build().execute();
    }

    /**
     * 获取歌曲详情
     *
     * @param url
     * @param callback
     */
    public static void getSongDetail(String url, final ApiResult<MusicStockParseBean.Data> callback) {
        RequestTask.create().isGet(true).request(url).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Unlike the neighbouring GET calls, this success path logs nothing before
                        // parsing.
                        MusicStockParseBean.Data data = GsonHelper.parseJsonToBean(result, MusicStockParseBean.Data.class);
                        callback.onResult(data, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getSongDetail", "null");
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getSongDetail", "null");
                        // As in getSongStockByStep, an exception is reduced to (null, null).
                        callback.onResult(null, null);
                    }
                }).build().execute();
    }

    /**
     * 获取歌词
     *
     * @param url
     * @param callback
     * @return
     */
    public static RequestTask getLyric(String url, final ApiResult<String> callback) {
        try {
            // The lyric request uses the "url_custom" mode with the raw url and attaches no token,
            // unlike every other request in this class.
            RequestTask task = RequestTask.create()
                    .isGet(true)
                    .urlMode("url_custom")
                    .customUrl(url)
                    .interceptor(data -> {
                        PLog.e("MusicManager", "getLyric: " + data);
                        if (data != null) {
                            callback.onResult(data, null);
                        } else {
                            callback.onResult("", null);
                            ToastToolKit.showShort("获取歌词失败，服务器没返回");
                        }
                        return true;
                    })
                    .action(new RequestTask.RequestTaskCallBackAdapter() {
                        @Override
                        public void onFailed(int code, String msg) {
                            PLog.e("MusicManager", "getLyric: " + msg);
                            // A failure reports "" with a null error, exactly like a null response
                            // body. The caller can therefore tell a real lyric from a failure only
                            // by the string content, and an empty lyric from the server looks the
                            // same as a failure.
                            callback.onResult("", null);
                            ToastToolKit.showShort("获取歌词失败，网络问题");
                        }

                        @Override
                        public void onError(Exception ex) {
                            PLog.e("MusicManager", "getLyric: " + ex);
                            // The exception is logged and shown to the user as a toast, but it is
                            // not forwarded, so the caller again receives ("", null).
                            callback.onResult("", null);
                            ToastToolKit.showShort("获取歌词失败，网络问题");
                        }
                    }).build();
            // Execution happens inside the try, so an exception thrown while building or starting
            // the task is caught below too.
            task.execute();
            return task;
        } catch (Exception e) {
            PLog.e("MusicManager", "getLyric: " + e);
            // No toast is shown on this path; the callback receives "" and the method falls
            // through to return null.
            callback.onResult("", null);
        }
        // Null is returned only when the catch block ran, so callers that keep the returned task
        // must check it for null.
        return null;
    }

    /**
     * 获取推荐歌曲，曲库2
     *
     * @param url
     * @param callback
     */
    public static RequestTask getRecommendSong1(String url, final ApiResult<MusicListParseBean.Data> callback) {
        // The URL is logged before the request is built, so the exact query is visible even when
        // the request later fails.
        PLog.e("getRecommendSong1", "url = " + url);
        // Building the task separately from executing it lets the method hand the running task
        // back to the caller.
        RequestTask task = RequestTask.create().isGet(true).request(url).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getRecommendSong1", result);
                        // Unlike getRecommendSong, the body is parsed into MusicListParseBean.Data
                        // rather than MusicStockParseBean.Data.
                        MusicListParseBean.Data data = GsonHelper.parseJsonToBean(result, MusicListParseBean.Data.class);
                        callback.onResult(data, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getRecommendSong1", "null");
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getRecommendSong1", "null");
                        // The exception is forwarded to the caller together with a null value.
                        callback.onResult(null, ex);
                    }
                }).build();
        task.execute();
        return task;
    }

    /**
     * 获取音乐伴侣歌曲列表，曲库2
     *
     * @param url
     * @param callback
     */
    public static RequestTask getSongStockByStep1(String url, final ApiResult<MusicListParseBean.Data> callback) {
        PLog.e("getSongStockByStep1", "url = " + url);
        RequestTask task = RequestTask.create().isGet(true).request(url).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getSongStockByStep1", result);
                        // Parsed into MusicListParseBean.Data like getRecommendSong1, and passed
                        // on without a null check.
                        MusicListParseBean.Data data = GsonHelper.parseJsonToBean(result, MusicListParseBean.Data.class);
                        callback.onResult(data, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getSongStockByStep1", "null");
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getSongStockByStep1", "null");
                        // Unlike getRecommendSong1, the exception is discarded here and the error
                        // case reports (null, null).
                        callback.onResult(null, null);
                    }
                }).build();
        task.execute();
        return task;
    }

    /**
     * 获取fm电台资源
     *
     * @param callback
     */
    public static RequestTask getFMResources(String searchWord, int page, int pageSize, final ApiResult<MusicListParseBean.Data> callback) {
        // The endpoint URL takes no arguments; paging and the search term travel in the POST body
        // built next.
        String url = MusicApiConstants.Companion.getResourceUrl();
        PLog.e("getFMResources", "url = " + url);
        JSONObject jsonObject = new JSONObject();
        // For example, page 2, pageSize 20 and searchWord "jazz" give
        // {"page":2,"page_size":20,"search":"jazz"}. When searchWord is null or "",
        // TextUtils.isEmpty is true and the search key is left out entirely.
        try {
            jsonObject.put("page", page);
            jsonObject.put("page_size", pageSize);
            if (!TextUtils.isEmpty(searchWord)) {
                jsonObject.put("search", searchWord);
            }
        } catch (JSONException e) {
            // A JSONException is only printed. The request still goes out, carrying whichever keys
            // were put before the failure.
            e.printStackTrace();
        }
        // isGet(false) together with load(jsonObject) sends the body built above, along with the
        // user token.
        RequestTask task = RequestTask.create().isGet(false).request(url).load(jsonObject).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getFMResources", result);
                        MusicListParseBean.Data data = GsonHelper.parseJsonToBean(result, MusicListParseBean.Data.class);
                        callback.onResult(data, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getFMResources", "null");
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getFMResources", "null");
                        // The exception is forwarded with a null value, while onFailed above
                        // reports (null, null).
                        callback.onResult(null, ex);
                    }
                }).build();
        task.execute();
        return task;
    }

    /**
     * 获取分享歌曲资源
     *
     * @param callback
     */
    public static RequestTask getShareResources(String searchWord, int page, int pageSize, final ApiResult<MusicListParseBean.Data> callback) {
        // Same request shape as getFMResources, aimed at the endpoint from getShareResourceUrl.
        String url = MusicApiConstants.Companion.getShareResourceUrl();
        PLog.e("getShareResources", "url = " + url);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("page_size", pageSize);
            if (!TextUtils.isEmpty(searchWord)) {
                // Here the search term goes under song_name, not under the search key that
                // getFMResources uses.
                jsonObject.put("song_name", searchWord);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask task = RequestTask.create().isGet(false).request(url).load(jsonObject).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getShareResources", result);
                        // The response is parsed into the same MusicListParseBean.Data type as the
                        // FM list.
                        MusicListParseBean.Data data = GsonHelper.parseJsonToBean(result, MusicListParseBean.Data.class);
                        callback.onResult(data, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getShareResources", "null");
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getShareResources", "null");
                        callback.onResult(null, ex);
                    }
                }).build();
        task.execute();
        return task;
    }

    /**
     * 获取自己的专辑
     *
     * @param userId
     * @param page
     * @param pageSize
     * @param callback
     * @return
     */
    public static RequestTask getSelfAlbum(String userId, long page, int pageSize, final ApiResult<FMSquareAudios> callback) {
        // User id, page and page size are encoded into the URL by MusicApiConstants, so this is a
        // GET with no body. The page parameter is a long, while the POST calls above use an int.
        String url = MusicApiConstants.Companion.getSelfAlbumUrl(userId, page, pageSize);
        PLog.e("getSelfAlbum", "url = " + url);
        RequestTask task = RequestTask.create().isGet(true).request(url).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getSelfAlbum", result);
                        // The body is parsed as FMSquareAudios rather than a music list bean.
                        FMSquareAudios fmSquareAudios = GsonHelper.parseJsonToBean(result, FMSquareAudios.class);
                        callback.onResult(fmSquareAudios, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getSelfAlbum", "null");
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getSelfAlbum", "null");
                        callback.onResult(null, ex);
                    }
                }).build();
        task.execute();
        return task;
    }

    /**
     * 获取他人发布的歌曲分享
     *
     * @param userId
     * @param page
     * @param pageSize
     * @param callback
     * @return
     */
    public static RequestTask getPublicVoice(String userId, long page, int pageSize, final ApiResult<FMSquareAudios> callback) {
        // Same shape and callback contract as getSelfAlbum, with the URL built by
        // getPublicVoiceUrl.
        String url = MusicApiConstants.Companion.getPublicVoiceUrl(userId, page, pageSize);
        PLog.e("getPublicVoice", "url = " + url);
        RequestTask task = RequestTask.create().isGet(true).request(url).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getPublicVoice", result);
                        FMSquareAudios fmSquareAudios = GsonHelper.parseJsonToBean(result, FMSquareAudios.class);
                        callback.onResult(fmSquareAudios, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getPublicVoice", "null");
                        callback.onResult(null, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getPublicVoice", "null");
                        callback.onResult(null, ex);
                    }
                }).build();
        task.execute();
        return task;
    }

    /**
     * 修改歌曲的公开/私有状态
     *
     * @param songHash
     * @param state
     * @param callback
     */
    public static void changeSongState(String songHash, final boolean state, final ApiResult<Boolean> callback) {
        String url = MusicApiConstants.Companion.getChangeSongStateUrl();
        PLog.e("changeSongState", "url = " + url);
        JSONObject jsonObject = new JSONObject();
        try {
            // The song hash is sent under the key id, and the boolean under share_status. For
            // example, ("abc", true) gives {"id":"abc","share_status":true}.
            jsonObject.put("id", songHash);
            jsonObject.put("share_status", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create().isGet(false).request(url).load(jsonObject).
                withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("changeSongState", result);
                        // The response body is only logged. Success is reported by echoing the
                        // requested state, so the value is what the caller asked for, not a value
                        // read back from the server.
                        callback.onResult(state, null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("changeSongState", "" + msg);
                        // Failure reports false with a null error, which is the same pair a
                        // successful call with state false reports. When setting a song to false,
                        // the callback arguments alone therefore do not show whether the change
                        // happened.
                        callback.onResult(false, null);
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("changeSongState", "" + ex.getMessage());
                        // A request exception still reports false, but this time it carries the
                        // exception.
                        callback.onResult(false, ex);
                    }
                }).build().execute();
    }

    /**
     * 获取主题列表
     *
     * @param page
     * @param pageSize
     */
    public static void getRecommendTopic(int page, int pageSize, String topic, ApiResult<MusicTopicBean> callback) {
        // Page, page size and topic all become part of the URL through MusicApiConstants.
        String url = MusicApiConstants.Companion.getRecommendTopic(page, pageSize, topic);
        PLog.e("getRecommendTopic", "url: " + url);
        RequestTask.create().isGet(true).request(url).withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getRecommendTopic", "" + result);
                        // A null or empty response body produces no callback at all, so a caller
                        // waiting on this request receives nothing in that case.
                        if (!TextUtils.isEmpty(result)) {
                            // Parsing uses GsonTurnToolKit here instead of GsonHelper.
                            MusicTopicBean musicTopicBean = GsonTurnToolKit.turn(result, MusicTopicBean.class);
                            if (callback != null) {
                                callback.onResult(musicTopicBean, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getRecommendTopic", "" + msg);
                        if (callback != null) {
                            callback.onResult(null, null);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getRecommendTopic", "" + ex);
                        callback.onResult(null, ex);
                    }
                }).build().execute();
    }


    /**
     * 获取主题内容列表
     *
     * @param topic
     * @param page
     */
    public static void getTopicByKeyword(String topic, int page, ApiResult<MusicSubjectBean> callback) {
        // Note the argument order: page comes before topic in the URL builder call, the reverse of
        // this method's own parameters.
        String url = MusicApiConstants.Companion.getTopicByKeyword(page, topic);
        PLog.e("getTopicByKeyword", "url: " + url);
        RequestTask.create().isGet(true).request(url).withToken(GlobalUserState.getGlobalState().getToken()).
                action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        PLog.e("getTopicByKeyword", "" + result);
                        // As in getRecommendTopic, an empty body means the callback is never
                        // called.
                        if (!TextUtils.isEmpty(result)) {
                            // The body is parsed into MusicSubjectBean with GsonTurnToolKit.
                            MusicSubjectBean musicSubjectBean = GsonTurnToolKit.turn(result, MusicSubjectBean.class);
                            if (callback != null) {
                                callback.onResult(musicSubjectBean, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        PLog.e("getTopicByKeyword", "" + msg);
                        if (callback != null) {
                            callback.onResult(null, null);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        PLog.e("getTopicByKeyword", "" + ex);
                        callback.onResult(null, ex);
                    }
                }).build().execute();
    }

    /**
     * 收藏歌曲
     *
     * @param songType 歌曲类型
     * @param songId
     * @param hash
     * @param callback
     */
    public static void doCollectSong(int songType, String songId, String hash, ApiResult<String> callback) {
        String url = MusicApiConstants.Companion.getDoCollectAPI();
        JSONObject jsonObject = new JSONObject();
        try {
            // For example, songType 1, songId "42" and hash "abc" give
            // {"song_type":1,"song_id":"42","hash":"abc"}. A JSONException is only printed, and
            // the request is still sent.
            jsonObject.put("song_type", songType);
            jsonObject.put("song_id", songId);
            jsonObject.put("hash", hash);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same POST, body and token settings as the other calls are applied here, only in a
        // different order in the chain.
        RequestTask.create().isGet(false).load(jsonObject).withToken(GlobalUserState.getGlobalState().getToken()).request(url).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String result) {
                // The raw response string is handed over unparsed, and an empty or null body
                // produces no callback.
                if (!TextUtils.isEmpty(result) && callback != null) {
                    callback.onResult(result, null);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    //收藏失败
                    callback.onResult(msg, new ApiFailedException(msg));
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callback != null) {
                    //收藏失败
                    callback.onResult(null, ex);
                }
            }
        }).build().execute();
    }

    /**
     * 取消收藏歌曲
     *
     * @param songType 歌曲类型
     * @param songId
     * @param hash
     * @param callback
     */
    public static void unCollectSong(int songType, String songId, String hash, ApiResult<String> callback) {
        // Same body layout and callback contract as doCollectSong, sent to the URL from
        // getUnCollectAPI.
        String url = MusicApiConstants.Companion.getUnCollectAPI();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("song_type", songType);
            jsonObject.put("song_id", songId);
            jsonObject.put("hash", hash);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask.create().isGet(false).load(jsonObject).withToken(GlobalUserState.getGlobalState().getToken()).request(url).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result) && callback != null) {
                    // As in doCollectSong, the raw response string is returned only when it is
                    // non-empty.
                    callback.onResult(result, null);

                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    // The failure message appears as both the value and the ApiFailedException
                    // message, so callers must check the error before using the value.
                    callback.onResult(msg, new ApiFailedException(msg));
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callback != null) {
                    callback.onResult(null, ex);
                }
            }
        }).build().execute();
    }

    /**
     * Posts a paging request, optionally filtered by song_name, to the URL from getCollectsAPI. It
     * parses the reply into MusicListParseBean.Data with GsonTurnToolKit and returns the task
     * after starting it.
     */
    public static RequestTask getCollectSongs(int page, int pageSize, String songName, ApiResult<MusicListParseBean.Data> callback) {
        String url = MusicApiConstants.Companion.getCollectsAPI();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("page_size", pageSize);
            // song_name is added only when songName is non-empty. For example, page 1, pageSize 10
            // and songName "" give {"page":1,"page_size":10}.
            if (!TextUtils.isEmpty(songName)) {
                jsonObject.put("song_name", songName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestTask task = RequestTask.create().isGet(false).load(jsonObject).withToken(GlobalUserState.getGlobalState().getToken()).request(url).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String result) {
                // Parsing happens only when the body is non-empty and a callback exists, so an
                // empty body yields no callback.
                if (!TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        MusicListParseBean.Data data = GsonTurnToolKit.turn(result, MusicListParseBean.Data.class);
                        callback.onResult(data, null);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    // Unlike doCollectSong, the value here is null and only the ApiFailedException
                    // carries the server message.
                    callback.onResult(null, new ApiFailedException(msg));
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callback != null) {
                    callback.onResult(null, ex);
                }
            }
        }).build();

        // The task is executed before it is returned, so the caller always receives a request that
        // has already started.
        task.execute();

        return task;
    }

}
