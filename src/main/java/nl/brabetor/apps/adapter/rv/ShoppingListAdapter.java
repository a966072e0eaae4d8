/*
 * Shows shopping-list items in a RecyclerView, split into sections by headers, with a login card
 * as a footer, on top of HeaderRecyclerAdapter. getItemViewType picks a layout from headerIndex,
 * and create builds the matching holder and wires its clicks. Each click looks up the item at the
 * holder's current binding position and forwards it to ItemClickListener. bind fills item rows,
 * and bindHeader fills headers using store logos registered through addStoreUrl.
 * topic_offers_count is static and shared by every instance. bind reads it by lowercased item name
 * to show how many offers match an item.
 */
package nl.brabetor.apps.adapter.rv;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.AngleStrikeThruSpan;
import nl.brabetor.apps.helper.ActivityUtils;

public class ShoppingListAdapter extends HeaderRecyclerAdapter<TypeShopListItem> {

    /**
     * These layout IDs also serve as view types, so create can compare the viewType it receives
     * directly against them.
     */
    public static final int headerLayoutId = R.layout.rv_my_list_header;
    public static final int loginLayoutId = R.layout.my_list_login_card;

    /**
     * Keys must be lowercased with ModelDateRangeDto.locale(), because bind lowercases item.name
     * that way before the lookup. A missing key means no count is known, which shows a search icon
     * and VIEW_OFFERS instead of a number.
     */
    public static HashMap<String, Integer> topic_offers_count = new HashMap<>();

    private ForegroundColorSpan disabledColorSpan = new ForegroundColorSpan(Color.parseColor("#C8999999"));
    /**
     * Red span applied over the whole expired-date subtitle in bind.
     */
    private ForegroundColorSpan expiredColorSpan = new ForegroundColorSpan(Color.parseColor("#DD0000"));

    /**
     * Maps header text (a store name) to its logo URL, and bindHeader reads it to draw the store
     * icon of each section header.
     */
    private HashMap<String, String> storeMap = new HashMap<>();

    private ItemClickListener itemClickListener;
    private Map translations;

    public ShoppingListAdapter(ItemClickListener itemClickListener) {
        // The header and item layouts go to the base adapter, and translations are read once here
        // and reused by every holder.
        super(R.layout.rv_my_list_header, R.layout.rv_shop_item);
        this.itemClickListener = itemClickListener;
        translations = App.translations();
    }

    public void addStoreUrl(String store, ModelImageMediaDto logoTn) {
        // A null logo adds no entry, so bindHeader later passes a null URL for that store. Calling
        // again with the same store replaces the earlier URL.
        if (logoTn != null) storeMap.put(store, logoTn.getUrl());
    }

    @Override
    public void clear() {
        super.clear();
        // Store logos are dropped together with the items, so a refill does not show URLs from the
        // previous list.
        storeMap.clear();
    }

