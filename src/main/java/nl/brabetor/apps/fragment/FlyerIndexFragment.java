/*
 * Shows a flyer's pages as a two-column grid inside a bottom sheet that opens fully expanded. The
 * window dim fades as the sheet is dragged down. The flyer and current page arrive through the
 * arguments that instance sets, and onViewCreated reads them back under the same keys. Tapping a
 * page reports its position to a hosting FlyerActivity and then closes the sheet.
 */
package nl.brabetor.apps.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.apps.adapter.rv.PagesAdapter;

public class FlyerIndexFragment extends BottomSheetDialogFragment implements PagesAdapter.EventListener {

    /**
     * The keys "flier" and "page" must match the ones onViewCreated reads; a mismatch makes the
     * sheet dismiss itself at once.
     */
    public static FlyerIndexFragment instance(ResponseModelFlyer flyer, int page) {
        FlyerIndexFragment fragment = new FlyerIndexFragment();

        Bundle args = new Bundle(2);

        args.putParcelable("flier", flyer);
        args.putInt("page", page);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The cast relies on BottomSheetDialogFragment's default dialog being a BottomSheetDialog;
        // getBehavior is only available on that type.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setDismissWithAnimation(true);
        // Skipping the collapsed state and starting expanded means a downward drag hides the sheet
        // instead of stopping halfway.
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        // Fade the window dim proportionally as the sheet is dragged down
        dialog.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            // -1 and Integer.MIN_VALUE act as "not yet captured" markers, so the window's dim and
            // the sheet's resting top are each recorded once, on the first callback that sees
            // them.
            float maxDimAmount = -1;
            int initialTop = Integer.MIN_VALUE;

            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // The first state change records the expanded top as the baseline that onSlide
                // measures drag distance from.
                if (initialTop == Integer.MIN_VALUE)
                    initialTop = view.getTop();
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

                if (dialog.getWindow() != null) {

                    if (maxDimAmount == -1) {
                        // A missing attributes object counts as zero dim, and the guard below then
                        // skips all dim updates.
                        maxDimAmount = dialog.getWindow().getAttributes() != null ? dialog.getWindow().getAttributes().dimAmount : 0;

                        if (initialTop == Integer.MIN_VALUE)
                            initialTop = view.getTop();
                    }

                    if (maxDimAmount > 0) {
                        // Alpha falls linearly with drag distance over sheet height: with height
                        // 1000, initialTop 200 and top 500, alpha = 1 - 300/1000 = 0.7, so dim
                        // becomes 0.7 times the original.
                        float alpha = 1 - (view.getTop() - initialTop) * 1f / view.getHeight();
                        dialog.getWindow().setDimAmount(alpha * maxDimAmount);
                    }
                }
            }
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flier_index_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If no flyer was passed, there is nothing to list, so the sheet closes before any view is
        // set up.
        ResponseModelFlyer flier = getArguments() != null ? getArguments().getParcelable("flier") : null;

        if (flier == null) {
            dismiss();
            return;
        }

        // If the argument is absent, the page defaults to 0, the first page.
        int currentPage = getArguments() != null ? getArguments().getInt("page") : 0;

        view.findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());

        ((TextView) view.findViewById(R.id.text_info)).setText(flier.getPages().size() + " pages");

        RecyclerView rv = view.findViewById(R.id.rv);

        rv.setLayoutManager(new GridLayoutManager(view.getContext(), 2));

        ArrayList items = new ArrayList<>(flier.getPages());


        // The current page goes to the adapter, and this fragment receives onPageItemClick.
        PagesAdapter adapter = new PagesAdapter(this, currentPage);

        adapter.update(items);
        rv.setAdapter(adapter);
        // The scroll is posted with a 100 ms delay rather than run directly, so it happens after
        // the grid has been attached and laid out.
        rv.postDelayed(() -> rv.scrollToPosition(currentPage), 100);

    }

    @Override
    public void onPageItemClick(int position) {

        // Only a FlyerActivity host is told about the selection; under any other host the tap just
        // closes the sheet.
        Activity a = getActivity();

        if (a instanceof FlyerActivity)
            ((FlyerActivity) a).onPageSelected(position);

        dismiss();
    }
}
