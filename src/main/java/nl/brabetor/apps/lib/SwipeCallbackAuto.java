/*
 * Colours a shopping-list row while it is swiped and moves its main view with the finger. A right
 * swipe shows the check action on one background colour, and a left swipe shows the remove action
 * on another. onChildDraw slides mainView by the raw offset, and clearView moves it back to 0 and
 * hides both actions. Subclasses must supply onSwiped, because this class leaves it out.
 */
package nl.brabetor.apps.lib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.apps.adapter.rv.ShoppingListAdapter;

public abstract class SwipeCallbackAuto extends ItemTouchHelper.SimpleCallback {

    private final int colorCheck = Color.parseColor("#08C36C");
    private final int colorRemove = Color.parseColor("#ed0808");

    public SwipeCallbackAuto(RecyclerView recyclerView, int swipeDirs) {
        super(0, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ShoppingListAdapter.Holder holder = (ShoppingListAdapter.Holder) viewHolder;
        translateX(holder, 0);
        holder.actionCheck.setVisibility(View.GONE);
        holder.actionRemove.setVisibility(View.GONE);
    }

    private void translateX(ShoppingListAdapter.Holder holder, float dX) {
        holder.mainView.setTranslationX(dX);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        ShoppingListAdapter.Holder holder = (ShoppingListAdapter.Holder) viewHolder;
        // The side is chosen only while mainView is at rest or on the opposite side, so visibility
        // and colour change once per crossing instead of on every frame.
        if (dX > 0 && holder.mainView.getTranslationX() <= 0) {
            holder.actionCheck.setVisibility(View.VISIBLE);
            holder.actionRemove.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(colorCheck);
        } else if (dX < 0 && holder.mainView.getTranslationX() >= 0) {
            holder.actionCheck.setVisibility(View.GONE);
            holder.actionRemove.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(colorRemove);
        }
        translateX(holder, dX);
    }
}
