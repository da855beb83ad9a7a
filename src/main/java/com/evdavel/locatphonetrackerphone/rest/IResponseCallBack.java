/*
 * Callbacks for a response object, plain success, an error message, and onSendCodeSuccess.
 */
package com.evdavel.locatphonetrackerphone.rest;

public interface IResponseCallBack {
    void onResponse(Object response);
    void onSuccess();
    void onError(String error);
    void onSendCodeSuccess();
}
