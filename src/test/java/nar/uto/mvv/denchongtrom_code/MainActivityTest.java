/*
 * Robolectric tests drive MainActivity through its toggles, arc slider, settings button, rating
 * dialog and lifecycle. They read the results from FlashlightController's static isOn and mCamera,
 * from shadows of started intents, and from the stored visit count. Since those fields are static,
 * setUp clears them before each activity is built. Blinking is checked from the test thread while
 * the app's own threads run: blinks samples the light, steady checks that it holds still, and
 * blinkingThreads counts the threads by their stack frames.
 */
package nar.uto.mvv.denchongtrom_code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so a test can move this same activity through pause, resume, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        FlashlightController.isOn = false;
        FlashlightController.mCamera = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    // Samples the light for 300 ms: true when it was seen both on and off. Meanwhile the
    // blinking threads' sleeps are all that move Robolectric's clock: by whole intervals.
    private static boolean blinks(long interval) throws InterruptedException {
        // The start is read from Robolectric's clock, but the end at 154 is read from the wall
        // clock, so sampling lasts 300 real ms however far the simulated clock moves.
        long start = SystemClock.uptimeMillis();
        boolean on = false;
        boolean off = false;
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            on |= FlashlightController.isOn;
            off |= !FlashlightController.isOn;
            // With interval 97, elapsed uptime must read 0, 97, 194 and so on; a reading of 50
            // would fail the test at once.
            assertEquals(0, (SystemClock.uptimeMillis() - start) % interval);
            Thread.sleep(1);
        }
        return on && off;
    }

    // Lets a blinking thread end its last cycle, then checks that the light keeps still
    private static boolean steady() throws InterruptedException {
        // The 50 reads taken 2 ms apart cover at least 100 ms of real time; a single change of the
        // light in that span gives false.
        Thread.sleep(200);
        boolean light = FlashlightController.isOn;
        for (int i = 0; i < 50; i++) {
            if (FlashlightController.isOn != light) {
                return false;
            }
            Thread.sleep(2);
        }
        return true;
    }

    // Counts the app's live blinking threads, once a stopped one has had time to end its cycle
    private static int blinkingThreads() throws InterruptedException {
        Thread.sleep(100);
        int count = 0;
        // Takes a snapshot of every live thread's stack, so a thread that ended during the 100 ms
        // wait is not seen.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Matches frames in run of any nested or anonymous class of MainActivity; each
                // matching frame adds one, so a thread counts once while only one such frame is on
                // its stack.
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")
                        && frame.getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void launchShowsFlashlightModeAndStartsTheService() {
        // On first launch the main switch is off and the steady-light mode is the one selected.
        assertFalse(toggle(R.id.mtog).isChecked());
        assertTrue(toggle(R.id.tog_den).isChecked());
        assertFalse(toggle(R.id.tog_chop).isChecked());
        assertFalse(toggle(R.id.tog_sos).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.seekbararc).getVisibility());
        // getNextStartedService gives the oldest start request not yet read, so this is the
        // service started during setup.
        assertEquals(AppService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mainSwitchTurnsTheSteadyLightOnAndOff() {
        toggle(R.id.mtog).performClick();
        // The first click sets torch mode and starts the preview; the second, at 211, sets the
        // flash mode to off on the same camera.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
                FlashlightController.mCamera.getParameters().getFlashMode());
        assertTrue(FlashlightController.isOn);
        assertTrue(shadowOf(FlashlightController.mCamera).isPreviewing());

        toggle(R.id.mtog).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF,
                FlashlightController.mCamera.getParameters().getFlashMode());
        assertFalse(FlashlightController.isOn);
    }

    @Test
    public void flickerBlinksAtTheArcsSpeedUntilSwitchedOff() throws Exception {
        toggle(R.id.tog_chop).performClick();
        // Choosing flicker shows the arc slider and unchecks the steady mode.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbararc).getVisibility());
        assertFalse(toggle(R.id.tog_den).isChecked());
        ((SeekBar) activity.findViewById(R.id.seekbararc)).setProgress(92);

        toggle(R.id.mtog).performClick();
        // The expected flicker period is the arc progress plus 5 ms: progress 92 gives a clock
        // that moves only in steps of 97.
        assertTrue(blinks(92 + 5));

        toggle(R.id.mtog).performClick();
        assertTrue(steady());
        assertFalse(FlashlightController.isOn);
        // Switching the light off stops the blinking and leaves it dark, but flicker stays
        // selected.
        assertTrue(toggle(R.id.tog_chop).isChecked());
    }

    @Test
    public void sosBlinksEveryHalfSecondUntilSwitchedOff() throws Exception {
        toggle(R.id.tog_sos).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.seekbararc).getVisibility());
        assertFalse(toggle(R.id.tog_den).isChecked());

        toggle(R.id.mtog).performClick();
        // SOS hides the arc, and its period is a fixed 500 ms.
        assertTrue(blinks(500));

        toggle(R.id.mtog).performClick();
        assertTrue(steady());
        assertFalse(FlashlightController.isOn);
    }

    @Test
    public void chosenModeTakesOverTheLight() throws Exception {
        toggle(R.id.mtog).performClick();
        assertTrue(FlashlightController.isOn);

        toggle(R.id.tog_chop).performClick();
        assertFalse(toggle(R.id.tog_den).isChecked());
        // The progress was never set, so the default 0 gives a 5 ms step. The check at 260 also
        // uses 5, since 5 divides both that step and SOS's 500 ms.
        assertTrue(blinks(5));
        // Picking a new mode while lit must replace the blinking thread, not add a second one.
        assertEquals(1, blinkingThreads());

        toggle(R.id.tog_sos).performClick();
        assertFalse(toggle(R.id.tog_chop).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.seekbararc).getVisibility());
        assertTrue(blinks(5));
        assertEquals(1, blinkingThreads());

        toggle(R.id.tog_den).performClick();
        assertFalse(toggle(R.id.tog_sos).isChecked());
        assertTrue(toggle(R.id.mtog).isChecked());
        // Going back to the steady mode keeps the main switch on and stops the blinking.
        assertTrue(steady());
    }

    @Test
    public void settingsButtonOpensSettingsAndSwitchesTheLightOff() {
        toggle(R.id.mtog).performClick();
        activity.findViewById(R.id.btncaidat).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The settings screen opens with the right_in enter animation, and the light is switched
        // off as it opens.
        assertEquals(R.anim.right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertFalse(toggle(R.id.mtog).isChecked());
        assertFalse(FlashlightController.isOn);
    }

    private AlertDialog revisit() {
        // Each pause and resume runs onResume again. getLatestAlertDialog returns the last dialog
        // ever shown, so an unchanged result means no new dialog appeared.
        controller.pause().resume();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs whatever the click posted, such as starting the store
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int storedVisits() {
        // Gives 0 when nothing has been stored yet.
        return activity.getSharedPreferences("luuTrangThaiDangNhap", Context.MODE_PRIVATE).getInt("key", 0);
    }

    @Test
    public void rateOkOpensTheStorePageAndStopsAsking() {
        // The resume done during setup shows no dialog; the first revisit does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog dialog = revisit();
        assertTrue(dialog.isShowing());

        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=nar.uto.mvv.denchongtrom_code", store.getDataString());
        assertEquals(5, storedVisits());
        // After OK, the stored count reads 5 and a later revisit shows no new dialog.
        assertSame(dialog, revisit());
    }

    @Test
    public void rateOkWithoutAStoreOpensTheStoreWebPage() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web URL is registered, so the market intent fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=nar.uto.mvv.denchongtrom_code"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());

        press(revisit(), DialogInterface.BUTTON_POSITIVE);
        // The data matches the https fallback URL used in Rate_Share_More.goToApp.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateCancelAsksOnceMoreLater() {
        AlertDialog first = revisit();
        press(first, DialogInterface.BUTTON_NEGATIVE);
        // After Cancel, the next revisit shows nothing; the one after that shows a second dialog.
        // After that second Cancel, no further visit shows one.
        assertSame(first, revisit());

        AlertDialog second = revisit();
        assertNotSame(first, second);
        press(second, DialogInterface.BUTTON_NEGATIVE);
        assertSame(second, revisit());
        assertSame(second, revisit());
    }

    @Test
    public void pauseReleasesTheCameraAndDestroyStopsTheBlinking() throws Exception {
        toggle(R.id.tog_chop).performClick();
        toggle(R.id.mtog).performClick();
        Camera camera = FlashlightController.mCamera;
        controller.pause();
        // Pausing releases the camera and clears the shared reference, even while flicker is
        // running.
        assertNull(FlashlightController.mCamera);
        assertTrue(shadowOf(camera).isReleased());

        controller.resume();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroy is reached through pause and stop, in the platform's order. After it, no
        // blinking thread is left.
        controller.pause().stop().destroy();
        assertEquals(0, blinkingThreads());
    }
}
