/*
 * Checks MainActivity under Robolectric: what starting it shows, logs and requests, and that
 * permission and activity results are forwarded to PermissionsResultUtil, by reading the log lines
 * written under each tag.
 */
package com.pritenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.example.yingyanlirary.utils.PermissiontUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Collects only the message text of each line logged under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsSplashInitsLocationAndAsksPermissions() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The splash dialog is up right after setup, and the content view's only visible text is
        // AppRoot.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("AppRoot\n", Launch.texts(activity.findViewById(android.R.id.content)));
        // Push init must come before onResume, with nothing else logged under that tag during
        // setup.
        assertEquals("[init com.pritenia, onResume MainActivity]", logs("JPushInterface").toString());
        assertTrue(logs("MainActivity.this").contains("定位SDK初始化成功"));
        // No permission is granted in the test environment, so both location permissions are
        // requested, fine first, under PermissiontUtils.REQUEST_CODE.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissiontUtils.REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        // Pausing must reach the push SDK's onPause as well.
        controller.pause();
        assertTrue(logs("JPushInterface").contains("onPause MainActivity"));
    }

    @Test
    public void resultsAreHandedToPermissionsResultUtil() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the callbacks directly, as the system would after a prompt; one grant and one
        // denial check that each outcome gets its own log line.
        activity.onRequestPermissionsResult(PermissiontUtils.REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Only the appearance of code 7 and result -1 in the log is checked here.
        activity.onActivityResult(7, -1, null);

        assertEquals("[requestCode 100: android.permission.ACCESS_FINE_LOCATION granted, "
                + "requestCode 100: android.permission.ACCESS_COARSE_LOCATION denied, "
                + "requestCode 7: resultCode -1]", logs("PermissionsResultUtil").toString());
    }
}
