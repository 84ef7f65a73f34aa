package com.ralterel.billingutilities;

/** The store's response code, or one of IabHelper's own, with a message. 0 is success. */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }

    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

    public boolean isFailure() { return !isSuccess(); }

    public String toString() { return mMessage + ": " + mResponse; }
}
