/*
 * Fills a fixed layout with translated sales texts and two buttons, one for login and one for
 * registration. Both buttons open the welcome activity with WELCOME_CODE, so the result comes back
 * to the caller under that request code.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.helper.ActivityUtils;
import nl.brabetor.apps.helper.RequestCodes;

public class MyListLimitFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_list_limit_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Translations are read once and used for every label in this view.
        Map translations = App.translations();
        ((TextView)view.findViewById(R.id.tr_title))
                .setText(translations.SAVE_YOUR_LIST);
        ((TextView)view.findViewById(R.id.tr_desc))
                .setText(translations.MY_LIST_PITCH);
        ((TextView)view.findViewById(R.id.tr_header_1))
                .setText(translations.FREE_ACCOUNT_PITCH);
        ((TextView)view.findViewById(R.id.tr_explain_1))
                .setText(translations.UNLIMITED_PRODUCTS_SHOPPINGLIST);
        ((TextView)view.findViewById(R.id.tr_explain_2))
                .setText(translations.NOTIFICATIONS_STORES_YOUR_AREA);
        ((TextView)view.findViewById(R.id.tr_explain_3))
                .setText(translations.FOLLOW_EXCLUSIVE_OFFERS);
        TextView loginButton = view.findViewById(R.id.login_btn);
        loginButton.setText(translations.LOGIN);
        // Login and register run the same action; both open the same welcome screen.
        loginButton.setOnClickListener(v-> openWelcomeActivity());
        TextView registerButton = view.findViewById(R.id.reg_btn);
        registerButton.setText(translations.REGISTER);
        registerButton.setOnClickListener(v-> openWelcomeActivity());
    }

    private void openWelcomeActivity() {
        // The request code lets the result of the welcome screen be matched when it returns.
        ActivityUtils.openWelcomeActivity(getActivity(), RequestCodes.WELCOME_CODE);
    }
}
