package com.norvenex.transport;

/**
 * A callback that ignores every outcome unless a subclass overrides it.
 */
public class EmptyRequestTaskCallBack extends RequestTask.RequestTaskCallBackAdapter {
}
