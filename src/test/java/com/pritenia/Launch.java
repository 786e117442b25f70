package com.pritenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the Android system's part and prints what the screen shows.
 * mvn -q test -Dtest=Launch -Dactivity=MainActivity (or AutoActivity, with the extras as -D properties)
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Bound before the activity is built, so downloads it starts reach the service.
        bindFileDownloader();
        Intent intent = new Intent();
        for (String key : new String[]{"baseUrl", "downloadUrl", "updateInfo", "md5Sum", "appVersion"}) {
            // A property that is not set puts a null extra.
            intent.putExtra(key, System.getProperty(key));
        }
        // True only if the system property equals "true", ignoring case; otherwise false.
        intent.putExtra("forceUpdate", Boolean.getBoolean("forceUpdate"));
        // Defaults to MainActivity. The name must be a class in com.pritenia that extends
        // Activity, or the cast throws.
        Class<? extends Activity> type = Class.forName("com.pritenia." + System.getProperty("activity", "MainActivity")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("window: " + texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives null when no dialog was ever shown.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    /** Binds FileDownloader's service, as the Android system would, unless it is bound already. */
    static void bindFileDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader.setup(app);
        // Returns early so the binding is not registered a second time after an earlier test
        // connected.
        if (FileDownloader.getImpl().isServiceConnected()) {
            return;
        }
        // Robolectric does not start services by itself. This maps the bind request for that
        // component to the service's binder, so calls stay in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(null));
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. On timeout it returns quietly and the
        // caller's next assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts of the visible, non-empty text views under the view, one a line. */
    static String texts(View view) {
        // Hidden or gone subtrees are left out, so buttons set to GONE do not appear.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons are TextViews, so their labels are included.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts add no line.
            return text.length() > 0 ? text + "\n" : "";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
