/*
 * Shows a title and text passed in intent extras, with a button that opens WebSiteActivity for the
 * page's URL. The button appears only when the translation model is loaded, because its label
 * comes from that model; otherwise it is hidden. Reconnecting to the network rebuilds the screen
 * only after a stored "no_network" state.
 */
package nl.brabetor.app.activityV2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.WebSiteActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class WebViewActivity extends NetworkAwareActivity {

    private ImageView back;
    private TextView title;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Portrait is fixed on every creation.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        back = findViewById(R.id.imageViewLeft);
        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
        back.setOnClickListener(v -> finish());
        title = findViewById(R.id.textViewTitle);
        content = findViewById(R.id.webContent);
        String webData = getIntent().getStringExtra("webData");
        String webInfo = getIntent().getStringExtra("webInfo");
        String webUrl = getIntent().getStringExtra("webUrl");
        // Defaults to 0 when the caller passes no storeId.
        int storeId = getIntent().getIntExtra("storeId", 0);
        title.setText(webInfo);
        content.setText(webData);

        Button button = findViewById(R.id.goto_web);
        TranslationResponseModel tr = App.getInstance().getTranslationModel();
        if (tr != null) {
            button.setText(tr.getMap().getSTOREPAGEWEBSITE());
            button.setOnClickListener(v -> {
                // Extras are forwarded under the keys WebSiteActivity reads: storeId as
                // "modelFlyer", webInfo as "Name", webUrl as "URL".
                Intent i = new Intent(this, WebSiteActivity.class);
                i.putExtra("modelFlyer", storeId);
                i.putExtra("Name", webInfo);
                i.putExtra("URL", webUrl);
                startActivity(i);
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }


    @Override
    protected void connectedToNetwork() {
        // Recreates only when "no_network" was stored; the flag is removed first, so later
        // reconnect callbacks don't rebuild the screen again.
        String state = SharedPreferencesHelper.getString(this, "network_state");
        if (state != null && state.equals("no_network")) {
            SharedPreferencesHelper.removeData(this, "network_state");
            recreate();
        }
    }
}
