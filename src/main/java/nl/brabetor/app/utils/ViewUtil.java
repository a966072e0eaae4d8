/*
 * Stateless static helpers for views. They cover device and orientation checks, dp to pixel
 * conversion, keyboard show and hide, view geometry and hierarchy search, deferring work until a
 * RecyclerView finishes layout, clearing a fragment's child back stack, and tab titles with
 * counts. Some helpers read resources from the passed context and others from the App context.
 */
package nl.brabetor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;

public class ViewUtil {
    public static boolean isPortraitOnly(Context context) {
        // Read from resource booleans, so the result follows the resource qualifiers that match
        // the current configuration.
        return context.getResources().getBoolean(R.bool.portrait_only);
    }

    public static boolean isTablet(final @NonNull Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isPortrait(final @NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density 2.625
     * is 26.25 + 0.5 = 26.75, which gives 26. For negative values the cast truncates toward zero,
     * so -10dp gives -25.
     */
    public static int dpToPx(final @NonNull Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public static int dpToPx(float dp) {
        // Uses the application context's display density instead of a passed context.
        float scale = App.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getLetterTextSize(Context context) {
        // Inflating with a null parent ignores the root's layout params, and measuring UNSPECIFIED
        // gives the row's natural height in pixels.
        View v = LayoutInflater.from(context).inflate(R.layout.list_alphabet_item, null);
        int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(specSize, specSize);
        int dinamicSize = v.getMeasuredHeight();
        return dinamicSize;

    }

    /**
     * Worked example with a measured height of 40 and screenHeightInDp 800: 800 - 80 = 720, 40 *
     * 27 = 1080, (720 - 1080) / 27 = -13 by integer division, 40 - 13 = 27, and 27 * 10 / 40 = 6.
     * A measured height of 0 makes the final division throw ArithmeticException.
     */
    public static int getLetterSizeForScreen(String str, int screenHeightInDp, Context context) {
        int dynamicHeightItem = getLetterTextSize(context);
        int dynamicScreenP = screenHeightInDp - 80;
        int matchSizeInPixel = dynamicHeightItem * 27;
        int accountItemReduction = (dynamicScreenP - matchSizeInPixel) / 27;
        int itemDynamicHeightPerCharacter = dynamicHeightItem + accountItemReduction;
        return itemDynamicHeightPerCharacter * 10 / dynamicHeightItem;
    }

    public static boolean getBoolean(Intent intent, String key) {
        // Returns false for a null intent or a missing extra.
        return intent != null && intent.getBooleanExtra(key, false);
    }

    public static void hideKeyBoard(Activity activity) {
        hideKeyBoard(activity, false);
    }

    /**
     * Uses the currently focused view; if nothing has focus, the three-argument overload does
     * nothing.
     */
    public static void hideKeyBoard(Activity activity, boolean clearFocus) {
        hideKeyBoard(activity, activity.getCurrentFocus(), clearFocus);
    }

    public static void hideKeyBoard(Context context, View view, boolean clearFocus) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (clearFocus) {
                view.clearFocus();
            }
        }
    }

    public static void showSoftInput(@NonNull View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Uses the view's left and right in its parent's coordinates, so the result is relative to the
     * parent and not the screen.
     */
    public static int centerX(View view) {
        return (view.getLeft() + view.getRight()) / 2;
    }

    public static int centerY(View view) {
        return (view.getTop() + view.getBottom()) / 2;
    }

    /**
     * Searches depth-first through nested ViewGroups. Only descendants match, not parent itself,
     * and a parent that is not a ViewGroup gives false.
     */
    public static boolean isViewInHierarchy(View parent, View targetView) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) == targetView) {
                    return true;
                } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    if (isViewInHierarchy(viewGroup.getChildAt(i), targetView)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void postJobInRecyclerView(Runnable job, RecyclerView recyclerView) {
        // With a null RecyclerView, or one not in a layout pass, the job runs at once on the
        // calling thread.
        if (recyclerView == null || !recyclerView.isComputingLayout()) {
            job.run();
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Once the list is detached, the job is dropped and never runs.
                if (!recyclerView.isAttachedToWindow()) {
                    return;
                }
                if (!recyclerView.isComputingLayout()) {
                    job.run();
                } else {
                    // Re-posts itself every 30 ms until the layout pass ends, then runs the job.
                    recyclerView.postDelayed(this, 30);
                }
            }
        });
    }

    public static void popAllFragments(Fragment fragment) {
        // only possible while the fragment is attached to a host
        if (fragment.getHost() == null) {
            return;
        }
        // Popping the first entry inclusively removes every entry above it too, so the child back
        // stack is emptied at once, not after a later pending step.
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStackImmediate(backEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void setFliersTitle(TextView flyerTab, int flyersCount) {
        // Produces the translated label followed by the count in parentheses, for example label +
        // " (3)".
        flyerTab.setText(App.translations().FLYERS + " (" + flyersCount + ")");
    }

    public static void setOffersTitle(TextView tvCatalogus, int offersCount) {
        tvCatalogus.setText(App.translations().OFFERS + " (" + offersCount + ")");
    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    public static void removeSelf(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** @noinspection ExtractMethodRecommender*/
    public static Rect getViewBoundsInActivity(Activity activity, @NonNull View view) {
        // Both locations are window coordinates, so the difference is relative to the content
        // root: a view at (100, 300) with content at (0, 80) gives a rect from (100, 220) to (100
        // + width, 220 + height).
        int[] viewLocation = new int[2];
        int[] activityLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        View activityRoot = activity.findViewById(android.R.id.content);
        activityRoot.getLocationInWindow(activityLocation);
        int x = viewLocation[0] - activityLocation[0];
        int y = viewLocation[1] - activityLocation[1];
        return new Rect(x, y,
                x + view.getWidth(),
                y + view.getHeight());
    }
}
