/*
 * Turns a broadcast carrying the app's own view action and a data URI into a VIEW intent for that
 * URI, opens it in the activity that resolves it, then records the notification click.
 */
package nl.brabetor.app;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import nl.brabetor.app.activityV2.ParentActivity;
import nl.brabetor.app.application.App;

public class InternalReceiverInterceptor extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"nl.brabetor.app.View".equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        Intent i = new Intent("android.intent.action.VIEW", intent.getData());
        ComponentName componentName = i.resolveActivity(context.getPackageManager());
        // The intent is pinned to the resolved package so the start targets the activity found
        // here; a null or empty package skips starting it.
        if (componentName != null && !TextUtils.isEmpty(componentName.getPackageName())) {
            try {
                i.setPackage(componentName.getPackageName());
                i.addFlags(268435456);
                App.context().startActivity(i);
                ParentActivity.handleNotificationClick(intent, false);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