    /**@param position Position of element in recyclerView
     * @return R.layout ID of item*/
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Every header position has an entry in headerIndex, and the isFooter flag separates
            // the login card from an ordinary section header.
            DecorationParams decorationParams = headerIndex.get(position);
            if (decorationParams.isFooter) return loginLayoutId;
            else return headerLayoutId;
        }
        else return R.layout.rv_shop_item;
    }

    /**
     * Removes the first footer whose text is "LOGIN_CARD". When none exists, pos stays -1 and
     * nothing changes, so repeated calls do no harm.
     */
    public void removeLoginCard() {

        // find login card pos:
        int pos = -1;
        for (java.util.Map.Entry<Integer, DecorationParams> entry : headerIndex.entrySet()) {
            DecorationParams v = entry.getValue();
            if (v.isFooter && "LOGIN_CARD".equals(v.text)) {
                pos = entry.getKey();
                break;
            }
        }

        if (pos != -1) removeHeader(pos);
    }

    @Override
    public RecyclerView.ViewHolder create(final View itemView, int viewType) {
        if (viewType == loginLayoutId) {
            LoginCardHolder loginCardHolder = new LoginCardHolder(itemView, translations);
            // Closing the card removes it from the list through the same lookup, so a stale
            // position captured at creation is never used.
            loginCardHolder.closeBtn.setOnClickListener(view -> removeLoginCard());
            return loginCardHolder;
        }
        else {
            // setup additional handlers for holder
            final Holder holder = new Holder(itemView, translations);
            holder.rightButton.setOnClickListener(view -> {

                // get item pos and process click:
                int position = holder.getBindingAdapterPosition();
                TypeShopListItem modelShopListItem = getItem(position);
                if (modelShopListItem != null) {
                    // For completed rows bind shows a trash icon, so this button deletes the item
                    // and removes the row here. Otherwise it shows an edit icon and opens the
                    // editor.
                    if (modelShopListItem.isCompleted) {
                        itemClickListener.removeItem(modelShopListItem);
                        remove(holder.getBindingAdapterPosition());
                    } else {
                        itemClickListener.editItem(modelShopListItem);
                    }
                }
            });
            holder.mainView.setOnClickListener(view -> {
                // get item pos and process click:
                int position = holder.getBindingAdapterPosition();
                TypeShopListItem modelShopListItem = getItem(position);
                if (modelShopListItem != null) {
                    itemClickListener.editItem(modelShopListItem);
                }
            });
            holder.mainImageView.setOnClickListener(view -> {
                // get item pos and process click:
                int position = holder.getBindingAdapterPosition();
                TypeShopListItem item = getItem(position);
                if (item != null) {
                    // Items tied to an offer (offerId above 0) open that offer, and plain items
                    // open the editor instead.
                    if (item.offerId > 0) itemClickListener.openOffer(item);
                    else itemClickListener.editItem(item);
                }
            });
            holder.completeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // bind sets this flag around its own setChecked call, so recycling a row does
                    // not report a change the user never made.
                    if (holder.listenerBlocked) return;
                    // get item pos and process click:
                    int position = holder.getBindingAdapterPosition();
                    TypeShopListItem item = getItem(position);
                    if (item != null) {
                        // The item is fetched before the row is removed, so markItem still
                        // receives it even though its position is gone.
                        remove(holder.getBindingAdapterPosition());
                        itemClickListener.markItem(item, isChecked);
                    }
                }
            });
            return holder;
        }
    }

    /* CARD ITEMS METHODS*/
    @Override
    public void bind(RecyclerView.ViewHolder holder, TypeShopListItem item) {

        // Header and login-card holders are bound elsewhere, so only item rows continue.
        if ((holder instanceof Holder) == false) return;

        Holder h = (Holder) holder;
        CharSequence subTitle = "";

        // A null item returns before any view is touched, so the recycled holder keeps whatever it
        // showed before.
        if (item == null) return;

        // With an offer image the thumbnail is loaded and the count badge is hidden. Without one a
        // placeholder shows, and the badge shows the topic count or a search icon when no count is
        // known.
        if (!TextUtils.isEmpty(item.offerImage)) {
             ImageData.picassoLoadImage(item.offerImage, h.mainImageView, ImageData.THUMB_SIZE, null);
             h.topicOffersCountView.setVisibility(View.GONE);
        } else {
            h.mainImageView.setImageResource(R.drawable.bg_custom_shop_item);
            h.topicOffersCountView.setVisibility(View.VISIBLE);
            String name = item.name.toLowerCase(ModelDateRangeDto.locale());
            Integer count = topic_offers_count.get(name);
            if (count != null) {
                h.topicOffersCountView.setText(String.valueOf(count));
                h.topicOffersCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                h.topicOffersCountView.setText("");
                h.topicOffersCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
            }
        }

        // The subtitle is chosen in this order: no offer name gives the offer count or
        // VIEW_OFFERS; an expired item gives red expiry text; then offer price with normal price,
        // offer price alone, normal price alone; otherwise it stays empty.
        if (TextUtils.isEmpty(item.offerName)) {
            String name = item.name.toLowerCase(ModelDateRangeDto.locale());
            Integer count = topic_offers_count.get(name);
            if (count != null) {
                subTitle = Utility.format(translations.COUNT_OFFERS, count);
            } else
                subTitle = translations.VIEW_OFFERS;
        } else
        if (item.isExpired()) {
            subTitle = new SpannableStringBuilder(translations.getDATEEXPIRED());
            ((SpannableStringBuilder) subTitle).setSpan
                    (expiredColorSpan, 0, subTitle.length(), 17);
        } else
        if (!TextUtils.isEmpty(item.offerPrice)) {
            if (!TextUtils.isEmpty(item.normalPrice)) {
                // For offerPrice "1,99" and normalPrice "2,49" the text is "1,99  2,49". The
                // strike span starts at 4 + 2 = 6, so it covers only the normal price, and the +2
                // matches the two spaces.
                subTitle = new SpannableStringBuilder(item.offerPrice + "  " + item.normalPrice);
                ((SpannableStringBuilder) subTitle).setSpan
                        (AngleStrikeThruSpan.INSTANCE, item.offerPrice.length() + 2, subTitle.length(), 17);
            } else {
                subTitle = item.offerPrice;
            }
        } else
        if (!TextUtils.isEmpty(item.normalPrice)) {
            subTitle = item.normalPrice;
        }

        h.subtitleView.setText(subTitle);
        h.countView.setText(String.valueOf(item.amount));

        // Both branches set every icon, span and alpha value, because holders are reused and would
        // otherwise keep the look of a previous item.
        if (item.isCompleted) {
            h.rightButton.setSelected(false);
            h.rightButton.setImageResource(R.drawable.ic_trash);
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.name);
            ssb.setSpan(new StrikethroughSpan(), 0, item.name.length(), 17);
            h.titleView.setText(ssb);
            h.titleView.setAlpha(0.5f);
            h.subtitleView.setAlpha(0.5f);
            h.mainImageView.setAlpha(0.5f);
        } else {
            // Marks the edit button as selected only for expired items, so its selected-state
            // drawable can flag them.
            h.rightButton.setSelected(item.isExpired());
            h.rightButton.setImageResource(R.drawable.ic_edit);
            h.titleView.setText(item.name);
            h.titleView.setAlpha(1.0f);
            h.subtitleView.setAlpha(1.0f);
            h.mainImageView.setAlpha(1.0f);
        }
        // block the checkbox listener while the state is set programmatically
        h.listenerBlocked = true;
        h.completeCheckBox.setChecked(item.isCompleted);
        h.listenerBlocked = false;
    }

    @Override
    public HeaderHolder createHeaderHolder(View view) {
        // setup additional handlers for header holder
        ThisHeaderHolder holder = new ThisHeaderHolder(view);
        // The right-hand text is shown only on the checked section header (see bindHeader), so
        // this clears all checked items.
        holder.rightText.setOnClickListener(v -> {
            itemClickListener.removeAllCheckedItems();
        });
        return holder;
    }

    @Override
    protected void bindHeader(HeaderHolder holder, int position) {
        // Header holders of any other type get no text at all.
        if (holder instanceof ThisHeaderHolder) {
            // update additional views:
            ThisHeaderHolder thisHH = (ThisHeaderHolder) holder;
            String headerText = headerIndex.get(position).text;
            // The checked section is recognised by its translated title. Any other header text is
            // taken as a store name and looked up in storeMap, and a missing store passes a null
            // URL to the image loader.
            if (translations.CHECKED_SECTION.equals(headerText)) {
                thisHH.storeIconView.setVisibility(View.GONE);
                thisHH.rightText.setVisibility(View.VISIBLE);
                thisHH.rightText.setText(translations.CLEAR);
            } else {
                thisHH.rightText.setVisibility(View.GONE);
                String storeImageUrl = storeMap.get(headerText);
                thisHH.storeIconView.setVisibility(View.VISIBLE);
                ImageData.picassoLoadImage(storeImageUrl, thisHH.storeIconView, ImageData.THUMB_SIZE, false, null);
            }
            holder.textView.setText(headerText);
        }
    }


    /**
     * Callbacks the host supplies. The adapter only updates its own rows and leaves every data
     * change to these methods.
     */
    public interface ItemClickListener {

        void removeAllCheckedItems();

        void removeItem(TypeShopListItem modelShopListItem);

        void editItem(TypeShopListItem modelShopListItem);

        void openOffer(TypeShopListItem modelShopListItem);

        void markItem(TypeShopListItem modelShopListItem, boolean complete);
    }

    static class ThisHeaderHolder extends HeaderHolder {
        TextView rightText;
        ImageView storeIconView;

        public ThisHeaderHolder(View itemView) {
            super(itemView);
            rightText = itemView.findViewById(R.id.header_right_btn);
            storeIconView = itemView.findViewById(R.id.icon_image);
        }
    }

    /* Card items Holder*/
    public static class Holder extends RecyclerView.ViewHolder {

        private TextView topicOffersCountView;
        public TextView actionCheck;
        public TextView actionRemove;
        public View mainView;
        ImageView mainImageView;
        TextView titleView;
        TextView subtitleView;
        TextView countView;
        ImageView rightButton;
        CheckBox completeCheckBox;
        /**
         * True only during bind's programmatic setChecked call, and read by the checkbox listener
         * set up in create.
         */
        boolean listenerBlocked;

        public Holder(View itemView, Map translations) {
            super(itemView);
            mainView = itemView.findViewById(R.id.main_row_view);
            mainImageView = itemView.findViewById(R.id.image_view);
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            countView = itemView.findViewById(R.id.count_view);
            rightButton = itemView.findViewById(R.id.right_btn);
            completeCheckBox = itemView.findViewById(R.id.check_box);
            topicOffersCountView = itemView.findViewById(R.id.topic_offers_count);
            actionCheck = itemView.findViewById(R.id.action_check);
            actionRemove = itemView.findViewById(R.id.action_remove);
            // The swipe-action labels are set once per holder, since they never depend on the
            // bound item.
            actionCheck.setText(translations.CHECK);
            actionRemove.setText(translations.DELETE);
        }
    }

    /** LOGIN CARD */
    static class LoginCardHolder extends RecyclerView.ViewHolder {
        View closeBtn;

        LoginCardHolder(View itemView, Map translations) {
            super(itemView);

            closeBtn = itemView.findViewById(R.id.tip_close);
            TextView tip_action_login = itemView.findViewById(R.id.tip_action_login);
            TextView tip_action_create_account = itemView.findViewById(R.id.tip_action_create_account);

            tip_action_login.setText(translations.getLOGINLOGINBUTTON());
            tip_action_create_account.setText(translations.getLOGINSTARTCREATEACCOUNTBUTTON());

            ((TextView) itemView.findViewById(R.id.tip_title)).setText(translations.MY_LIST_TIP_TITLE);
            ((TextView) itemView.findViewById(R.id.tip_desc)).setText(translations.DATA_LOSE_WARNING);
            ((TextView) itemView.findViewById(R.id.please_login)).setText(translations.MY_LIST_PLEASE_LOGIN);

            // The login and create-account buttons both open the same welcome screen.
            tip_action_login.setOnClickListener(view -> {
                ActivityUtils.openWelcomeActivity(itemView.getContext());
            });
            tip_action_create_account.setOnClickListener(view -> {
                ActivityUtils.openWelcomeActivity(itemView.getContext());
            });
        }
    }

}
