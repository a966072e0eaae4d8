/*
 * Loads and shows either the terms and conditions or the privacy policy, chosen by an integer
 * "flag" argument, and leaves the screen when that flag is missing or zero. Each choice fires a
 * request through the privacy request manager and logs a page view. On success, the title and body
 * are set only after the enter animation ends, through continueWhenAnimationEnds. The policy body
 * is rendered as HTML with tappable links. The conditions body is plain text whose last 20
 * characters become a link that opens the website in a browser.
 */
package nl.brabetor.apps.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.R;
import nl.brabetor.app.conditions.model.GetConditionsResponseModel;
import nl.brabetor.app.constants.enums.PrivacyEnum;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.PrivacyRequestManager;
import nl.brabetor.app.policy.model.GetPolicyResponseModel;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.helper.Translation;

public class PrivacyPolicyFragment extends BaseTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.policy_layout, container, false);
    }

    /**
     * Receives the fetched document text once the animation has ended.
     */
    private TextView bodyView;
    /**
     * Assigned in configureNavBar and used by handleTextViewData to show the translated page
     * title.
     */
    private TextView navigationTitleView;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bodyView = view.findViewById(R.id.textPrivacy);

        int flag = 0;
        Bundle args = getArguments();
        // Without arguments the flag stays 0, which takes the navigate-up path below.
        if (args != null)
            flag = getArguments().getInt("flag", 0);


        // 0: nothing to show, 1: terms and conditions, otherwise privacy policy
        if (flag == 0) {
            // Returning here means no request is fired and no page view is logged.
            onNavigationUp();
            return;
        }

        if (flag == 1) {
            initConditionsRequest();
            Api.pageView("terms-and-conditions");
        } else {
            initPolicyRequest();
            Api.pageView("privacy");
        }

    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);
        navigationTitleView = view.findViewById(R.id.nav_title);
    }

    private void initConditionsRequest() {
        PrivacyRequestManager.getInstance().getConditions((AppCompatActivity) getActivity(),
                wrap(new SimpleNetCallback<GetConditionsResponseModel>() {
                    @Override
                    public void onSuccess(GetConditionsResponseModel result, int status) {
                        if (result != null) {
                            String description = result.getBody();
                            handleTextViewData(description, "conditions");
                            // hyperlink then replaces the plain body with a spannable copy of the
                            // same text whose ending is clickable.
                            hyperlink(bodyView, result);
                        }
                    }
                }));
    }

    private void initPolicyRequest() {
        PrivacyRequestManager.getInstance().getPrivacy((AppCompatActivity) getActivity(),
                wrap(new SimpleNetCallback<GetPolicyResponseModel>() {
                    @Override
                    public void onSuccess(GetPolicyResponseModel result, int status) {
                        if (result != null) {
                            String description = result.getBody();
                            handleTextViewData(description, "policy");
                        }
                    }
                }));
    }

    /**
     * currentsPage picks the branch, and any value other than "conditions" or "policy" leaves both
     * views untouched.
     */
    private void handleTextViewData(String columnIN, String currentsPage) {
        Runnable r = () -> {
            if (currentsPage.equals("conditions")) {
                navigationTitleView.setText(Translation.get(PrivacyEnum.ALGEMENE_VOORVAARDEN));
                bodyView.setText(columnIN);
            } else if (currentsPage.equals("policy")) {
                navigationTitleView.setText(Translation.get(PrivacyEnum.PRIVACY_BELEID));
                // Turning off automatic link detection means only the anchors parsed from the HTML
                // become links.
                bodyView.setAutoLinkMask(0);
                // On API 24 and above, FROM_HTML_MODE_LEGACY gives the same parsing as the
                // single-argument fromHtml used on earlier versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    bodyView.setText(Html.fromHtml(columnIN, Html.FROM_HTML_MODE_LEGACY));
                else
                    bodyView.setText(Html.fromHtml(columnIN));
                // The links parsed from the HTML only respond to taps when LinkMovementMethod is
                // set.
                bodyView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };
        continueWhenAnimationEnds(r);
    }

    private void hyperlink(TextView view, GetConditionsResponseModel data) {
        Runnable r = () -> {
            // The last 20 characters of the body link to the website
            SpannableString wordtoSpan = new SpannableString(data.getBody());
            wordtoSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://brochures.example"));
                    startActivity(browserIntent);
                }
            }, wordtoSpan.length() - 20, wordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(wordtoSpan);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        };
        continueWhenAnimationEnds(r);
    }
}
