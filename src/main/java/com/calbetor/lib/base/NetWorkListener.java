package com.calbetor.lib.base;

/**
 * Answers from makeHttpPostRequest; an errorCode of -1 means no HTTP answer came.
 */
public interface NetWorkListener {
    void onRequestSuccess(String result);

    void onRequestFailed(int errorCode, String errorMessage);
}
