package com.hy.gametools.utils;

/** What one request gave: the answer's text, or the exception that ended it. */
public class CallBackResult {
    public String backString;
    public Exception exception;
}
