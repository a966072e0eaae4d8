package nl.brabetor.apps.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;

/**
 * Bottom sheet whose content is the layout named by getlayoutId().
 */
public abstract class BaseSwappableFragment extends FavoriteAwareDialogFragment {

    private boolean transparentBackground;

    public abstract int getlayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getlayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyBackground();
    }

    /**
     * With true the sheet's own background is hidden, so the layout draws its shape alone.
     */
    protected void setTransparentBackground(boolean transparent) {
        transparentBackground = transparent;
        applyBackground();
    }

    private void applyBackground() {
        if (getDialog() == null) return;
        View sheet = getDialog().findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            // A tint stays in force when the behaviour later replaces the background drawable.
            sheet.setBackgroundTintList(transparentBackground ? ColorStateList.valueOf(Color.TRANSPARENT) : null);
        }
    }

    /**
     * Sheets without favourite buttons ignore the result.
     */
    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
    }
}
