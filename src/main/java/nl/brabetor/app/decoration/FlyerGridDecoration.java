package nl.brabetor.app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.utils.ViewUtil;

/**
 * Even spacing for the one-column cells of a grid: sideMargin at the left and right edges,
 * columnSpacing between columns and rowSpacing between rows. Items that span the whole row get
 * no offsets.
 */
public class FlyerGridDecoration extends RecyclerView.ItemDecoration {

    private final int sideMargin;
    private final int rowSpacing;
    private final int spanCount;
    private final int columnSpacing;

    public FlyerGridDecoration(int spanCount) {
        this(spanCount, ViewUtil.dpToPx(8));
    }

    public FlyerGridDecoration(int spanCount, int spacingPx) {
        this(spacingPx, spacingPx, spanCount, spacingPx);
    }

    public FlyerGridDecoration(int sideMarginPx, int rowSpacingPx, int spanCount, int columnSpacingPx) {
        this.sideMargin = sideMarginPx;
        this.rowSpacing = rowSpacingPx;
        this.spanCount = spanCount;
        this.columnSpacing = columnSpacingPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) return;
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() >= spanCount) return;
        int column = lp.getSpanIndex();
        // Each column gives up the same width, so all cells stay equally wide.
        int perColumn = (2 * sideMargin + (spanCount - 1) * columnSpacing) / spanCount;
        outRect.left = sideMargin + column * (columnSpacing - perColumn);
        outRect.right = perColumn - outRect.left;
        outRect.top = rowSpacing / 2;
        outRect.bottom = rowSpacing - outRect.top;
    }
}
