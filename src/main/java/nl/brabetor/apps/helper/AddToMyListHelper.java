/*
 * Tracks how many of an offer or keyword are on the shopping list and drives the expanding
 * controls that change that number. Offer counts are read by offer id from RealmRuntime's
 * shopping-item map, and keyword counts by name from pendingTopicShopItems, which fillTopicItems
 * seeds. open() adds minus and plus icons to the FrameLayout holding the count label and animates
 * them with one ValueAnimator. Each click calls setListCount, which updates local Realm storage
 * and the server through RequestManager. Collapse jobs go to the main-looper JobHandler with the
 * add button's hashCode as message code, so clicks and reset can cancel them.
 */
package nl.brabetor.apps.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Capture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.request.RequestManager;

/** Expands an "add to list" button into minus (or trash), count and plus controls.
 - plus adds 1 to the list, minus removes 1; at amount 1 the minus shows a trash icon
 - removing the last item collapses back to the add button
 - unless sticky, the controls collapse after 2.8 seconds without interaction; every click restarts the timer
 */

public class AddToMyListHelper {
    /**
     * Pixel widths of the count label (38dp) and of one icon (32dp). They are used to centre the
     * label and to place the far icon at the container's end.
     */
    private final int countViewWidth;
    private final int iconViewWidth;
    private static final long EXPAND_MODE_TIMEOUT = 2800;
    private boolean sticky; // keep expanded, no automatic collapse after the timeout

    /**
     * Keyword entries keyed by keyword name. An entry whose id is still 0 is treated as waiting
     * for its create response, and amount changes are parked on it until then.
     */
    private Map<String, TypeShopListItem> pendingTopicShopItems = new HashMap<>();

    private Context context;
    /**
     * One handler per helper, so removeMessages only cancels collapse jobs that this instance
     * posted.
     */
    private AddToMyListHelper.JobHandler jobHandler = new AddToMyListHelper.JobHandler();

    public AddToMyListHelper(Context context, boolean sticky) {
        this.context = context;
        this.sticky = sticky;
        countViewWidth = ViewUtil.dpToPx(38.0f);
        iconViewWidth = ViewUtil.dpToPx(32.0f);
    }

    /**
     * Adds or overwrites entries by name; entries already held for other names are kept.
     */
    public void fillTopicItems(List<TypeShopListItem> shoppingItems) {
        for (TypeShopListItem listItem : shoppingItems) {
            pendingTopicShopItems.put(listItem.name, listItem);
        }
    }

    /**
     * Containers without an action_button view are left untouched. A null instance leaves any
     * queued collapse job for that button in place.
     */
    public static void reset(View addListBtn, TextView textView, AddToMyListHelper instance) {
        // clean anything that is in view when the reset state is called on it
        FrameLayout container = (FrameLayout) textView.getParent();
        if (container.findViewById(R.id.action_button) == null) return;
        // findViewById returns one match, so up to two action_button views are removed, one per
        // lookup.
        container.removeView(container.findViewById(R.id.action_button));
        if (container.findViewById(R.id.action_button) != null) container.removeView(container.findViewById(R.id.action_button));
        addListBtn.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMarginStart(0);
        // Reassigning the layout params makes the view request layout, so the reset margin takes
        // effect.
        textView.setLayoutParams(textView.getLayoutParams());
        if(instance != null) {
            // clear pending collapse callbacks
            instance.jobHandler.removeMessages(addListBtn.hashCode());
            Log.d("add_to_list", "on reset " + addListBtn.hashCode());
        }
    }

    public void open(ItemTypeV2 shoppingItem, View addListBtn, TextView moreLabel, boolean onCreated) {
        open(shoppingItem, addListBtn, moreLabel, onCreated, null);
    }

