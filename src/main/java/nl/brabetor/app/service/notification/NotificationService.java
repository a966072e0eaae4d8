/*
 * Receives Firebase Cloud Messaging data messages and turns each into a system notification. The
 * payload's "type" selects a target intent in createIntent, which falls back to the launch screen.
 * Meanwhile an optional image is fetched on a single-thread executor. postNotification then builds
 * the notification, waits a bounded time for that image, and posts it. The static imageLoadMsg is
 * shared state: it is reset to "okay" per message and overwritten by image failures before being
 * handed to logPayload. onNewToken keeps the stored push token and the server registration in
 * step.
 */
package nl.brabetor.app.service.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nl.brabetor.app.InternalReceiverInterceptor;
import nl.brabetor.app.R;
import nl.brabetor.app.activity.WebActivity;
import nl.brabetor.app.activityUnregistered.LaunchActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.apps.ActivityModes;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Status text of the latest image load, shared across calls and threads without
     * synchronization; each message path resets it before use.
     */
    private static String imageLoadMsg;

    @Override
    public void onNewToken(String token) {
        // Saves the new token under "push_id_key" before registering it with the server; the
        // registration callback ignores both result and error.
        Log.i("firebase_study", "Token updated: " + token);
        SharedPreferencesHelper.putString(getApplicationContext(),"push_id_key",token);
        PushRequestController pushController = new PushRequestController();
        pushController.register(new PushNotificationModel("android",token,"firebase",token),(model,error)->{});
    }


    // When the message is received, need to create a notification
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // Only data payloads are handled; a message with an empty data map posts nothing.
        Map<String, String> data = message.getData();
        if (data.size() > 0) {
            Intent intent = createIntent(this, data);

            // A broadcast PendingIntent is needed only when createIntent routed to
            // InternalReceiverInterceptor, i.e. an external website link some installed app can
            // open.
            boolean broadcast = intent.getComponent() != null &&
                    InternalReceiverInterceptor.class.getName().equals(intent.getComponent().getClassName());

            imageLoadMsg = "okay";
            // The executor is shut down in finally only after postNotification returns, because
            // that call blocks waiting for the image running on it.
            ExecutorService exec = newNetworkIOExecutor();
            try {
                ImageDownload imageDownload = startImageDownloadInBackground(data.get("image"), exec);
                postNotification(this, intent, data.get("title"), data.get("description"), imageDownload, broadcast);
                logPayload(data, imageLoadMsg);
            } finally {
                exec.shutdown();
            }
        }
    }
    /**
     * Never returns null: unknown or empty types and unparsable ids fall back to LaunchActivity,
     * and every result carries the "brabetor_fcm_data" bundle.
     */
    public static Intent createIntent(Context context, Map<String, String> data) {
        Intent intent = null;
        String type = data.get("type");
        if (type == null) type = "";

        switch (type) {
            case "FLYER_PAGE": {
                String flyerValue = data.get("id");
                String pageValue = data.get("page");

                // pageId defaults to 0, so a payload without "page" opens the flyer's first page
                // value 0; a missing or non-numeric "id" makes parseInt throw and leaves intent
                // null.
                int flyerId, pageId = 0;
                try {
                    flyerId = Integer.parseInt(flyerValue);
                    if (!TextUtils.isEmpty(pageValue)) pageId = Integer.parseInt(pageValue);

                    intent = new Intent( context , FlyerActivity.class);

                    // A unique action per intent keeps PendingIntents with the same request code
                    // from matching an earlier one, so each notification keeps its own extras.
                    intent.setAction(Long.toString(System.currentTimeMillis()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(Tag.FLYER_ID, flyerId);
                    intent.putExtra(Tag.FLYER_PAGE_ID, pageId);
                } catch (NumberFormatException ignored) {

                }
                break;
            }
            case "WEBSITE": {
                String url = data.get("url");
                String isExternal = data.get("external");

                if (!TextUtils.isEmpty(url)) {
                    if ("true".equals(isExternal)) {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // An external link is used only if some activity resolves the VIEW intent;
                        // otherwise control drops to the in-app WebActivity branch.
                        ComponentName name = viewIntent.resolveActivity(/* PackageManager */ context.getPackageManager());

                        if (name != null && !TextUtils.isEmpty(name.getPackageName())) {
                            intent = new Intent("nl.brabetor.app.View", Uri.parse(url));
                            intent.setClass(App.context(), InternalReceiverInterceptor.class);
                        }
                    }

                    // Reached both for non-external links and when no external app resolved, so
                    // either way a non-empty url ends up in WebActivity.
                    if (intent == null) {
                        intent = new Intent(context, WebActivity.class);
                        intent.setAction(Long.toString(System.currentTimeMillis()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("url", url);
                    }
                }
                break;
            }
            case "CATEGORY":
                intent = getInternalIntent(data, "view_category");
                break;
            case "TOPIC":
                intent = getInternalIntent(data, "view_topic");
                break;
            case "OFFER":
                intent = getInternalIntent(data, "view_offer");
                break;
            case "STORE":
                intent = getInternalIntent(data, "view_store");
                break;
            case "MY_LIST": {
                // Opens the tab mode with the fixed argument 3; no id from the payload is used.
                intent = ActivityModes.getIntent("view_tab", 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                break;
            }
        }

        if (intent == null) {
            intent = new Intent( context , LaunchActivity.class);
            intent.setAction(Long.toString(System.currentTimeMillis()));
        }

        // Both values are copied as-is, so absent keys are stored as null strings in the bundle.
        Bundle data2 = new Bundle(2);
        data2.putString("notification_id", data.get("notification_id"));
        data2.putString("notification_type", data.get("notification_type"));
        intent.putExtra("brabetor_fcm_data", data2);

        return intent;
    }

    /**
     * Returns null when the id is invalid, letting createIntent fall back to LaunchActivity.
     */
    private static Intent getInternalIntent(Map<String, String> data, String action) {
        Intent intent = null;
        int entityId = parseId(data.get("id"));

        if (entityId != -1) {
            intent = ActivityModes.getIntent(action, entityId);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Long.toString(System.currentTimeMillis()));
        }

        return intent;
    }

    /**
     * Maps null or non-numeric input to -1, e.g. "661" gives 661 and "abc" gives -1; a literal
     * "-1" is therefore indistinguishable from a bad id.
     */
    private static int parseId(String idValue) {
        try {
            return Integer.parseInt(idValue);
        } catch (NumberFormatException ignored) {

        }
        return -1;
    }

    public static void postNotification(Context context, Intent intent, String title, String description,
                                        ImageDownload imageDownload, boolean broadcast) {

        // ONE_SHOT lets the tap fire once; IMMUTABLE exists only from API 23, hence the version
        // guard.
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = broadcast ? PendingIntent.getBroadcast(context, 0, intent, flags):
                                                    PendingIntent.getActivity(context, 0, intent, flags);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel1")
                .setSmallIcon(R.mipmap.app_icon)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVibrate(new long[] { 1000, 1000});

        if (imageDownload != null) {
            try {
                // Blocks up to 6 seconds; Tasks.await must not run on the main thread, which is
                // why callers are the FCM worker thread or a new Thread.
                Bitmap bitmap = Tasks.await(imageDownload.getTask(), 6, TimeUnit.SECONDS);
                notificationBuilder.setLargeIcon(bitmap);
                // Passing null to bigLargeIcon hides the large icon while the big picture is
                // expanded, avoiding the same image twice.
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null));
            } catch (ExecutionException e) {
                // On any failure the notification is still posted, just without the image.
                Log.w("firebase_study", "Failed to download image: " + e.getCause());
                imageLoadMsg = e.toString();
            } catch (InterruptedException e) {
                Log.w("firebase_study", "Interrupted while downloading image, showing notification without it");
                imageDownload.close();
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
                imageLoadMsg = e.toString();
            } catch (TimeoutException e) {
                Log.w("firebase_study", "Failed to download image in time, showing notification without it");
                imageDownload.close();
                imageLoadMsg = imageDownload.state + " " + imageDownload.holder[0] + " " + e.toString();
            }
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The millisecond clock truncated to int serves as a per-post id, so new notifications are
        // added beside older ones rather than replacing them.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }

    private static void logPayload(Map<String, String> data, String imageLoadMsg) {
    }

    static ExecutorService newNetworkIOExecutor() {
        // One named worker thread per message; callers own it and must shut it down.
        return Executors.newSingleThreadExecutor(
                new NamedThreadFactory("Firebase-Messaging-Network-Io"));
    }

    private static ImageDownload startImageDownloadInBackground(String imageUrl, ExecutorService networkIOExec) {
        // Image fetching and the null case for absent URLs are left to ImageDownload.create; a
        // null result means no image is awaited.
        ImageDownload imageDownload = ImageDownload.create(imageUrl);

        if (imageDownload != null) {
            imageDownload.start(networkIOExec);
        }

        return imageDownload;
    }

    /**
     * Loads the image through Picasso scaled to fit inside 720×720, never upscaled; returns null
     * for a null or empty URL.
     */
    private static Task<Bitmap> getImageDownloadTask(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            return Tasks.call(NotificationService.newNetworkIOExecutor(), () -> {
               imageLoadMsg = "okay-loading";
               return Picasso.get()
                       .load(imageUrl)
                       .resize(720, 720)

                       .centerInside()
                       .onlyScaleDown()
                       .get();
            });
        }
        return null;
    }

    /**
     * Builds a fixed TOPIC payload with id 661 and runs it through the same intent and
     * notification path as a real message.
     */
    public static void generateNotificationTEST(Context context, String flyerId, String pageNo) {
        final Map<String, String> data = new HashMap<>();
        data.put("title", "Storefront");
        data.put("description", "Welcome Welcome Welcome Welcome");
        data.put("type", "TOPIC");
        data.put("id", "661");
        data.put("page",pageNo);
        data.put("image","https://img.cdn.example/assets/uploads/push_notifications/1667807104-1935033232.jpg");
        data.put("notification_id","888");
        data.put("notification_type","firebase_notification");

        final Intent intent = createIntent(context, data);

        final boolean broadcast = intent.getComponent() != null &&
                InternalReceiverInterceptor.class.getName().equals(intent.getComponent().getClassName());

        // Runs on a new thread because postNotification blocks in Tasks.await, which is not
        // allowed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExecutorService exec = newNetworkIOExecutor();
                try {
                    ImageDownload imageDownload = startImageDownloadInBackground(data.get("image"), exec);
                    postNotification(context, intent, data.get("title"), data.get("description"), imageDownload, broadcast);
                    logPayload(data, imageLoadMsg);
                } finally {
                    exec.shutdown();
                }
            }
        }).start();


    }
}
