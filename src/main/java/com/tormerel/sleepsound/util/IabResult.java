/*
 * Holds a response code and a message; only the message has a getter.
 */
package com.tormerel.sleepsound.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
