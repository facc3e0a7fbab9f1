/*
 * Stand-in for okhttputils (com.zhy.http.okhttp; no registry serves it): only the members the PDF SDK calls.
 * Real HTTP through the served okhttp3; callbacks run on the main thread; an HTTP error status is an error.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Runs on the network thread; the result goes to onResponse on the main thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public void inProgress(float progress, long total) {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
