/*
 * Stand-in for okhttputils (com.zhy.http.okhttp; no registry serves it): only the members the PDF SDK calls.
 * Real HTTP through the served okhttp3; callbacks run on the main thread; an HTTP error status is an error.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private String mUrl;

    public GetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(mUrl).get().build());
    }
}
