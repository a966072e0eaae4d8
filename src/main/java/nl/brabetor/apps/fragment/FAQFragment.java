/*
 * Shows the FAQ as a vertical list: once the view exists it creates the adapter, starts the FAQ
 * content request and calls Api.pageView with the key faq, and on success hands the content to the
 * adapter. The adapter reports back through autoScrollEndItem, which smooth-scrolls the list to
 * the given position.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.FAQAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.modelFaq.ModelFaq;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.FAQRequestManager;
import nl.brabetor.app.tabs.SimpleNetCallback;

public class FAQFragment extends BaseTabFragment implements FAQAdapter.EventListener {

    private FAQAdapter adapter;
    /**
     * Kept as a field so the adapter's scroll requests can reach the list after onViewCreated.
     */
    private RecyclerView rv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.faq_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new FAQAdapter(this);
        rv.setAdapter(adapter);
        // The adapter is attached before the request starts, so the response has a target to fill.
        getContentPage();

        Api.pageView("faq");
    }

    @Override
    protected void configureNavBar(View view) {
        // Sets the translated FAQ title after the base class has configured the nav bar.
        super.configureNavBar(view);
        TextView title = view.findViewById(R.id.nav_title);
        title.setText(App.translations().getFAQNAVIGATIONTITLE());
    }

    private void getContentPage() {
        FAQRequestManager.getInstance().getFAQContent(((AppCompatActivity) getActivity()), new SimpleNetCallback<ModelFaq>() {
            @Override
            public void onSuccess(ModelFaq object, int statusCode) {
                // The adapter update is passed to continueWhenAnimationEnds instead of being
                // applied straight inside the network callback.
                continueWhenAnimationEnds(() -> {
                    adapter.setData(object, getActivity());
                });
            }
        });
    }

    @Override
    public void autoScrollEndItem(int position) {
        // Called by FAQAdapter with an adapter position; smoothScrollToPosition animates the list
        // rather than jumping.
        rv.smoothScrollToPosition(position);
    }
}
