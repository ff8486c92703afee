/*
 * Per-request hook applied to the request builder after the global header decorator.
 */
package com.norvenex.transport;

import okhttp3.Request;

public interface RequestTaskHeadDecorator {
    Request.Builder decorateHead(Request.Builder builder);
}
