package com.calbetor.lib.base;

/**
 * Receives one result string from an asynchronous call.
 */
public interface OnCallBackListener {
    void onCallBack(String result);
}
