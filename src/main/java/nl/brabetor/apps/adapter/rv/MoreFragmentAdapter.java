/*
 * Builds the settings list. Each SettingItem is drawn as a login card, a profile completeness row
 * or a plain setting row, chosen by the item's class. All visible text comes from the translation
 * map. Clicks on plain and profile rows run the item's click handler. The login card opens the
 * welcome screen. The profile row is filled only once setUserProfile has supplied a profile, and a
 * new profile triggers a full rebind.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.LoginCardSettingItem;
import nl.brabetor.apps.ProfileStatusSettingItem;
import nl.brabetor.apps.SettingItem;
import nl.brabetor.apps.helper.ActivityUtils;

public class MoreFragmentAdapter extends CustomHeaderAdapter<SettingItem> {


  private Map words = App.translations();
  private ModelGetProfile userProfile;

  public MoreFragmentAdapter() {
    // The item layout argument is -1 because getNonHeaderViewType below picks each row's layout
    // itself.
    super(R.layout.rv_header, -1);
  }

  public void setUserProfile(ModelGetProfile userProfile) {
    // Compares references, so changing fields on the same profile object triggers no refresh.
    if (userProfile != this.userProfile) {

      this.userProfile = userProfile;
      notifyDataSetChanged();
    }
  }

  @Override
  protected int getNonHeaderViewType(int position) {
    SettingItem item = getItem(position);

    // LoginCardSettingItem gets the login card, ProfileStatusSettingItem gets the profile status
    // row, and every other item gets rv_more_item.
    return (item instanceof LoginCardSettingItem) ?
        R.layout.in_more_login_card :
        item instanceof ProfileStatusSettingItem ? R.layout.in_more_profile_status : R.layout.rv_more_item;
  }

  @Override
  public RecyclerView.ViewHolder create(View view, int viewType) {

    if (viewType == R.layout.rv_more_item) {
      SettingItemViewHolder viewHolder = new SettingItemViewHolder(view);

      viewHolder.itemView.setOnClickListener(view1 -> {
        // The item is looked up at click time by binding position, and nothing runs if it is null
        // or has no handler.
        SettingItem item = getItem(viewHolder.getBindingAdapterPosition());
        if (null != item && item.getClickHandler() != null) {
          item.getClickHandler().run();
        }

      });
      return viewHolder;
    } else if (viewType == R.layout.in_more_login_card) {
      LoginCardViewHolder viewHolder = new LoginCardViewHolder(view);
      // The card's texts don't depend on the item, so they are set once when the holder is created
      // rather than on every bind.
      viewHolder.titleView.setText(words.UNREGISTERED_ACCOUNT);
      viewHolder.descView.setText(words.DATA_LOSE_WARNING);
      viewHolder.loginButton.setText(words.LOGIN);
      viewHolder.loginButton.setOnClickListener(view1 -> {

        ActivityUtils.openWelcomeActivity(view.getContext());

      });
      return viewHolder;
    } else {
      // Covers in_more_profile_status and any layout not matched above.
      ProfileSettingViewHolder viewHolder = new ProfileSettingViewHolder(view);
      viewHolder.itemView.setOnClickListener(view1 -> {
        SettingItem item = getItem(viewHolder.getBindingAdapterPosition());
        if (null != item && item.getClickHandler() != null) {
          item.getClickHandler().run();
        }

      });
      return viewHolder;
    }
  }

  @Override
  public void bind(RecyclerView.ViewHolder holder, SettingItem item) {

    if (holder instanceof SettingItemViewHolder) {

      SettingItemViewHolder settingItemViewHolder = (SettingItemViewHolder) holder;

      settingItemViewHolder.buttonView.setVisibility(item.withButton() ? View.VISIBLE : View.GONE);

      //Either you show button or info
      if (item.withButton()) {
        settingItemViewHolder.buttonView.setVisibility(View.VISIBLE);
        settingItemViewHolder.infoView.setVisibility(View.GONE);
      } else {
        settingItemViewHolder.buttonView.setVisibility(View.GONE);
        settingItemViewHolder.infoView.setVisibility(View.VISIBLE);
        settingItemViewHolder.infoView.setText(item.getInfo());
      }
        settingItemViewHolder.titleView.setText(item.getTitle());

    } else if (holder instanceof ProfileSettingViewHolder && userProfile != null) {
      ProfileSettingViewHolder profileSettingViewHolder = (ProfileSettingViewHolder) holder;

      // The same completeness score fills the translated template and sets the progress bar value.
      profileSettingViewHolder.textView.setText(Utility.format(words.getSETTINGSPROFILECOMPLETENESS(), userProfile.getCompletenessScore()));
      profileSettingViewHolder.progressBar.setProgress(userProfile.getCompletenessScore());
    }
  }



  /**
   * Holds the title, description and login button of the unregistered-account card.
   */
  static class LoginCardViewHolder extends RecyclerView.ViewHolder {


    private TextView titleView;
    private TextView descView;
    private TextView loginButton;

    LoginCardViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.title_view);
      descView = itemView.findViewById(R.id.desc_view);
      loginButton = itemView.findViewById(R.id.login_btn);
    }
  }

  /**
   * Holds the completeness text and the progress bar of the profile row.
   */
  static class ProfileSettingViewHolder extends RecyclerView.ViewHolder {


    private TextView textView;
    private ProgressBar progressBar;

    ProfileSettingViewHolder(View itemView) {
      super(itemView);
      textView = itemView.findViewById(R.id.title_view);
      progressBar = itemView.findViewById(R.id.status_progress);
    }
  }
}
