/*
 * Static helpers that build, start and return one RequestTask per account operation: logins by
 * uid, phone or social token, verification codes, registration, password reset and change, and
 * captcha settings. Each method builds either a POST parameter map or a GET URL with
 * percent-encoded query values, then executes the task before returning it. The JSON reply is
 * parsed with GsonParser into UserBean, VerifyCodeResponse, BaseBean or CaptchaBean and passed to
 * ApiResult.onResult(value, error). The optional adid, gps_adid, android_id, captcha_result and
 * country_code keys are sent only when their values are non-empty.
 */
package com.cybemex.login;

import android.text.TextUtils;

import com.garteria.logger.LogUtil;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.LightRequestTaskCallBack;
import com.norvenex.transport.RequestTask;
import com.cybemex.lib_tools.network.RequestParams;
import com.cybemex.login.mvp.BaseBean;
import com.cybemex.login.register.RegisterRequest;
import com.cybemex.login.verify.VerifyCodeRequest;
import com.cybemex.login.verify.VerifyCodeResponse;
import com.mirezo.action.ApiResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cybemex.project.bean.UserBean;
import cybemex.project.common.tool.GsonParser;

public class LoginAPI {

    public static final String URI_UID = "/auth/login/uid";
    public static final String URI_PHONE = "/account/login";

    //验证手机号
    public static final String URI_REG_CODE = "/account/regCode";

