/*
 * Sends the family creation request. createFamily copies the five fields of
 * FamilyCreateRequestParams into request parameters, issues a POST to /group/create_v2
 * authenticated with the params' token, and parses the success body into a FamilyInfoApiResult for
 * the caller.
 */
package com.cybemex.family;

import com.garteria.logger.LogUtil;
import com.norvenex.transport.LightRequestTaskCallBack;
import com.norvenex.transport.RequestTask;
import com.cybemex.family.bean.FamilyCreateRequestParams;
import com.cybemex.lib_tools.network.RequestParams;
import com.mirezo.action.ApiResult;

import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.tool.GsonParser;

public class FamilyAPI {

    public static RequestTask createFamily(FamilyCreateRequestParams params, ApiResult<FamilyInfoApiResult> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("name", params.getName());
        requestParams.put("desc", params.getDesc());
        requestParams.put("image", params.getImage());
        requestParams.put("image_id", params.getImage_id());
        requestParams.put("country_code", params.getCountry_code());
        RequestTask task = RequestTask.create().isGet(false).request("/group/create_v2")
                .load(requestParams).withToken(params.getToken())
                .action(new LightRequestTaskCallBack(callback) {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d(data);
                        FamilyInfoApiResult result = GsonParser.parseToBean(data, FamilyInfoApiResult.class);
                        // A null second argument signals success; the callback receives whatever
                        // GsonParser produced from the raw body.
                        callback.onResult(result, null);
                    }
                }).build();
        // The task is started before it is returned, so callers get a running task rather than one
        // they must start themselves.
        task.execute();
        return task;
    }
}
