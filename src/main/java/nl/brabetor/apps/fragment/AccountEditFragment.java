/*
 * Shows an editable account page as a sectioned list. The presenter loads a profile, and
 * setupUserInfo stores it; configureAdapter copies it into a draft and fills the adapter with rows
 * whose values are read from that draft through lambdas. Text edits, the gender dialog and the
 * date picker write into the draft, and invalidateIfDirty compares draft and loaded profile by
 * their toString output to enable or disable the nav-bar save button. Saving hands the draft to
 * the presenter, and leaving with the save button enabled first shows a bottom warning view
 * through hostCallback. After a save or finishActivity, hasChange makes onDestroyView post true to
 * the activity's ChangeViewModel.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.presenter.UserInfoPresenter;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.SettingItem;
import nl.brabetor.apps.adapter.rv.CustomHeaderAdapter;
import nl.brabetor.apps.adapter.rv.HeaderRecyclerAdapter;
import nl.brabetor.apps.adapter.rv.SectionItemsDecoration;
import nl.brabetor.apps.adapter.rv.SettingItemViewHolder;
import nl.brabetor.apps.helper.DialogUtils;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.interfaces.TextChangeListener;

public class AccountEditFragment extends BaseTabFragment implements UserInfoPresenter.ContractView {

    /**
     * Pairs a UserEnum key with the SettingItem that carries the row's title and value. The
     * adapter uses the key to pick the layout, the draft setter the text watcher calls, and the
     * input type.
     */
    static class UserSetting {

        UserEnum userEnum;
        SettingItem settingItem;

        UserSetting(UserEnum userEnum, SettingItem settingItem) {
            this.userEnum = userEnum;
            this.settingItem = settingItem;
        }

        /**
         * The title is the translation of the key, and the info callback is handed to
         * SettingItem.info as the source of the row's value text.
         */
        public static UserSetting info(UserEnum userEnum, SettingItem.InfoInterface info) {
            return new UserSetting(userEnum, SettingItem.info(Translation.get(userEnum), info));
        }

        public static UserSetting basic(UserEnum userEnum) {
            return new UserSetting(userEnum, SettingItem.basic(Translation.get(userEnum)));
        }

        /**
         * The action becomes the SettingItem's click handler, which the whole-row click listener
         * in create runs.
         */
        public static UserSetting basic(UserEnum userEnum, Runnable action) {
            return new UserSetting(userEnum, SettingItem.basic(Translation.get(userEnum)).action(action));
        }
    }

    private HeaderRecyclerAdapter<UserSetting> adapter;
    private UserInfoPresenter presenter;
    /**
     * Set by save and finishActivity when the request is made, not when it succeeds, and read only
     * in onDestroyView.
     */
    private boolean hasChange;
    private TextView saveButton;
    /**
     * userProfile is the last profile the presenter delivered and is not edited; userProfileDraft
     * is a copy that every edit mutates, and both are null until setupUserInfo runs.
     */
    private ModelGetProfile userProfile, userProfileDraft;
    /**
     * Formats day, full month name and four-digit year in the "de-DE" locale; only getDateForPage
     * uses it.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM yyyy", Locale.forLanguageTag("de-DE"));
    /**
     * Reused by getDateForPage to turn parsed year, month and day into a Date.
     */
    private Calendar calendarTemp = Calendar.getInstance();

    @Override
    protected void configureNavBar(View parent) {
        super.configureNavBar(parent);

        TextView title = parent.findViewById(R.id.nav_title);
        title.setText("Account");

        // The button starts disabled; invalidateIfDirty toggles it, and handleWarningDialog treats
        // its enabled state as the sign of unsaved changes.
        saveButton = parent.findViewById(R.id.right_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(Translation.get(UserEnum.OPSLAAN));
        saveButton.setEnabled(false);
        // false keeps the page open after saving.
        saveButton.setOnClickListener(v -> save(false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_edit_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        // Rows use one of two item layouts, and the layout resource id doubles as the view type,
        // which create compares to decide which listener to attach.
        recyclerView.setAdapter(adapter = new CustomHeaderAdapter<UserSetting>(R.layout.rv_header, R.layout.rv_account_edit_item) {

            // Holds the key of the row being bound so the text watcher ignores bind's own setText;
            // without it, each rebind would write the displayed value back into the draft and
            // rerun the dirty check.
            private UserEnum tempBlockTextListenerKey;

            int editableLayoutId = R.layout.rv_account_edit_item;
            int nonEditableLayoutId = R.layout.rv_more_item;

            @Override
            public int getItemViewType(int position) {
                if (isHeader(position)) return R.layout.rv_header;
                UserSetting item = getItem(position);
                // GESLACHT, GEBOORTEDATUM and EMAIL are shown read-only; the first two change only
                // through dialogs, and EMAIL has no handler.
                if (item.userEnum == UserEnum.GESLACHT || item.userEnum == UserEnum.GEBOORTEDATUM || item.userEnum == UserEnum.EMAIL) {
                    return nonEditableLayoutId;
                }
                return editableLayoutId;
            }

            @Override
            public RecyclerView.ViewHolder create(View view, int viewType) {
                SettingItemViewHolder viewHolder = new SettingItemViewHolder(view);
                if (viewType == editableLayoutId) {
                    // The watcher is attached once per view holder, and holders are recycled
                    // across rows, so it looks up the current row from the binding position on
                    // every change instead of capturing an item.
                    viewHolder.infoView.addTextChangedListener(new TextChangeListener() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            int position = viewHolder.getBindingAdapterPosition();
                            UserSetting item = getItem(position);
                            if (item == null) return;
                            if (tempBlockTextListenerKey == item.userEnum) return;
                            // Each editable key maps to one draft setter; STRAATNUMMER goes
                            // through setStreetNumber, which parses the trimmed text. Any other
                            // key skips the switch and only reruns the dirty check.
                            switch (item.userEnum) {
                                case VOORNAME:
                                    userProfileDraft.setFirstName(s.toString());
                                    break;
                                case ACHTERNAAM:
                                    userProfileDraft.setLastName(s.toString());
                                    break;
                                case STRAATNUMMER:
                                    setStreetNumber(s.toString().trim());
                                    break;
                                case TOEVOEGING:
                                    userProfileDraft.setStreetNumberSuffix(s.toString());
                                    break;
                                case POSTCODE:
                                    userProfileDraft.setZipCode(s.toString());
                                    break;
                            }
                            invalidateIfDirty();
                        }
                    });

                } else {
                    // On read-only rows a tap on the value view opens the gender dialog for
                    // GESLACHT or the date picker for GEBOORTEDATUM; EMAIL taps do nothing.
                    viewHolder.infoView.setOnClickListener(v -> {
                        UserSetting item = getItem(viewHolder.getBindingAdapterPosition());
                        if (item == null) return;
                        if (item.userEnum == UserEnum.GESLACHT) {
                            ViewUtil.hideKeyBoard(getActivity(), true);
                            // The dialog receives the draft itself; its callback rebinds the row
                            // so the value lambda rereads the draft, then rechecks dirtiness.
                            DialogUtils.showGenderDialog(getActivity(), userProfileDraft, () -> {
                                notifyItemChanged(viewHolder.getBindingAdapterPosition());
                                invalidateIfDirty();
                            });
                        } else if (item.userEnum == UserEnum.GEBOORTEDATUM) {
                            DialogUtils.datePicker(userProfileDraft.getDateOfBirth(), (dialog, year, monthOfYear, dayOfMonth) -> {
                                // monthOfYear is zero-based, hence +1; year 1990, monthOfYear 0
                                // and day 5 give "1990/01/05", whose fixed offsets getDateForPage
                                // later reads back.
                                String dateOfBirth = String.format(Locale.US, "%d/%02d/%02d", year, monthOfYear + 1, dayOfMonth);
                                userProfileDraft.setDateOfBirth(dateOfBirth);
                                notifyItemChanged(viewHolder.getBindingAdapterPosition());
                                invalidateIfDirty();
                            }).show(getActivity().getSupportFragmentManager(), "CalendarDialogFragment");
                        }
                    });
                }

                // Runs the row's click handler when one is set; configureAdapter gives one only to
                // the UITLOGGEN row.
                viewHolder.itemView.setOnClickListener(v -> {
                    UserSetting item = getItem(viewHolder.getBindingAdapterPosition());
                    if (item == null) return;
                    if (item.settingItem.getClickHandler() != null) {
                        item.settingItem.getClickHandler().run();
                    }
                });

                return viewHolder;
            }

            @Override
            public void bind(RecyclerView.ViewHolder viewHolder, UserSetting item) {
                SettingItemViewHolder holder = (SettingItemViewHolder) viewHolder;

                holder.buttonView.setVisibility(item.settingItem.withButton() ? View.VISIBLE : View.GONE);
                if (item.settingItem.withButton()) {
                    holder.buttonView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.GONE);
                } else {
                    holder.buttonView.setVisibility(View.GONE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    // Setting the key before setText and clearing it right after makes the watcher
                    // skip only this programmatic change for this row, while user typing still
                    // reaches the draft.
                    tempBlockTextListenerKey = item.userEnum;
                    holder.infoView.setText(item.settingItem.getInfo());
                    tempBlockTextListenerKey = null;

                    // The input type is set on every bind because a recycled holder may have shown
                    // another row; STRAATNUMMER takes digits, the other editable keys plain text.
                    switch (item.userEnum) {
                        case STRAATNUMMER:
                            holder.infoView.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case VOORNAME:
                        case ACHTERNAAM:
                        case POSTCODE:
                        case TOEVOEGING:
                            holder.infoView.setInputType(InputType.TYPE_CLASS_TEXT);
                            break;
                    }
                }
                holder.titleView.setText(item.settingItem.getTitle());

                // Every other row is reset to the primary color so a recycled holder does not keep
                // the danger color from a UITLOGGEN row.
                if (item.userEnum == UserEnum.UITLOGGEN) {
                    holder.titleView.setTextColor(ContextCompat.getColor(App.context(), R.color.danger));
                } else {
                    holder.titleView.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SectionItemsDecoration());

        // The cast requires the host to be an AppCompatActivity; the presenter is attached and
        // asked for the profile later, in onActivityCreated.
        presenter = new UserInfoPresenter((AppCompatActivity) getActivity());
    }

    @Override
    protected void onNavigationUp() {
        // A true result means the warning was just shown, so navigation waits for the user's
        // choice.
        if (!handleWarningDialog()) {
            super.onNavigationUp();
        }
    }

    /**
     * called when back press is clicked
     */
    @Override
    public boolean onBackPressed() {
        // The press is consumed while the warning is being shown; otherwise the base class gives
        // searchController a chance to handle it.
        if (handleWarningDialog()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Works as a toggle: if the warning view is present it is removed and false lets navigation
     * continue; if it is absent and the save button is enabled it is added and true holds
     * navigation; in every other case it returns false. Nothing happens without hostCallback and
     * an activity.
     */
    private boolean handleWarningDialog() {
        if (hostCallback != null && getActivity() != null) {
            //check if the warning view is showing
            View view = getActivity().findViewById(R.id.save_warning_parent);
            if (view != null) {
                //if it is showing remove it
                ViewUtil.removeSelf(view);
                return false;
            } else if (saveButton.isEnabled()) {
                //view is not showing display it.
                view = LayoutInflater.from(saveButton.getContext()).inflate(R.layout.save_user_info_warning, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                view.setLayoutParams(lp);
                hostCallback.addTempView(view);

                ((TextView) view.findViewById(R.id.title)).setText(App.translations().MADE_CHANGES);
                ((TextView) view.findViewById(R.id.left_btn)).setText(App.translations().CANCEL);
                ((TextView) view.findViewById(R.id.right_btn)).setText(App.translations().SAVE);

                // Cancel triggers the activity's back handling; if that reaches this fragment's
                // onBackPressed, the warning is found, removed, and navigation goes on without
                // saving.
                view.findViewById(R.id.left_btn).setOnClickListener(vv -> {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                });

                // Saves and asks the presenter to go back; save also removes the warning.
                view.findViewById(R.id.right_btn).setOnClickListener(vv -> save(true));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaching first lets the profile result and progress calls from getProfile reach this
        // view.
        presenter.attachView(this);
        presenter.getProfile();
    }

    /**
     * Rebuilds every row from a fresh copy of userProfile, so any earlier draft edits are
     * discarded; userProfile must be set beforehand.
     */
    private void configureAdapter(HeaderRecyclerAdapter<UserSetting> adapter) {
        userProfileDraft = userProfile.copy();
        adapter.clear();
        // The EMAIL row and its footer appear only when the profile has a non-empty email.
        if (!TextUtils.isEmpty(userProfileDraft.getEmail())) {
            adapter.add(UserSetting.info(UserEnum.EMAIL, () -> userProfileDraft.getEmail()));
            adapter.addFooter(App.translations().CHANGE_PASSWORD_WEBSITE);
        }

        adapter.add(UserSetting.info(UserEnum.VOORNAME, () -> userProfileDraft.getFirstName()));
        adapter.add(UserSetting.info(UserEnum.ACHTERNAAM, () -> userProfileDraft.getLastName()));
        adapter.add(UserSetting.info(UserEnum.GESLACHT, () -> getGenderWithTranslation(userProfileDraft.getGender())));

        adapter.addHeader(App.translations().YOUR_LOCATION);
        adapter.add(UserSetting.info(UserEnum.POSTCODE, () -> userProfileDraft.getZipCode()));
        adapter.add(UserSetting.info(UserEnum.STRAATNUMMER, () -> userProfileDraft.getStreetNumber() != null ? String.valueOf(userProfileDraft.getStreetNumber()) : ""));
        adapter.add(UserSetting.info(UserEnum.TOEVOEGING, () -> userProfileDraft.getStreetNumberSuffix()));

        // An empty header starts the section holding the birth date.
        adapter.addHeader("");
        adapter.add(UserSetting.info(UserEnum.GEBOORTEDATUM, () -> getDateForPage(userProfileDraft.getDateOfBirth())));
        adapter.addFooter(App.translations().CONFIRM_RESTRICTED_CONTENT);

        adapter.add(UserSetting.basic(UserEnum.UITLOGGEN, () -> presenter.logout()));
        adapter.addFooter(App.translations().REMOVE_ACCOUNT_CONTACT_US);

        // A full refresh is used because the whole list was replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until a profile has loaded and the draft exists; goBack is passed through to
     * the presenter.
     */
    private void save(boolean goBack) {
        if (userProfileDraft != null) {
            presenter.saveProfile(userProfileDraft, goBack);
            hasChange = true;
            View masterView = getActivity() != null ? getActivity().findViewById(R.id.save_warning_parent) : null;
            if (masterView != null) {
                ViewUtil.removeSelf(masterView);
            }
        }
    }


    private void invalidateIfDirty() {
        // Only differences that show up in ModelGetProfile's toString output count as changes;
        // once the user's edits make the draft match again, save turns off.
        if (userProfileDraft.toString().equals(userProfile.toString())) {
            saveButton.setEnabled(false);
        } else {
            this.saveButton.setEnabled(true);
        }
    }

    private String getGenderWithTranslation(String gender) {
        // "male" maps to the MAN translation, "female" to WOMAN, and anything else, null included,
        // to UNKNOWN.
        gender = "male".equals(gender) ? Translation.get(UserEnum.MAN) : "female".equals(gender) ? Translation.get(UserEnum.WOMAN) : Translation.get(UserEnum.UNKNOWN);
        return gender;
    }

    private void setStreetNumber(String text) {
        // Only a non-empty, all-digit string is stored as the number; "12" stores 12. Anything
        // else, including digits too long for an int, clears the number.
        boolean containsOnlyNumbers = text.matches("[0-9]+");
        if (containsOnlyNumbers && text.length() > 0) {
            try {
                userProfileDraft.setStreetNumber(Integer.parseInt(text));
            } catch (NumberFormatException ignored) {
                userProfileDraft.setStreetNumber(null);
            }
        } else {
            userProfileDraft.setStreetNumber(null);
        }
    }

    /**
     * Null or empty input shows today's date. Input of at least 10 characters is read at fixed
     * offsets, with separators ignored: year 0-4, month 5-7, day 8-10, so "1990/01/05" becomes 5
     * January 1990 in dateFormatter's form. Shorter input is returned unchanged, and any parse
     * failure falls back to today.
     */
    private String getDateForPage(String dateOfBirthUtc) {
        try {
            if (TextUtils.isEmpty(dateOfBirthUtc)) {
                return dateFormatter.format(new Date());
            }

            if (dateOfBirthUtc.length() >= 10) {
                int year = Integer.parseInt(dateOfBirthUtc.substring(0, 4));
                int month = Integer.parseInt(dateOfBirthUtc.substring(5, 7));
                int day = Integer.parseInt(dateOfBirthUtc.substring(8, 10));

                // Calendar months are zero-based, hence month - 1.
                calendarTemp.set(year, month - 1, day);
                dateOfBirthUtc = dateFormatter.format(calendarTemp.getTime());
            }

            return dateOfBirthUtc;
        } catch (Exception e) {
            return dateFormatter.format(new Date());
        }
    }


    @Override
    public void setupBottomTab() {
        //not used
    }

    @Override
    public void updateButton() {
        //not used
    }

    @Override
    public void checkData(ModelGetProfile profile, boolean isConnectedToNetwork) {

    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void setupUserInfo(ModelGetProfile profile) {
        // Runs only after the tab animation ends and is dropped if the activity is gone or
        // finishing by then.
        continueWhenAnimationEnds(() -> {

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // userProfile must be set before configureAdapter copies it; the dirty check then
            // disables save because the new draft matches the profile.
            this.userProfile = profile;
            configureAdapter(adapter);
            invalidateIfDirty();
        });
    }

    @Override
    public void finishActivity() {
        // Marks the change before navigating up; if the save button is still enabled,
        // onNavigationUp shows the warning instead of leaving.
        hasChange = true;
        onNavigationUp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Publishes true on the activity-scoped ChangeViewModel so other fragments of the same
        // activity can see that the user data changed.
        if (hasChange && getActivity() != null) {
            ChangeViewModel changeViewModel = new ViewModelProvider(getActivity()).get(ChangeViewModel.class);
            changeViewModel.getUserChangedViewModel().setValue(true);
        }
    }
}
