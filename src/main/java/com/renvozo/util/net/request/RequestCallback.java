package com.renvozo.util.net.request;

/**
 * Result of an asynchronous request: the HTTP status (-1 when no response arrived) and the body as
 * a String (an ErrorMessages text when no response arrived).
 */
public abstract class RequestCallback {
    public abstract void onResponse(int httpStatus, Object body);
}
