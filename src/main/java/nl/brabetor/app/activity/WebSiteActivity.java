/*
 * Shows a store's website, given by the "URL" extra, in a WebView whose header holds the store
 * name, the site's host and a favorite toggle. The store id from the "modelFlyer" extra, which
 * defaults to -1, ties the parts together. Tapping the title opens the store screen, the
 * open-in-browser link logs a click-out page view for the store, and the toggle flips its stored
 * favorite state. Guests go to the welcome screen first, and the toggle runs when that screen
 * returns data. The favorite icon is redrawn from stored state rather than from callback
 * arguments.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.FavoritesActionHelper;
import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.ActivityModes;

public class WebSiteActivity extends NetworkAwareActivity {
    private WebView webView;
    private TextView title;
    private TextView urlText;
    private TextView openInBrowser;
    private FrameLayout layoutProgress;
    private ImageView back;
    private ImageView favorite;
    private String url;
    private String name;
    private int storeId;
    /**
     * Holds whether the pending toggle removes or adds the store; it is set just before each
     * favorite action.
     */
    private FavoritesActionHelper favoritesActionHelper = new FavoritesActionHelper();
    Intent intent;

    @Override
    public AssetManager getAssets() {
        // Only API 22 takes the asset manager from Resources; other levels use the default.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getResources().getAssets();
        } else {
            return super.getAssets();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_site);
        AppUtils.lockOrientation(this);
        intent = getIntent();
        url = intent.getStringExtra("URL");
        // No address means nothing to show, and returning right after finish keeps the rest of
        // setup from running.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        TranslationResponseModel translationModel = App.getInstance().getTranslationModel();
        back = findViewById(R.id.imageViewLeft);
        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebSiteActivity.this.finish();
            }
        });

        openInBrowser = findViewById(R.id.openInBrowser);
        favorite = findViewById(R.id.imageViewRight);
        title = findViewById(R.id.textViewTitle);
        layoutProgress = findViewById(R.id.progressBarLayout);
        title = findViewById(R.id.textViewTitle);
        webView = findViewById(R.id.webview);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        Uri uri = Uri.parse(url);
        // Only the authority is shown under the title: the host plus any port, without scheme,
        // path or query.
        String urlStripped = uri.getAuthority();
        // -1 stands for a missing store id and is used as is by the page view, the store screen
        // and the favorite calls.
        storeId = getIntent().getIntExtra("modelFlyer", -1);
        name = intent.getStringExtra("Name");

        WebViewClient myWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load in this same view; returning true tells the WebView the load
                // was handled here.
                view.loadUrl(url);
                return true;
            }
        };

        webView.setWebViewClient(myWebViewClient);
        webView.loadUrl(url);
        title.setText(intent.getStringExtra("Name"));
        title.setTextSize(17);

        urlText = findViewById(R.id.urlText);
        urlText.setText(urlStripped);
        if (translationModel != null) {
            openInBrowser.setText(translationModel.getMap().getSTOREPAGEWEBSITEOPENINBROWSER());
        } else {
            openInBrowser.setVisibility(View.GONE);
        }
        openInBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page view records the click-out against the store id as a string, with the
                // current url field under "external_link", and it is sent before the page opens.
                Map<String, String> map = Collections.singletonMap("external_link", url);
                Api.pageView("click-out-store", String.valueOf(storeId), map);
                AppUtils.openWebPage(url);
            }
        });

        // All three need the views found above; setupFavoriteIcon sets the toggle's first state
        // from storage.
        setupToolbar();
        setupFavorite();
        setupFavoriteIcon();
    }

    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        // Every reconnection rebuilds the screen, which reloads the page and reads the extras
        // again.
        recreate();
    }

    private void setupToolbar() {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the store name leads to that store's own screen, built from the store
                // id.
                startActivity(ActivityModes.getIntent("view_store", storeId));
            }
        });
    }

    private void setupFavorite() {
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The direction is fixed from the stored state at tap time, before any login step,
                // so a guest who logs in still gets the action chosen when they tapped.
                favoritesActionHelper.setActionIsRemoving(RealmDataService.isStoreFavorite(storeId));
                if (User.getInstance(getApplicationContext()).isGuestUser()) {
                    Intent intent = new Intent(WebSiteActivity.this, WelcomeActivity.class);
                    // Request code 111 is what onActivityResult matches to resume the toggle after
                    // the welcome screen.
                    startActivityForResult(intent, 111);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
                } else {
                    addOrRemoveStore();
                }
            }
        });
    }

    private void addOrRemoveStore() {
        // The overlay is hidden again by either callback: onChanged hides it through updateUI, and
        // onCanceled hides it directly.
        layoutProgress.setVisibility(View.VISIBLE);
        favoritesActionHelper.changeStoreState(this, storeId, name, new FavoritesActionHelper.CallbackExtended() {
            @Override
            public void onChanged(List<Integer> cachedFavoriteAds, boolean isFavorite) {
                WebSiteActivity.this.updateUI(cachedFavoriteAds, isFavorite);
            }

            @Override
            public void onCanceled() {
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    private void updateUI(List<Integer> cachedFavoriteStores, boolean isFavorite) {
        // The list and flag passed in are not read; setupFavoriteIcon derives the icon from
        // storage again.
        layoutProgress.setVisibility(View.GONE);
        setupFavoriteIcon();
    }

    private void setupFavoriteIcon() {
        // The selected state mirrors whether storage lists this store as a favorite.
        if (RealmDataService.isStoreFavorite(storeId)) {
            favorite.setSelected(true);
        } else {
            favorite.setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through the page history first and closes the screen only when there is
            // none; returning true consumes the key either way.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data skips the toggle; with data, request 111 resumes it using the
        // direction saved at tap time.
        if (data == null)
            return;

        if (requestCode == 111) {
            addOrRemoveStore();
        }
    }
}
