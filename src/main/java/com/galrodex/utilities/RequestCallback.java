package com.galrodex.utilities;

public interface RequestCallback {
    /** result: the answer as a JSONObject. */
    void onSuccess(Object result);

    /** errorMsg: why there is no JSON answer. */
    void onFail(Object errorMsg);
}
