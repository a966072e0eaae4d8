/*
 * Slides shopping-list rows sideways by a scaled amount: up to 218 dp when swiped right and up to
 * 70 dp when swiped left. ItemTouchHelper calls onChildDraw, which rescales the raw swipe offset,
 * and clearView, which snaps the row back and records whether it was open. A touch listener on the
 * RecyclerView sends gestures that start on a registered target view to that view, so controls
 * under a slid row still get touches. Targets are added with addTargetView and dropped when
 * clearView runs for their row.
 */
package nl.brabetor.apps.lib;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Iterator;

import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.adapter.rv.ShoppingListAdapter;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {


    /**
     * Set by onSwiped, or by clearView when the row had moved at least buttonSize pixels; it
     * raises the swipe threshold.
     */
    private boolean active;
    private int buttonSize;
    private int buttonSizeBig;
    /**
     * Views that receive forwarded touches; clearView removes those inside the row being cleared.
     */
    private HashSet<View> targetViews = new HashSet<>();


    public SwipeCallback(RecyclerView recyclerView, int swipeDirs) {
        super(0, swipeDirs);

        buttonSize = ViewUtil.dpToPx(70.0F);
        buttonSizeBig = ViewUtil.dpToPx(218.0F);

        // A down event is intercepted only when it lands inside a registered target's
        // left-to-right span, and the rest of that gesture then goes to onTouchEvent.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            View targetView;
            View targetRow;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (!targetViews.isEmpty() && e.getAction() == MotionEvent.ACTION_DOWN) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    for (View targetView : targetViews) {
                        if (ViewUtil.isViewInHierarchy(child, targetView)) {
                            this.targetView = targetView;
                            this.targetRow = child;
                            return e.getX() >= targetView.getLeft() && e.getX() <= targetView.getRight();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (targetView != null) {
                    float offsetY = 0;
                    if (targetRow != null) {
                        // Shifting the event up by the row's top makes its y relative to the row
                        // rather than the RecyclerView before the target gets it.
                        offsetY = -targetRow.getTop();
                    }
                    e.offsetLocation(0, offsetY);
                    targetView.dispatchTouchEvent(e);
                }
                // Clearing targetView when the gesture ends stops later gestures from being
                // forwarded unless a new down event hits a target.
                if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    targetView = null;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        active = true;
    }

    public void addTargetView(View view) {
        targetViews.add(view);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ShoppingListAdapter.Holder holder = (ShoppingListAdapter.Holder) viewHolder;
        // A row left at least 70 dp open in either direction counts as active, and then its
        // translation is reset to 0.
        active = Math.abs(holder.mainView.getTranslationX()) >= buttonSize;
        holder.mainView.setTranslationX(0);
        // Using the iterator's remove lets targets inside this recycled row be dropped without a
        // ConcurrentModificationException.
        for (Iterator<View> iterator = targetViews.iterator(); iterator.hasNext(); ) {
            View targetView = iterator.next();
            if (ViewUtil.isViewInHierarchy(viewHolder.itemView, targetView)) {
                iterator.remove();
            }
        }
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // While active a swipe needs 1.6 times the view width, more than a full-width drag;
        // otherwise 20% is enough.
        return this.active ? 1.6f : 0.2f;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        ShoppingListAdapter.Holder holder = (ShoppingListAdapter.Holder) viewHolder;
        // A row that is already translated keeps its side's scale even if dX changes sign, and
        // only a row at rest picks the scale from the sign of dX.
        if (holder.mainView.getTranslationX() > 0) {
            dX *= (float) buttonSizeBig;
        } else if (holder.mainView.getTranslationX() < 0) {
            dX *= (float) buttonSize;
        } else if (dX > 0) {
            dX *= (float) buttonSizeBig;
        } else {
            dX *= (float) buttonSize;
        }

        // This maps the raw offset onto the button width: in a 1080 px wide list, dX = -540
        // becomes -540 * buttonSize / 1080, which is half of buttonSize.
        dX /= (float) recyclerView.getWidth();

        holder.mainView.setTranslationX(dX);
    }
}
