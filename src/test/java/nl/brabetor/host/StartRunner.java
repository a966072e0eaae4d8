/*
 * Starts the replacement server and the app, then walks screen by screen. For each activity it
 * waits, prints the class name and every visible non-empty text, and writes a PNG of the window.
 * The server is stopped whatever happens in between.
 */
package nl.brabetor.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (README): starts the replacement server, then the app from its launcher under Robolectric,
 * lets the app's own flow run, and for each screen prints its activity and visible texts and saves a
 * screenshot under target/screens/. Not part of the test suite: its name matches none of surefire's patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        StubServer server = AppHost.startServer();
        System.out.println("Replacement server at " + server.baseUrl());
        try {
            int screen = 0;
            // The first activity comes from launch and each further one from AppHost.next with a
            // 10000 ms limit; the loop ends at the first null.
            for (Activity activity = AppHost.launch(); activity != null; activity = AppHost.next(10000)) {
                AppHost.idle(1500);
                show(activity, ++screen);
            }
        } finally {
            // In finally so that a screen that throws still stops the server.
            AppHost.stopServer(server);
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + screen + ": " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("    " + text);
        }
        // The number keeps screens in order; screen 2 on WelcomeActivity gives
        // target/screens/2-WelcomeActivity.png.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured window still yields
        // a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    screenshot: " + file);
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
