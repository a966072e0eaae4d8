/*
 * Binds a click to a call on AddToMyListHelper, using an item, several views, a Capture holder, an
 * animator and a runnable that are all fixed when the listener is built. On each click, every
 * stored value plus the clicked view is passed on to the helper, which does all the work. This
 * class only holds state and adds no logic of its own.
 */
package nl.brabetor.apps.helper;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Capture;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public final class AddToMyListOnClickListener implements View.OnClickListener {

    private final AddToMyListHelper helper;
    private final ItemTypeV2 item;
    private final View view;
    private final Runnable runnable;
    private final TextView titleView;
    private final ImageView iconView;
    private final Capture capture;
    private final ValueAnimator animator;
    private final FrameLayout layout;
    private final View firstView;
    private final View secondView;

    public AddToMyListOnClickListener(AddToMyListHelper helper, ItemTypeV2 item, View view, Runnable runnable, TextView titleView, ImageView iconView, Capture capture, ValueAnimator animator, FrameLayout layout, View firstView, View secondView) {
        this.helper = helper;
        this.item = item;
        this.view = view;
        this.runnable = runnable;
        this.titleView = titleView;
        this.iconView = iconView;
        this.capture = capture;
        this.animator = animator;
        this.layout = layout;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onClick(View view) {
        // this.view is the view given at construction, and the last argument is the view that was
        // clicked, so the two can differ and both reach the helper.
        this.helper._lambda$open$2$AddToMyListHelper(this.item, this.view, this.runnable, this.titleView, this.iconView, this.capture, this.animator, this.layout, this.firstView, this.secondView, view);
    }
}
