package com.mirezo.action;

/**
 * The result of an API call: the value on success, or the exception that ended it.
 */
public interface ApiResult<T> {

    void onResult(T result, Exception e);
}
