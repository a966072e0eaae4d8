package nl.brabetor.apps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row of options of which one is checked. Any child view with an id is an option; tapping it
 * checks it, which marks it selected (and checked, if it is Checkable) and tells the listener its
 * id. The first option starts checked.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }

    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            if (v.getId() != checkedId) {
                markChecked(v.getId());
                if (listener != null) listener.onCheckedChanged(checkedId);
            }
        });
        if (checkedId == View.NO_ID) {
            markChecked(child.getId());
        } else {
            setChildChecked(child, child.getId() == checkedId);
        }
    }

    private void markChecked(int id) {
        checkedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            setChildChecked(child, child.getId() == id);
        }
    }

    private static void setChildChecked(View child, boolean checked) {
        child.setSelected(checked);
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
    }
}
