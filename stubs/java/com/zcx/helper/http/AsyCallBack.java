// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.http;

/**
 * Callbacks of one request execution, all on the main thread, in this order: onStart, then onSuccess
 * (the parser returned non-null) or onFail (null, an exception, or a transport error), then onEnd.
 * type is the value given to execute (0 when none).
 */
public class AsyCallBack<T> {

    public void onStart(int type) throws Exception {
    }

    public void onSuccess(String toast, int type, T t) throws Exception {
    }

    public void onFail(String toast, int type) throws Exception {
    }

    public void onEnd(String toast, int type) throws Exception {
    }
}
