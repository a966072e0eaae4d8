/*
 * Sends the device's push model as a JSON body, with POST to register and DELETE to remove. Both
 * go through one helper that folds the three BaseCallback outcomes into the single two-argument
 * PushNotificationCallBack.
 */
package nl.brabetor.app.push.controller;

import android.app.Activity;

import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.push.listener.PushNotificationCallBack;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;

/**
 * Registers and removes the device's push token (push-notifications). The callback always runs,
 * on the main thread: with the status code on success, with the error message on failure.
 */
public class PushRequestController {

    public void register(PushNotificationModel model, PushNotificationCallBack callBack) {
        send("POST", model, callBack);
    }

    public void delete(Activity activity, PushNotificationModel model, PushNotificationCallBack callBack) {
        // The model still goes as the body of the DELETE, because buildRequest attaches any
        // non-null body whatever the method.
        send("DELETE", model, callBack);
    }

    private void send(String method, PushNotificationModel model, PushNotificationCallBack callBack) {
        APIExtended.requestNew(NetworkManager.buildRequest("push-notifications", method, model), NetworkManager.gson,
                Object.class, new BaseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result, int statusCode) {
                        // Success passes the status code as the response, with a null message.
                        callBack.onResponse(statusCode, null);
                    }

                    @Override
                    public void onFailure(Object errorBody, String message, int statusCode) {
                        // Failure passes a null response, so a caller tells failure from success
                        // only by whether the response is null.
                        callBack.onResponse(null, message);
                    }

                    @Override
                    public void onInvalidResponse() {
                        // An invalid response gives two nulls, which a caller cannot tell apart
                        // from a failure that has no message.
                        callBack.onResponse(null, null);
                    }
                }, true);
    }
}
