/*
 * Decodes a network response body into a typed result on a background thread and reports the
 * outcome on the UI thread. onResponse runs parse, then calls onSuccess for a non-null result and
 * onFailure otherwise. IMPL supplies parse with a shared Gson and forwards both outcomes to a
 * BaseCallback.
 */
package nl.brabetor.apps.request;

import android.util.Log;

import bolts.Task;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.apps.utils.FeedItemDeserializer;
import nl.brabetor.apps.utils.NullRemoverCollectionAdapterFactory;

public abstract class ParseWrapper<T> implements NetworkCallBack<T> {

    public abstract T parse(Object body);

    @Override
    public void onResponse(int code, String message, Object body) {
        Log.d("CallbackWrapper", "onResponse " + code);
        // A parse that throws and one that returns null both end in onFailure, with the
        // exception's message or an empty string.
        Task.callInBackground(() -> parse(body))
                .continueWith((t) -> {
                    if (t.getResult() != null) {
                        onSuccess(t.getResult(), code);
                    } else {
                        //noinspection ConstantConditions
                        onFailure(t.getError() != null ? t.getError().getMessage() : "");
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR).continueWith((t) -> {
            if (t.getError() != null) {
                t.getError().printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(t.getError());
            }
            return null;
        });
    }


    public abstract void onSuccess(T object, int code);

    public static class IMPL<T> extends ParseWrapper<T> {
        public static Gson discoverV2Gson = null;
        BaseCallback<T> delegate;
        private Class<T> classType;
        private Type type;

        /**
         * Built on first use from NetworkManager.gson plus the ItemTypeV2 deserializer and the
         * collection adapter factory; any value already in discoverV2Gson is used as is.
         */
        private static Gson gson() {
            if (discoverV2Gson == null) {
                discoverV2Gson = NetworkManager.gson.newBuilder()
                        .registerTypeAdapter(ItemTypeV2.class, new FeedItemDeserializer(NetworkManager.gson))
                        .registerTypeAdapterFactory(new NullRemoverCollectionAdapterFactory())
                        .create();
            }
            return discoverV2Gson;
        }

        IMPL(BaseCallback<T> delegate, Type type) {
            this.delegate = delegate;
            this.type = type;
        }

        IMPL(BaseCallback<T> delegate, Class<T> type) {
            this.delegate = delegate;
            this.classType = type;
        }

        @Override
        public T parse(Object body) {
            return classType != null ?
                    gson().fromJson(NetworkManager.gson.toJson(body), classType) :
                    gson().fromJson(NetworkManager.gson.toJson(body), type);
        }

        @Override
        public void onFailure(String message) {
            delegate.onFailure(null, message, 0);
        }

        @Override
        public void onSuccess(T object, int code) {
            delegate.onSuccess(object, code);
        }

    }


}
