/*
 * Wraps one size-bounded image fetch in a Play services Task: create accepts only a non-empty,
 * well-formed address, start runs the download on the caller's executor and settles the task, and
 * close cancels the submitted future. state moves from created to started, then done or failed, or
 * to closed; holder[0] carries the running byte count while reading and the exception after a
 * failure.
 */
package nl.brabetor.app.service.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Downloads a notification's picture on an executor; getTask() completes with the bitmap or the
 * error. state and holder[0] describe the progress for the log.
 */
public class ImageDownload {

    /**
     * One MiB, checked against the declared length and again while bytes arrive.
     */
    private static final int MAX_IMAGE_BYTES = 1024 * 1024;

    private final URL url;
    private final TaskCompletionSource<Bitmap> taskCompletionSource = new TaskCompletionSource<>();
    /**
     * Volatile because start writes it and close may read it from another thread.
     */
    private volatile Future<?> future;

    public volatile String state = "created";
    public final Object[] holder = new Object[1];

    private ImageDownload(URL url) {
        this.url = url;
    }

    /**
     * Null for an empty or malformed address.
     */
    public static ImageDownload create(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            return new ImageDownload(new URL(imageUrl));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public void start(ExecutorService executor) {
        state = "started";
        // Exceptions are caught inside the job, so they reach the task instead of staying in the
        // Future.
        future = executor.submit(() -> {
            try {
                Bitmap bitmap = download();
                state = "done";
                // trySet does not throw when the task is already complete.
                taskCompletionSource.trySetResult(bitmap);
            } catch (Exception e) {
                state = "failed";
                holder[0] = e;
                taskCompletionSource.trySetException(e);
            }
        });
    }

    public Task<Bitmap> getTask() {
        return taskCompletionSource.getTask();
    }

    public void close() {
        state = "closed";
        if (future != null) {
            // Interrupts a running job; the task itself is not settled here.
            future.cancel(true);
        }
    }

    private Bitmap download() throws IOException {
        URLConnection connection = url.openConnection();
        // getContentLength is -1 when the length is unknown, which passes this check; the loop
        // below still enforces the limit.
        if (connection.getContentLength() > MAX_IMAGE_BYTES) {
            throw new IOException("Content-Length exceeds max size of " + MAX_IMAGE_BYTES);
        }
        byte[] bytes;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // Checked after each chunk, so at most one 8192-byte buffer beyond the limit is
                // held before failing.
                if (out.size() > MAX_IMAGE_BYTES) {
                    throw new IOException("Image exceeds max size of " + MAX_IMAGE_BYTES);
                }
                holder[0] = out.size() + " bytes";
            }
            bytes = out.toByteArray();
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray returns null for bytes it cannot decode as an image.
        if (bitmap == null) {
            throw new IOException("Failed to decode image");
        }
        return bitmap;
    }
}