    //login by uid
    public static RequestTask loginByUID(String uid, String password, String adid, String googleadid,
                                         String androidId, String captchaResult, final ApiResult<UserBean> callback) {
        // The POST body always carries uid and password, even when they are null or empty; the
        // four optional keys are left out entirely for empty values rather than sent as empty
        // strings.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("password", password);
        if (!TextUtils.isEmpty(adid)) params.put("adid", adid);
        if (!TextUtils.isEmpty(googleadid)) params.put("gps_adid", googleadid);
        if (!TextUtils.isEmpty(androidId)) params.put("android_id", androidId);
        if (!TextUtils.isEmpty(captchaResult)) params.put("captcha_result", captchaResult);

        // The task is built as a POST and started here, so the task handed back is already running
        // and the caller does not start it.
        RequestTask request = RequestTask
                .create()
                .isGet(false)
                .request(URI_UID)
                .load(params)
                .action(new LightRequestTaskCallBack(callback) {
                    // Only the success path is overridden here; the callback is also given to the
                    // LightRequestTaskCallBack constructor, and other outcomes are left to that
                    // class. Unlike the interceptor-based methods, an exception from parseToBean
                    // is not caught in this method.
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        UserBean response = GsonParser.parseToBean(result, UserBean.class);
                        callback.onResult(response, null);
                    }
                })
                .build();
        request.execute();
        return request;
    }

    //login by phone
    public static RequestTask loginByPhone(String phone, String password, String adid, String googleadid,
                                           String androidId, String captchaResult, final ApiResult<UserBean> callback) {
        // This method has the same shape as loginByUID, except that the account key is phone and
        // the path is URI_PHONE.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        if (!TextUtils.isEmpty(adid)) params.put("adid", adid);
        if (!TextUtils.isEmpty(googleadid)) params.put("gps_adid", googleadid);
        if (!TextUtils.isEmpty(androidId)) params.put("android_id", androidId);
        if (!TextUtils.isEmpty(captchaResult)) params.put("captcha_result", captchaResult);
        RequestTask request = RequestTask
                .create()
                .isGet(false)
                .request(URI_PHONE)
                .load(params)
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        UserBean response = GsonParser.parseToBean(result, UserBean.class);
                        callback.onResult(response, null);
                    }
                })
                .build();
        request.execute();
        return request;
    }

    /**
     * The phone number goes in the GET query string after encoding, so "+86 138" is sent as
     * "?phone=%2B86+138".
     */
    public static RequestTask getVerifyCode(String phone, ApiResult<VerifyCodeResponse> callback) {
        StringBuilder builder = new StringBuilder();
        builder.append(URI_REG_CODE + "?phone=" + encodeQueryValue(phone));
        String url = builder.toString();
        RequestTask request = RequestTask.create()
                .isGet(true)
                .request(url)
                .interceptor((result) -> {
                    try {
                        LogUtil.d(result);
                        callback.onResult(GsonParser.parseToBean(result, VerifyCodeResponse.class), null);
                    } catch (Exception ex) {
                        callback.onResult(null, ex);
                    }
                    return true;
                })
                .build();
        request.execute();
        return request;
    }


    /**
     * The request must be non-null because it is read at once. getAllPhone and getCode are each
     * encoded separately before they are joined into the query.
     */
    public static RequestTask verifyCode(VerifyCodeRequest verifyCodeRequest, ApiResult<VerifyCodeResponse> callback) {
        StringBuilder builder = new StringBuilder();
        builder.append("/account/verify?phone=" + encodeQueryValue(verifyCodeRequest.getAllPhone()) + "&code=" + encodeQueryValue(verifyCodeRequest.getCode()));
        String url = builder.toString();
        RequestTask request = RequestTask.create()
                .isGet(true)
                .request(url)
                .interceptor((result) -> {
                    try {
                        LogUtil.d(result);
                        callback.onResult(GsonParser.parseToBean(result, VerifyCodeResponse.class), null);
                    } catch (Exception ex) {
                        callback.onResult(null, ex);
                    }
                    return true;
                })
                .build();
        request.execute();
        return request;
    }


    /**
     * A null request returns null and sends nothing, so callers must null-check the task they get
     * back.
     */
    public static RequestTask register(RegisterRequest registerRequest, final ApiResult<UserBean> callback) {
        if (registerRequest == null) {
            return null;
        }
        // The six profile fields are put unconditionally, so null getter values reach
        // RequestParams as they are; only the three identifiers and country_code are filtered by
        // TextUtils.isEmpty.
        RequestParams params = new RequestParams();
        params.put("name", registerRequest.getName());
        params.put("password", registerRequest.getPassword());
        params.put("phone", registerRequest.getPhone());
        params.put("gender", registerRequest.getGender());
        params.put("code", registerRequest.getCode());
        params.put("avatar", registerRequest.getImage());
        if (!TextUtils.isEmpty(registerRequest.getAdId())) params.put("adid", registerRequest.getAdId());
        if (!TextUtils.isEmpty(registerRequest.getGoogleAdId())) params.put("gps_adid", registerRequest.getGoogleAdId());
        if (!TextUtils.isEmpty(registerRequest.getAndroidId())) params.put("android_id", registerRequest.getAndroidId());
        if (!TextUtils.isEmpty(registerRequest.getCountry_code()))
            params.put("country_code", registerRequest.getCountry_code());
        RequestTask request = RequestTask
                .create()
                .isGet(false)
                .request("/account/register")
                .load(params)
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String send) {
                        LogUtil.d(send);
                        UserBean response = GsonParser.parseToBean(send, UserBean.class);
                        callback.onResult(response, null);
                    }
                })
                .build();
        request.execute();
        return request;
    }


    /**
     * This method is identical to getVerifyCode except that it calls the /account/changeCode path.
     */
    public static RequestTask getVerifyCode2(String phone, ApiResult<VerifyCodeResponse> callback) {
        StringBuilder builder = new StringBuilder();
        builder.append("/account/changeCode?phone=" + encodeQueryValue(phone));
        String url = builder.toString();
        RequestTask request = RequestTask.create()
                .isGet(true)
                .request(url)
                .interceptor((result) -> {
                    try {
                        LogUtil.d(result);
                        callback.onResult(GsonParser.parseToBean(result, VerifyCodeResponse.class), null);
                    } catch (Exception ex) {
                        callback.onResult(null, ex);
                    }
                    return true;
                })
                .build();
        request.execute();
        return request;
    }


    /**
     * Every value, including the new password from getPsw, travels in the GET query string. Each
     * value is encoded on its own so that '&' or '=' inside it cannot split the query: password
     * "a&b" is sent as "a%26b".
     */
    public static RequestTask resetPassword(VerifyCodeRequest request, ApiResult<VerifyCodeResponse> callback) {
        StringBuilder builder = new StringBuilder();
        builder.append("/account/changePassword?phone=" + encodeQueryValue(request.getAllPhone()) + "&code=" + encodeQueryValue(request.getCode()) + "&password=" + encodeQueryValue(request.getPsw()));
        if (!TextUtils.isEmpty(request.getAdId())) builder.append("&adid=" + encodeQueryValue(request.getAdId()));
        if (!TextUtils.isEmpty(request.getGoogleAdId())) builder.append("&gps_adid=" + encodeQueryValue(request.getGoogleAdId()));
        if (!TextUtils.isEmpty(request.getAndroidId())) builder.append("&android_id=" + encodeQueryValue(request.getAndroidId()));
        String url = builder.toString();
        RequestTask task = RequestTask.create()
                .isGet(true)
                .request(url)
                .interceptor((result) -> {
                    try {
                        LogUtil.d(result);
                        callback.onResult(GsonParser.parseToBean(result, VerifyCodeResponse.class), null);
                    } catch (Exception ex) {
                        callback.onResult(null, ex);
                    }
                    return true;
                })
                .build();
        task.execute();
        return task;
    }

    /**
     * This is the only method in the class that attaches a session token. The token is read from
     * GlobalUserState when the task is built, so a logged-in state must already exist; the new
     * password is the only required field.
     */
    public static RequestTask changePassword(String password, String adid, String googleadid,
                                             String androidId, final ApiResult<BaseBean> callback) {
        RequestParams params = new RequestParams();
        params.put("password", password);
        if (!TextUtils.isEmpty(adid)) params.put("adid", adid);
        if (!TextUtils.isEmpty(googleadid)) params.put("gps_adid", googleadid);
        if (!TextUtils.isEmpty(androidId)) params.put("android_id", androidId);
        RequestTask request = RequestTask
                .create()
                .isGet(false)
                .request("/auth/login/set_password")
                .load(params)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .interceptor((result) -> {
                    try {
                        LogUtil.d(result);
                        callback.onResult(GsonParser.parseToBean(result, BaseBean.class), null);
                    } catch (Exception ex) {
                        callback.onResult(null, ex);
                    }
                    return true;
                })
                .build();
        request.execute();
        return request;
    }

    //login by weChat
    public static RequestTask loginByWeChat(String code, String adid, String googleadid,
                                            String androidId, final ApiResult<UserBean> callback) {
        // Unlike the other token logins, this one is a GET with the authorization code in the URL.
        // The optional identifiers are appended as extra encoded query pairs.
        StringBuilder builder = new StringBuilder();
        builder.append("/auth/weixin/callback?code=" + encodeQueryValue(code));
        if (!TextUtils.isEmpty(adid)) builder.append("&adid=" + encodeQueryValue(adid));
        if (!TextUtils.isEmpty(googleadid)) builder.append("&gps_adid=" + encodeQueryValue(googleadid));
        if (!TextUtils.isEmpty(androidId)) builder.append("&android_id=" + encodeQueryValue(androidId));
        String url = builder.toString();

        RequestTask request = RequestTask
                .create()
                .isGet(true)
                .request(url)
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        UserBean response = GsonParser.parseToBean(result, UserBean.class);
                        callback.onResult(response, null);
                    }
                })
                .build();
        request.execute();
        return request;
    }

    //login by FB
    public static RequestTask loginByFB(String access_token, String adid, String googleadid,
                                        String androidId, final ApiResult<UserBean> callback) {
        // The token goes in the POST body under access_token; the identifiers follow the same
        // empty-value filtering as the other logins.
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        if (!TextUtils.isEmpty(adid)) params.put("adid", adid);
        if (!TextUtils.isEmpty(googleadid)) params.put("gps_adid", googleadid);
        if (!TextUtils.isEmpty(androidId)) params.put("android_id", androidId);
        RequestTask request = RequestTask
                .create()
                .isGet(false)
                .request("/auth/facebook")
                .load(params)
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        UserBean response = GsonParser.parseToBean(result, UserBean.class);
                        callback.onResult(response, null);
                    }
                })
                .build();
        request.execute();
        return request;
    }

    //login by google
    public static RequestTask loginByGoogle(String token, String adid, String googleadid,
                                            String androidId, final ApiResult<UserBean> callback) {
        // The token is sent under the id_token key; the rest of the flow matches loginByFB.
        RequestParams params = new RequestParams();
        params.put("id_token", token);
        if (!TextUtils.isEmpty(adid)) params.put("adid", adid);
        if (!TextUtils.isEmpty(googleadid)) params.put("gps_adid", googleadid);
        if (!TextUtils.isEmpty(androidId)) params.put("android_id", androidId);
        RequestTask request = RequestTask
                .create()
                .isGet(false)
                .load(params)
                .request("/auth/google/callback")
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        UserBean response = GsonParser.parseToBean(result, UserBean.class);
                        callback.onResult(response, null);
                    }
                })
                .build();
        request.execute();
        return request;
    }


    /**
     * The api value appears twice: raw in the path's query string and again in params. It does not
     * pass through encodeQueryValue, so callers must pass a URL-safe value.
     */
    public static RequestTask getCaptchaConfig(String api, ApiResult<CaptchaBean> callback) {
        String path = "/captcha/api?api=" + api;
        RequestParams params = new RequestParams();
        params.put("api", api);
        RequestTask task = RequestTask.create()
                .urlMode("url_parent")
                .isGet(true)
                .load(params)
                .request(path)
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d("getCaptchaConfig result: " + result);
                        CaptchaBean response = GsonParser.parseToBean(result, CaptchaBean.class);
                        callback.onResult(response, null);
                    }
                })
                .build();
        task.execute();
        return task;
    }

    /**
     * Percent-encodes one query value as UTF-8, turning a space into '+'. String.valueOf turns
     * null into the text "null", so a null argument is sent as "null" rather than being left out.
     * Java always supports UTF-8, so the catch that returns the raw text is not expected to run.
     */
    private static String encodeQueryValue(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
