/*
 * A deprecated single-stream pager. load asks the LoaderInterface for the page at the count of
 * items received so far, while that count is below the last reported total, and forwards each
 * reply to the callback from getDelegate. Only one request runs at a time. Each request is tagged
 * with a random id, and reset clears the ids so replies to earlier requests are dropped.
 */
package nl.brabetor.apps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.SimpleNetCallback;

@Deprecated
public class GeneralLoadPresenter<T extends FeedObject> {

    private int totalCount = Integer.MAX_VALUE;

    private int offset;
    private int itemCount;

    private HashSet<String> requests = new HashSet<>();

    private final LoaderInterface<T> loaderInterface;

    public GeneralLoadPresenter(LoaderInterface<T> loaderInterface) {
        this.loaderInterface = loaderInterface;
    }

    public void reset() {
        // totalCount goes back to its start value, so the next load always runs.
        totalCount = Integer.MAX_VALUE;
        requests.clear();
        resetOffsets();
    }

    private void resetOffsets() {
        offset = 0;
        itemCount = 0;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void load() {
        boolean onIdle = requests.isEmpty();
        if(!onIdle) {
            return;
        }

        // For example, 30 items with a total of 30 stops loading; a new presenter, or one after
        // reset, always loads because the total starts at MAX_VALUE.
        if(itemCount < totalCount) {
            this.offset = itemCount;

            // The random id lets a reply tell whether reset ran after its request started.
            String ID = UUID.randomUUID().toString();
            requests.add(ID);

            loaderInterface.request(new SimpleNetCallback<T>() {
                @Override
                public void onSuccess(T object, int code) {
                    if(!requests.remove(ID)) {
                        return;
                    }

                    // A null element list is replaced by an empty one so size() below works; an
                    // empty page adds nothing to itemCount.
                    if(object.getElements() == null) {
                        object.items = new ArrayList<>();
                    }

                    // Offset 0 is a first page, so the count is replaced rather than added to.
                    if(offset == 0) {
                        itemCount = object.getElements().size();
                    } else {
                        itemCount += object.getElements().size();
                    }

                    delegateSuccess(object, code);

                    // The total is updated after the delegate runs, so the delegate still sees the
                    // previous total through getTotalCount.
                    totalCount = object.getTotal();
                }

                @Override
                public void onFailure(Object object, String message, int code) {
                    if(!requests.remove(ID)) {
                        return;
                    }
                    delegateFailure(object, message, code);
                }
            }, offset);
        }
    }

    private void delegateSuccess(T object, int code) {
        // Nothing is forwarded when getDelegate returns null.
        if(loaderInterface.getDelegate() != null) {
            loaderInterface.getDelegate().onSuccess(object, code);
        }
    }

    private void delegateFailure(Object object, String message, int code) {
        if(loaderInterface.getDelegate() != null) {
            loaderInterface.getDelegate().onFailure(object, message, code);
        }
    }

    public interface LoaderInterface<P> {

        void request(BaseCallback<P> delegate, int offset);

        BaseCallback<P> getDelegate();
    }
}
