/*
 * Request lifecycle: start on the caller's thread, then end or exception on the main looper.
 */
package com.hy.gametools.utils;

public interface UrlRequestCallBack {
    void urlRequestStart(CallBackResult callBackResult);

    void urlRequestEnd(CallBackResult callBackResult);

    void urlRequestException(CallBackResult callBackResult);
}
