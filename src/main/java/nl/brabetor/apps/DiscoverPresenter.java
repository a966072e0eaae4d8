/*
 * Loads a paged feed for one alias through RequestManager and pushes the results to an attached
 * ContractView. reloadData resets paging, fetches from offset 0 and replaces the view's data.
 * loadMore fetches from the number of items received so far while that number is below the
 * server's total, and appends the result. Progress is shown before each request and hidden on both
 * success and failure. attachView must be called before either load method, because both use the
 * view before the request without a null check.
 */
package nl.brabetor.apps;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.request.RequestManager;

public class DiscoverPresenter {

    private ContractView mContractView;

    private AppCompatActivity context;
    private String sortStrategy;

    /**
     * Set only by reloadData; it stays 0 until the first reload succeeds, so loadMore does nothing
     * before then.
     */
    private int totalCount;

    private int offset;
    private int itemCount;

    private LoadMoreController<FeedObject> loadMoreController = new LoadMoreController<>();

    private String alias;

    public int getTotalCount() {
        return totalCount;
    }

    public DiscoverPresenter(AppCompatActivity context, Fragment host, String alias) {
        this.context = context;
        this.alias = alias;
    }

    public void attachView(ContractView contractView) {
        this.mContractView = contractView;
    }

    public void reloadData(String sortStrategy) {
        offset = 0;
        itemCount = 0;
        this.sortStrategy = sortStrategy;
        mContractView.setProgressVisibility(View.VISIBLE);
        RequestManager.getFeedItems(context, alias, offset, sortStrategy, new SimpleNetCallback<FeedObject>() {
            @Override
            public void onSuccess(FeedObject object, int code) {
                // The total is taken from every reload; itemCount stays 0 when the first page is
                // empty.
                totalCount = object.getTotal();
                if(!Utility.isEmpty(object.getElements())) {
                    itemCount = object.getElements().size();
                }

                hideLoadingViews();
                if(mContractView != null) {
                    mContractView.setData(object);
                }
            }

            @Override
            public void onFailure(Object error, String message, int code) {
                hideLoadingViews();
            }
        });
    }

    public void loadMore() {
        // For example, with 20 items received and a total of 55 the next page starts at offset 20;
        // the controller must also allow loading for this alias.
        if(itemCount < totalCount && loadMoreController.canLoad(alias)) {
            offset = itemCount;
            mContractView.setFooterProgressVisibility(View.VISIBLE);
            loadMoreController.loadMore(alias, new LoadMoreController.LoaderInterface<FeedObject>() {
                @Override
                public void request(BaseCallback<FeedObject> delegate) {
                    // offset is read when the controller runs this request, so it holds the value
                    // set just before.
                    RequestManager.getFeedItems(context, alias, offset, sortStrategy, delegate);
                }

                @Override
                public BaseCallback<FeedObject> getDelegate() {
                    return new SimpleNetCallback<FeedObject>() {
                        @Override
                        public void onSuccess(FeedObject object, int code) {
                            hideLoadingViews();
                            // An empty page leaves itemCount and the view unchanged.
                            if(!Utility.isEmpty(object.getElements())) {
                                itemCount += object.getElements().size();
                                if(mContractView != null) {
                                    mContractView.addData(object);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object error, String message, int code) {
                            hideLoadingViews();
                        }
                    };
                }
            });
        }
    }

    /**
     * Hides both the full and the footer progress, whichever one was shown.
     */
    private void hideLoadingViews() {
        if(mContractView != null) {
            mContractView.setProgressVisibility(View.GONE);
            mContractView.setFooterProgressVisibility(View.GONE);
        }
    }

    public interface ContractView {

        void setProgressVisibility(int visibility);
        void setFooterProgressVisibility(int visibility);
        void setTitle(String title);

        void setData(FeedObject object);
        void addData(FeedObject object);
    }
}
