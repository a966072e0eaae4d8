/*
 * Tracks paging per string tag and allows one request per tag at a time. load finds or creates a
 * Params record for the tag. While fewer items are known than the last reported total, it asks the
 * LoaderInterface for the page at offset itemsCount and returns a Result whose listeners the
 * caller sets afterwards. Each reply updates the record and goes to the success, empty-content or
 * request-failure listener. reset drops all records and pending tags, and replies to requests
 * started before it are ignored.
 */
package nl.brabetor.apps;

import java.util.HashMap;
import java.util.HashSet;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;

public class FeedItemsLoader <T extends FeedObject> {

    /**
     * Tags with a request in flight; a tag leaves the set when its reply is handled.
     */
    private HashSet<String> requests = new HashSet<>();
    /**
     * Paging state per tag, created on the first load of that tag.
     */
    private HashMap<String, Params> registry = new HashMap<>();

    private static class Params {
        /**
         * Starts at MAX_VALUE so the first load always runs before any total is known.
         */
        int total = Integer.MAX_VALUE;
        int itemsCount;
        int offset;
    }

    public void reset() {
        requests.clear();
        registry.clear();
    }

    public int getTotalCount(String tag) {
        Params params = registry.get(tag);
        if(params != null) {
            return params.total;
        }
        return Integer.MAX_VALUE;
    }

    public boolean isEmpty(String tag) {
        // True until a tag is first loaded, and again after reset.
        return registry.get(tag) == null;
    }

    public void runWhenIdle(String tag, LoaderInterface<T> li) {
        // Runs only when no request for any tag is in flight, not just this tag; otherwise the
        // call returns without loading.
        boolean onIdle = requests.isEmpty();
        if(!onIdle) {
            return;
        }
        load(tag, li);
    }

    public Result<T> load(String tag, LoaderInterface<T> li) {
        return load(0, tag, li);
    }

    public Result<T> load(int startsFrom, String tag, LoaderInterface<T> li) {

        // A second load for a tag already in flight returns a Result whose listeners never fire.
        if(requests.contains(tag)) {
            return new Result<>();
        }

        // startsFrom applies only when the tag has no record yet, where it seeds itemsCount;
        // load(10, tag, li) on a new tag first requests offset 10.
        Params params = getRegister(startsFrom, tag);

        // Once itemsCount reaches total, or total is 0 after an empty page, a load returns a
        // Result that never fires.
        if(params.itemsCount < params.total) {
            Result<T> promise = new Result<>();

            // The next page starts where the received items end; for example 40 items with a total
            // of 95 requests offset 40.
            params.offset = params.itemsCount;

            requests.add(tag);

            // The listeners are read from the promise only when the reply arrives, so they must be
            // attached before then; a callback run synchronously inside request finds none set.
            li.request(new SimpleNetCallback<T>() {
                @Override
                public void onSuccess(T object, int httpCode) {
                    // After reset this Params is no longer in the registry (Params compares by
                    // identity), so the reply is dropped.
                    if(!registry.containsValue(params)) {
                        return;
                    }

                    // A reply is also dropped if its tag is no longer pending.
                    if(!requests.remove(tag)) {
                        return;
                    }

                    if(!Utility.isEmpty(object.getElements())) {
                        // Offset 0 means a first page, so the count is replaced rather than added
                        // to.
                        if(params.offset == 0) {
                            params.itemsCount = object.getElements().size();
                        } else {
                            params.itemsCount += object.getElements().size();
                        }
                        // The total is refreshed from every non-empty page.
                        params.total = object.getTotal();
                        delegateSuccess(object, params.offset, params.total, httpCode, promise);
                    } else {
                        // An empty page sets total to 0, which stops further loads for this tag
                        // until reset, and fires the failure listener instead of success.
                        params.total = 0;
                        delegateFailure(null, "empty content", httpCode, promise);
                    }
                }

                @Override
                public void onFailure(Object object, String message, int code) {

                    if(!registry.containsValue(params)) {
                        return;
                    }

                    if(!requests.remove(tag)) {
                        return;
                    }

                    // A request error leaves itemsCount and total unchanged, so the next load asks
                    // for the same offset again.
                    delegateRequestFailure(promise);
                }
            }, params.offset);

            return promise;
        }
        else {
            return new Result<>();
        }
    }

    /**
     * An existing record wins; current only seeds a new one.
     */
    private Params getRegister(int current, String tag) {
        Params params = registry.get(tag);
        if(params == null) {
            params = new Params();
            params.itemsCount = current;

            registry.put(tag, params);
        }
        return params;
    }

    /**
     * If both listeners are set both fire, the plain one first.
     */
    private void delegateSuccess(T object, int offset, int total, int httpCode, Result<T> promise) {
        if(promise.successListener != null) {
            promise.successListener.onSuccess(object);
        }

        if (promise.successListenerAdvanced != null) {
            promise.successListenerAdvanced.onSuccess(httpCode, object, offset, total);
        }
    }

    private void delegateFailure(Object object, String message, int code, Result<T> promise) {
        if(promise.failureListener != null) {
            promise.failureListener.onFailure();
        }
    }

    private void delegateRequestFailure(Result<T> promise) {
        if(promise.requestFailureListener != null) {
            promise.requestFailureListener.onFailure();
        }
    }

    /**
     * Fluent holder of listeners, where each setter replaces the earlier listener of its kind;
     * failureListener fires on an empty page and requestFailureListener on a failed request.
     */
    public static class Result<T> {
        SuccessListener<T>successListener;
        SuccessListenerAdvanced<T>successListenerAdvanced;
        FailureListener failureListener;
        FailureListener requestFailureListener;

        public Result<T> onSuccessAdvanced(SuccessListenerAdvanced<T>successListenerAdvanced) {
            this.successListenerAdvanced = successListenerAdvanced;
            return this;
        }

        public Result<T> onSuccess(SuccessListener<T>successListener) {
            this.successListener = successListener;

            return this;
        }

        public Result<T> onFailure(FailureListener failureListener) {
            this.failureListener = failureListener;

            return this;
        }

        public Result<T> onRequestFail(FailureListener failureListener) {
            this.requestFailureListener = failureListener;

            return this;
        }
    }

    public interface LoaderInterface<P> {
        void request(BaseCallback<P> delegate, int offset);
    }
    public interface SuccessListener<T> {
        void onSuccess(T object);
    }

    public interface SuccessListenerAdvanced<T> {
        void onSuccess(int httpCode, T object, int offset, int total);
    }

    public interface FailureListener {
        void onFailure();
    }
}
