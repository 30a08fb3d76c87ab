/*
 * Pairs a status code with a Bundle of result data; the Bundle is stored and returned as passed,
 * not copied.
 */
package com.jalvitia.server_api;

import android.os.Bundle;

public class RequestResult {
    private final int mStatusCode;
    private final Bundle mResultData;

    public RequestResult(int statusCode, Bundle resultData) {
        mStatusCode = statusCode;
        mResultData = resultData;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Bundle getResultData() {
        return mResultData;
    }
}