    /**
     * Returns at once when the container already holds an action_button view, the expanded marker
     * also used by reset and the animator. containerWidth is read once, so the container must
     * already be laid out, because getWidth is 0 before layout. Example at density 2 with width
     * 200px: the far icon ends at margin 200-64 = 136, and the centred label at (200-76)/2 = 62.
     */
    public void open(ItemTypeV2 shoppingItem, View addListBtn, TextView moreLabel, boolean onCreated, AnimationCallback callback) {
        final FrameLayout container = (FrameLayout) moreLabel.getParent();
        final int containerWidth = container.getWidth();
        if (container.findViewById(R.id.action_button) != null) return;

        // if list count is 0, the item is added for the first time
        int listCount = getListCount(shoppingItem);

        // A count of 0 means a first add: the UI shows 1 and 1 is saved. If
        // AppUtils.checkMyListLimit returns true, nothing expands.
        int actualUIListCount = listCount > 0 ? listCount : 1;
        if(actualUIListCount != listCount) {
            if (AppUtils.checkMyListLimit(shoppingItem))
                return;
            setListCount(shoppingItem, actualUIListCount);
        }

        // inflate the minus and plus icons
        View minusIcon = LayoutInflater.from(container.getContext()).inflate(R.layout.icon_view, container, false);
        View plusIcon = LayoutInflater.from(container.getContext()).inflate(R.layout.icon_view, container, false);
        ImageView trashBtn = minusIcon.findViewById(R.id.image_view);
        ImageView plusBtn = plusIcon.findViewById(R.id.image_view);

        // Mutable holder, so the lambdas below can switch the animation between the first-add
        // style and the style where the count is already shown.
        final Capture<Boolean> firstAddMode = new Capture<>(listCount == 0);

        // Trash replaces minus at count 1 because the next minus removes the item.
        trashBtn.setImageResource(actualUIListCount == 1 ? R.drawable.ic_trash : R.drawable.ic_minus);
        minusIcon.setLayoutParams(lpGravity(Gravity.START | Gravity.CENTER_VERTICAL));
        container.addView(minusIcon);
        plusBtn.setImageResource(R.drawable.ic_plus);
        plusIcon.setLayoutParams(lpGravity(Gravity.START | Gravity.CENTER_VERTICAL));
        container.addView(plusIcon);
        moreLabel.setText(String.valueOf(actualUIListCount));
        moreLabel.setVisibility(View.VISIBLE);
        addListBtn.setVisibility(View.GONE);

        View fadingView;
        View movingView;
        // Both icons use START gravity and marginStart follows layout direction. In LTR the minus
        // stays put and the plus travels right; in RTL the roles swap and the plus stays at the
        // start, which is the right edge.
        if(container.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            fadingView = minusIcon;
            movingView = plusIcon;
        }else{
            movingView = minusIcon;
            fadingView = plusIcon;
        }
        // prepare for transition
        fadingView.setAlpha(0);
        // First add: the label fades in at the centre while the far icon slides out. Otherwise the
        // far icon is placed at the end now and only fades in, while the label slides from the
        // start to the centre.
        if(firstAddMode.get()){
            moreLabel.setAlpha(0);
            ((FrameLayout.LayoutParams)moreLabel.getLayoutParams()).setMarginStart((containerWidth - countViewWidth)/2);
            moreLabel.setLayoutParams(moreLabel.getLayoutParams());
        }else{
            moreLabel.setAlpha(1.0f);
            ((FrameLayout.LayoutParams)movingView.getLayoutParams()).setMarginStart(containerWidth - iconViewWidth);
        }

        // With onCreated the range is 1 to 1, so the controls appear in their final layout without
        // visible motion.
        final ValueAnimator animator = ValueAnimator.ofFloat(onCreated ? 1.0f : 0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The listener stays attached after collapse, so it returns early once the icons
                // are gone, for example after reset removed them mid-animation.
                if(container.findViewById(R.id.action_button) == null) return;
                Log.d("add_to_list", "on animation " + addListBtn.hashCode());
                float value = (float) animation.getAnimatedValue();
                if(callback != null) callback.onUpdate(value, container);
                fadingView.setAlpha(value);
                // With value 0.5 and width 200px at density 2, the far icon sits at margin 68 in
                // this branch, or the label at 31 in the other.
                if(firstAddMode.get()) {
                    // fade in the count and move the far icon to the end of the container
                    moreLabel.setAlpha(value);
                    ((FrameLayout.LayoutParams)movingView.getLayoutParams()).setMarginStart((int) ((containerWidth - iconViewWidth) * value));
                    movingView.setLayoutParams(movingView.getLayoutParams());
                }else{
                    // fade in the far icon and move the count to the middle of the container
                    movingView.setAlpha(value);
                    ((FrameLayout.LayoutParams)moreLabel.getLayoutParams()).setMarginStart((int) ((containerWidth - countViewWidth)/2 * value));
                    moreLabel.setLayoutParams(moreLabel.getLayoutParams());
                }
            }
        });
        animator.start();
        // collapses the controls after the timeout
        Runnable stick_runnable = () -> {
            firstAddMode.set(false);
            // Reset to 0..1 because onCreated may have made the range 1..1, which would reverse
            // with no motion.
            animator.setFloatValues(0, 1.0f);
            animator.reverse();
            // Added after reverse and removed in onAnimationEnd, so each collapse removes the
            // icons once and listeners do not pile up on the shared animator.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animator.removeListener(this);
                    container.removeView(plusIcon);
                    container.removeView(minusIcon);
                }
            });

        };
        // Sticky controls never get a collapse job. The message code ties the job to this add
        // button.
        if(!sticky)
            jobHandler.sendMessageDelayed(Message.obtain(null, addListBtn.hashCode(), stick_runnable), EXPAND_MODE_TIMEOUT);

        // A count of 0 means the item was already removed, so the click is ignored.
        plusIcon.setOnClickListener(pv -> {
            int currentCount = getListCount(shoppingItem);
            if (currentCount == 0) return;
            jobHandler.removeMessages(addListBtn.hashCode());
            if(!sticky)
                jobHandler.sendMessageDelayed(Message.obtain(null, addListBtn.hashCode(), stick_runnable), EXPAND_MODE_TIMEOUT);
            setListCount(shoppingItem, currentCount + 1);
            moreLabel.setText(String.valueOf(currentCount + 1));

            // The icon was trash at 1; the count is now 2, so it turns back into minus.
            if(currentCount == 1) animateTrashBtn(trashBtn, true);

        });
        // Same guard and timer restart as the plus click. From 2 to 1 the minus becomes trash;
        // from 1 to 0 the removal is saved and the controls collapse.
        minusIcon.setOnClickListener(pv -> {
            int currentCount = getListCount(shoppingItem);
            if (currentCount == 0) return;
            jobHandler.removeMessages(addListBtn.hashCode());
            if(!sticky)
                jobHandler.sendMessageDelayed(Message.obtain(null, addListBtn.hashCode(), stick_runnable), EXPAND_MODE_TIMEOUT);

            setListCount(shoppingItem, currentCount - 1);
            moreLabel.setText(String.valueOf(currentCount - 1));

            if(currentCount == 2) {
                animateTrashBtn(trashBtn, false);
            }else if(currentCount == 1){
                // last item removed, collapse back to the add button
                jobHandler.removeMessages(addListBtn.hashCode());
                // true selects the first-add branch. The reversal then fades the label out and
                // slides the far icon back to the start before the add button returns.
                firstAddMode.set(true);
                animator.setFloatValues(0, 1.0f);
                animator.reverse();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.removeListener(this);
                        container.removeView(plusIcon);
                        container.removeView(minusIcon);
                        addListBtn.setVisibility(View.VISIBLE);
                        moreLabel.setVisibility(View.GONE);
                    }
                });

            }

        });

    }

    /**
     * isOne is true when the count leaves 1: the trash is squashed to zero height, then swapped
     * for minus at full height. Otherwise minus is swapped for trash at zero height and grown
     * back. Pivots at the centre keep the squash symmetric.
     */
    private static void animateTrashBtn(ImageView trashIcon, boolean isOne) {
        trashIcon.setPivotX(trashIcon.getWidth()/2.0f);
        trashIcon.setPivotY(trashIcon.getHeight()/2.0f);
        if (isOne) {
            trashIcon.animate().scaleY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    trashIcon.setScaleY(1);
                    trashIcon.setImageResource(R.drawable.ic_minus);
                }
            }).start();
        } else {
            trashIcon.setImageResource(R.drawable.ic_trash);
            trashIcon.setScaleY(0);
            // ViewPropertyAnimator keeps its listener between animations. The empty listener
            // replaces the one above, which would otherwise swap the trash back to minus when this
            // growth ends.
            trashIcon.animate().scaleY(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
        }
    }

    // wrap-content layout params with the given gravity
    private static FrameLayout.LayoutParams lpGravity(final int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        return lp;
    }


    /**
     * Runs on the main looper so collapse jobs can touch views. Only messages whose obj is a
     * Runnable do anything.
     */
    static class JobHandler extends Handler {
        private JobHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.obj instanceof Runnable)
                ((Runnable) msg.obj).run();
        }
    }

    /**
     * Receives each animated value, running 0 to 1 or back when collapsing, together with the
     * container, so callers can animate their own views alongside.
     */
    public interface AnimationCallback {
        void onUpdate(float currentValue, ViewGroup expandedView);
    }

    /**
     * Count taken from the seeded keyword entries; 0 when the name is unknown.
     */
    public int findListCountForTopic(String topic) {
        TypeShopListItem item = pendingTopicShopItems.isEmpty() ? null : pendingTopicShopItems.get(topic);
        return item != null ? item.amount : 0;
    }

    public static int getListCountForOffer(int offerId) {
        // zero if never added to shop list
        Integer amount = RealmRuntime.getShoppingItems().get(offerId);
        return amount != null ? amount : 0;
    }

    /**
     * TypeKeyword reads by name from the keyword map; every other type is looked up by id as an
     * offer.
     */
    private int getListCount(ItemTypeV2 shoppingItem) {
        if (shoppingItem instanceof TypeKeyword) {
            TypeShopListItem item = pendingTopicShopItems.get(shoppingItem.name);
            return item != null ? item.amount : 0;
        } else {
            return getListCountForOffer(shoppingItem.id);
        }
    }

    /**
     * A non-Activity context is passed to RequestManager as null. For offers, a count of 0 or less
     * deletes the local record and any other count saves it; the amount is sent to the server in
     * both cases.
     */
    private void setListCount(ItemTypeV2 shoppingItem, int ammount) {
        Activity activity = context instanceof Activity ? ((Activity) context) : null;
        if (shoppingItem instanceof TypeOffer) {
            if(ammount <= 0)
                BrabetorAsyncRealm.deleteShopItem(shoppingItem.id);
            else
                BrabetorAsyncRealm.saveShopItem(shoppingItem.id, ammount);
            RequestManager.addShoppingItemWithOfferId(activity, shoppingItem.id, ammount, null);
        } else {
            // For keywords, the first change creates the entry on the server; later changes update
            // or remove it by its server id.
            TypeShopListItem item = pendingTopicShopItems.get(shoppingItem.name);
            if (item == null) {
                // The placeholder marks the create as in flight, so clicks before the response
                // only change its amount.
                pendingTopicShopItems.put(shoppingItem.name, new TypeShopListItem(1));

                // amount changes made before the item is created are applied once its id is known
                final Activity callbackActivity = activity;
                RequestManager.createShopListItem(activity, shoppingItem.name, new SimpleNetCallback<TypeShopListItem>() {
                    @Override
                    public void onSuccess(TypeShopListItem shoppingItemResp, int statusCode) {
                        // If clicks before the response left amount 3, the server item is updated
                        // to 3 and saved. If they left 0, the new item is removed again locally
                        // and on the server. Any other amount is only saved locally.
                        TypeShopListItem item = pendingTopicShopItems.get(shoppingItem.name);
                        if(item == null) return;
                        item.id = shoppingItemResp.id;

                        if (item.amount > 1) {
                            RequestManager.updateShoppingItem(callbackActivity, shoppingItemResp.id, item.amount, null);
                            BrabetorAsyncRealm.saveShopItem(shoppingItemResp.id, item.amount);
                        }
                        else if(item.amount == 0){
                            RequestManager.removeShoppingItem(callbackActivity, shoppingItemResp.id, null);
                            pendingTopicShopItems.remove(shoppingItem.name);
                            BrabetorAsyncRealm.deleteShopItem(shoppingItemResp.id);
                        }
                        else BrabetorAsyncRealm.saveShopItem(shoppingItemResp.id, item.amount);
                    }
                });
            } else {
                if(item.id == 0){
                    // still being created, the amount is sent when the create call returns
                    item.amount = ammount;
                    return;
                }
                // A count of 0 or less drops the entry, so the next add for this name creates a
                // new server item.
                if(ammount <= 0){
                    RequestManager.removeShoppingItem(activity, item.id, null);
                    pendingTopicShopItems.remove(shoppingItem.name);
                    BrabetorAsyncRealm.deleteShopItem(item.id);
                }
                else {
                    item.amount = ammount;
                    RequestManager.updateShoppingItem(activity, item.id, ammount, null);
                    BrabetorAsyncRealm.saveShopItem(item.id, ammount);
                }
            }
        }
    }
}
