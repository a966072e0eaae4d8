/*
 * Opens WelcomeActivity with a slide-up entry animation, either for a guest's favorite action,
 * with the store or keyword attached and a result expected under WELCOME_CODE_FOR_FAVORITES, or as
 * a plain launch flagged with Tag.VISIBLE_CHECK.
 */
package nl.brabetor.apps.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import nl.brabetor.app.R;
import nl.brabetor.app.activityUnregistered.WelcomeActivity;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;

public class ActivityUtils {

    /**
     * With a fragment, the result goes to that fragment; otherwise it goes to the activity.
     * activity must be non-null in both cases because the transition is always applied to it.
     */
    public static void addStoreOpenLogin(Fragment fragment, Activity activity, TypeStoreSimple typeStoreSimple) {
        Intent intent = new Intent(activity, WelcomeActivity.class).putExtra("store_info", typeStoreSimple);
        if (fragment != null)
            fragment.startActivityForResult(intent, RequestCodes.WELCOME_CODE_FOR_FAVORITES);
        else
            activity.startActivityForResult(intent, RequestCodes.WELCOME_CODE_FOR_FAVORITES);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    /**
     * BookmarkHelper.onLoginResultBookmark reads keywordId with -1 as its default, so a keywordId
     * of -1 would be read back as a store login.
     */
    public static void addKeywordOpenLogin(Fragment fragment, Activity activity, int keywordId) {
        Intent intent = new Intent(activity, WelcomeActivity.class).putExtra("keywordId", keywordId);
        if (fragment != null)
            fragment.startActivityForResult(intent, RequestCodes.WELCOME_CODE_FOR_FAVORITES);
        else
            activity.startActivityForResult(intent, RequestCodes.WELCOME_CODE_FOR_FAVORITES);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    public static void openWelcomeActivity(Context context) {
        openWelcomeActivity(context, -1);
    }

    public static void openWelcomeActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, WelcomeActivity.class).putExtra(Tag.VISIBLE_CHECK, true);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and it gets
        // neither a result nor a transition. For example, requestCode 5 with an application
        // context still ends in plain startActivity.
        boolean activity = context instanceof Activity;
        if (!activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (requestCode != -1 && activity)
            ((Activity) context).startActivityForResult(intent, requestCode);
        else
            context.startActivity(intent);
        if (activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

}
