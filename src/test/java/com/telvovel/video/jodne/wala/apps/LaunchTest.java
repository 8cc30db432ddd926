package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingInterstitial;
import com.telvovel.video.jodne.wala.apps.Utils.PreferenceUtils;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the menu with its promoted apps, and the app wall. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The one permission that grantStorage grants and that the simulated permission results below
     * report on.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        AppConstants.AD_SERVER = server.adServerUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Consumes the intent, so the next call sees the following one; if nothing was started the
     * null intent fails with a NullPointerException rather than an assertion message.
     */
    private static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @Test
    public void splashFillsProgressThenStartOpensMenu() {
        SplashActivity splash = open(SplashActivity.class);
        View start = splash.findViewById(R.id.iv_start);
        RoundCornerProgressBar bar = splash.findViewById(R.id.processProgressBar);
        TestMedia.waitFor(() -> start.getVisibility() == View.VISIBLE, 20000);
        // Full progress is 100, and the bar is hidden once it gets there.
        assertEquals(100f, bar.getProgress(), 0f);
        assertEquals(View.GONE, bar.getVisibility());
        start.performClick();
        next(splash, StartActivity.class);
        // Start replaces the splash rather than stacking the menu on top of it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashPermissionResult() {
        SplashActivity splash = open(SplashActivity.class);
        ShadowActivity shadow = shadowOf(splash);
        // Opening the splash asks for storage at once with request code 777, and the results below
        // reuse that code.
        assertEquals(777, shadow.getLastRequestedPermission().requestCode);
        // Clears what the launch recorded, including the permission request, which Robolectric
        // records as a started activity, so the null check below sees only what the denied result
        // starts.
        shadow.clearNextStartedActivities();
        // The app's folder under external storage: a denial must leave it uncreated and a grant
        // must create it.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.storageDirectory);
        splash.onRequestPermissionsResult(777, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        assertFalse(folder.exists());
        splash.onRequestPermissionsResult(777, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(folder.isDirectory());
        next(splash, StartActivity.class);
    }

    @Test
    public void splashContinueTakesNoAdPathWhileAdsNeverFill() {
        SplashActivity splash = open(SplashActivity.class);
        View start = splash.findViewById(R.id.iv_start);
        CustomAdTimingInterstitial ad = AppConstants.customAdTimingInterstitial;
        assertTrue(ad.isLoading());
        start.performClick();
        next(splash, StartActivity.class);
        assertTrue(ad.isLoading());
        // After 500 ms of main-thread time the load has given up, and the next tap starts a new
        // one, shown by isLoading turning true again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ad.isLoading());
        start.performClick();
        next(splash, StartActivity.class);
        assertTrue(ad.isLoading());
        // With no interstitial object at all, continue still opens the menu.
        AppConstants.customAdTimingInterstitial = null;
        start.performClick();
        next(splash, StartActivity.class);
    }

    @Test
    public void menuShowsServerListThenSavedListOnNextStart() {
        open(SplashActivity.class);
        TestMedia.waitFor(() -> AppConstants.AD_LIST_FRESH.size() == 4, 10000);
        StartActivity menu = open(StartActivity.class);
        GridView grid = menu.findViewById(R.id.adView);
        // Lets the grid lay out its children so item 1 exists for the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getCount());
        // Tapping item 1 opens its store page by package name on the market scheme.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(Uri.parse("market://details?id=com.example.weather"),
                shadowOf(menu).getNextStartedActivity().getData());
        // With the server stopped both screens still show four apps, so they read the list saved
        // from the first fetch, and its last entry keeps its package.
        server.stop();
        SplashActivity splash = open(SplashActivity.class);
        assertEquals(4, ((GridView) splash.findViewById(R.id.adView)).getAdapter().getCount());
        menu = open(StartActivity.class);
        assertEquals(4, ((GridView) menu.findViewById(R.id.adView)).getAdapter().getCount());
        assertEquals("com.example.puzzle", AppConstants.AD_LIST_FRESH.get(3).getAppurl());
    }

    @Test
    public void menuWithNoListAndNothingStoredShowsEmptyGrid() {
        // Points the fetch at another path, so no list arrives: the first-run flag stays set,
        // nothing is stored, and the menu's grid gets no adapter at all rather than an empty one.
        AppConstants.AD_SERVER = server.adServerUrl().replace("adapinew", "none");
        open(SplashActivity.class);
        assertTrue(PreferenceUtils.getPreference().isFirstRun());
        assertNull(PreferenceUtils.getPreference().readData());
        StartActivity menu = open(StartActivity.class);
        assertNull(((GridView) menu.findViewById(R.id.adView)).getAdapter());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void menuButtons() {
        grantStorage();
        StartActivity menu = open(StartActivity.class);
        menu.findViewById(R.id.createArt).performClick();
        next(menu, MainActivity.class);
        // Create opens the editor and closes the menu.
        assertTrue(menu.isFinishing());

        String page = "details?id=" + menu.getPackageName();
        // From here a start whose intent resolves to no activity throws, so what rateUs opens
        // depends on which addresses handles has registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web store page resolves at first, so rate opens that.
        handles("https://play.google.com/store/apps/" + page);
        menu.findViewById(R.id.rateUs).performClick();
        assertEquals("https://play.google.com/store/apps/" + page, shadowOf(menu).getNextStartedActivity().getDataString());
        // Once the market scheme resolves as well, rate picks it over the web page.
        handles("market://" + page);
        menu.findViewById(R.id.rateUs).performClick();
        assertEquals("market://" + page, shadowOf(menu).getNextStartedActivity().getDataString());

        // Back is consumed and opens AppWall for a result with request code 15000 instead of
        // leaving.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowActivity.IntentForResult wall = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(AppWall.class.getName(), wall.intent.getComponent().getClassName());
        assertEquals(15000, wall.requestCode);
    }

    private static void handles(String address) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The first character keeps the two viewers' packages apart: viewer.h for the https page
        // and viewer.m for market.
        info.activityInfo.packageName = "viewer." + address.charAt(0);
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), info);
    }

    @Test
    public void appWallLeaveFinishesCallerStayReturnsNothing() {
        grantStorage();
        // StartActivity and MainActivity both open the same wall on back and must react the same
        // way to its result.
        for (Activity caller : new Activity[]{open(StartActivity.class), open(MainActivity.class)}) {
            caller.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

            AppWall stay = Robolectric.buildActivity(AppWall.class, intent).setup().get();
            stay.findViewById(R.id.btn_stay).performClick();
            assertTrue(stay.isFinishing());
            // Stay finishes the wall with RESULT_CANCELED and no data, and handing that back to
            // the caller leaves it open.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(stay).getResultCode());
            assertNull(shadowOf(stay).getResultIntent());
            shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
            assertFalse(caller.isFinishing());

            AppWall leave = Robolectric.buildActivity(AppWall.class, intent).setup().get();
            leave.findViewById(R.id.btn_exit).performClick();
            assertTrue(leave.isFinishing());
            // Leave finishes with result code -15, and delivering that code makes the caller
            // finish too.
            assertEquals(-15, shadowOf(leave).getResultCode());
            shadowOf(caller).receiveResult(intent, -15, null);
            assertTrue(caller.isFinishing());
        }
    }
}
