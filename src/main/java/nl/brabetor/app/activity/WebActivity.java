/*
 * Shows the page passed in the "url" extra inside a WebView with JavaScript on, and keeps followed
 * links in the same view. The back key walks the page history before it closes the screen. A
 * header link hands the current address to the external opener, and a new intent swaps the page
 * without opening a new screen. Closing the last screen of the task starts the main screen again
 * in a fresh task.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.activity.MainActivityNew;

public class WebActivity extends NetworkAwareActivity {
    private WebView webView;
    private String url;

    @Override
    public AssetManager getAssets() {
        // Only on API 22 are the assets taken from the Resources object; every other level keeps
        // the superclass result.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
            return getResources().getAssets();
        } else {
            return super.getAssets();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_web);
        AppUtils.lockOrientation(this);
        url = getIntent().getStringExtra("url");

        // A missing or empty extra leaves nothing to show, so the screen closes before any view is
        // wired, and the return stops the rest of onCreate from running.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        TranslationResponseModel translationModel = App.getInstance().getTranslationModel();
        findViewById(R.id.back).setOnClickListener(view -> WebActivity.this.finish());

        TextView openInBrowser = findViewById(R.id.openInBrowser);
        webView = findViewById(R.id.webview);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        WebViewClient myWebViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps followed links inside this
                // WebView instead of passing them on.
                view.loadUrl(url);
                return true;
            }
        };
        
        webView.setWebViewClient(myWebViewClient);
        webView.loadUrl(url);

        if (translationModel != null) {
            openInBrowser.setText(translationModel.getMap().getSTOREPAGEWEBSITEOPENINBROWSER());
            // The lambda reads the url field at click time, so an address swapped in by
            // onNewIntent is the one that gets opened.
            openInBrowser.setOnClickListener(view -> AppUtils.openWebPage(url));
        } else {
            // Without loaded translations there is no label text, so the link is hidden.
            openInBrowser.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // The field is updated too, so the open-in-browser link follows the new page; an empty
            // extra keeps the current page.
            this.url = url;
            webView.loadUrl(url);
        }
    }

    @Override
    protected void connectedToNetwork() {
        String value = SharedPreferencesHelper.getString(this, "network_state");
        // Reloads only when the stored flag says the network had been lost, and clears the flag
        // first so that one reconnection causes one recreate.
        if(value != null && value.equals("no_network")){
            SharedPreferencesHelper.removeData(this, "network_state");
            recreate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // When no other screen sits below this one in its task, finishing would leave the task
        // empty, so the main screen is started in a new task.
        if (isTaskRoot()) {
            startActivity(new Intent(App.getAppContext(), MainActivityNew.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
