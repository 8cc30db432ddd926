/*
 * Covers the saved-video screen, the My files list and the sharing screen. The tests check
 * playback of the saved file and sharing to apps that are missing or installed. They also check
 * the promoted-apps grid, going back, and MainActivity's share button writing its art to the
 * cache. Each test starts a StandInServer and points AppConstants.AD_SERVER at it. The fetched
 * list reaches the screens through the static AppConstants.AD_LIST_FRESH, which each test sets
 * before building a screen. That field, isBackFromSaved and FileProvider's cache are all static
 * and carry over between tests, so setUp clears the cache and every test sets the list it needs.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telvovel.video.jodne.wala.apps.adview.GetAdsFromServer;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.telvovel.video.jodne.wala.apps.model.AdItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved screen, My files and sharing the art. */
@RunWith(RobolectricTestRunner.class)
public class SavedShareTest {
    /**
     * Prefix of the content addresses the app's FileProvider hands out; the tests append a path
     * under one of its roots, such as videos/ or images/.
     */
    static final String PROVIDER = "content://com.telvovel.video.jodne.wala.apps.provider/";
    /**
     * The test application, taken in setUp, whose package manager and permissions the tests
     * change.
     */
    Application app;
    /**
     * External storage plus AppConstants.storageDirectory: where the saved screen and My files
     * look for videos.
     */
    File folder;
    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache that outlives each test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it. Clearing the map makes the next
        // FileProvider call rebuild its roots from the current storage folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = StandInServer.start();
        // Static, so the ad fetcher in every later screen uses this test's server until it is set
        // again.
        AppConstants.AD_SERVER = server.adServerUrl();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Not created here. Tests call mkdirs when they need the folder, and My files is first
        // listed before that call.
        folder = new File(Environment.getExternalStorageDirectory(), AppConstants.storageDirectory);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The promoted-apps list as the splash fetches it from the stand-in server. */
    private static ArrayList<AdItem> adsFromServer() {
        // The list is returned at once and filled later, so the helper polls for up to 10000 ms
        // until all four apps have arrived.
        ArrayList<AdItem> ads = GetAdsFromServer.getInstance().getAdListFromServer(AppConstants.AD_SERVER);
        TestMedia.waitFor(() -> ads.size() == 4, 10000);
        return ads;
    }

    /** Lets an app take ACTION_SEND shares. */
    private void install(String pkg) throws Exception {
        // Registers the package with an activity named pkg + ".Share". Its filter takes
        // ACTION_SEND in CATEGORY_DEFAULT for any MIME type, so a share Intent aimed at that
        // package resolves.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** Facebook and Instagram missing, WhatsApp installed; returns what WhatsApp and "more" were sent. */
    private Intent[] share(android.app.Activity activity, String more, String type) throws Exception {
        // With activity checking on, starting an Intent that no installed activity handles fails
        // as it would on a device, and that failure is what makes the first two buttons show their
        // not-found toasts.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.shareFacebook).performClick();
        assertEquals("Facebook app not found", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.shareInstagram).performClick();
        assertEquals("Instagram app not found", ShadowToast.getTextOfLatestToast());
        // Installed only after the first two buttons, so that only the third button's targeted
        // Intent resolves.
        install("com.whatsapp");
        activity.findViewById(R.id.shareWhatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // Turned off so the chooser that "more" starts is recorded without needing a registered
        // handler.
        shadowOf(app).checkActivities(false);
        activity.findViewById(R.id.shareMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND Intent in EXTRA_INTENT; its stream must be the
        // provider address for the given path, and its type the given MIME type.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + more), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(type, sent.getType());
        // Index 0 is the targeted share, index 1 the Intent inside the chooser.
        return new Intent[]{whatsapp, sent};
    }

    /** The grid shows the apps; a tap opens the store page of the tapped one. */
    private void checkGrid(android.app.Activity activity) {
        AdapterView<?> grid = activity.findViewById(R.id.adView);
        // Pending main-thread work runs first, so the grid's adapter is in place before its count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 is the second promoted app; the tap must start a store Intent naming that
        // app's package.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(Uri.parse("market://details?id=com.example.weather"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void savedPlaysTheFileSharesItAndGoesBack() throws Exception {
        folder.mkdirs();
        File video = TestMedia.video(folder, "saved.mp4", 2, 160, 120);
        // Set before the screen is built, so the screen finds the promoted apps while it is being
        // created.
        AppConstants.AD_LIST_FRESH = adsFromServer();
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class,
                new Intent().putExtra("FILENAME", "saved.mp4")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The video view keeps its MediaPlayer in a private field named player, reached by
        // reflection so its shadow can report the data source and state.
        Field field = saved.savedVideoView.getClass().getDeclaredField("player");
        field.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(saved.savedVideoView));
        assertEquals(DataSource.toDataSource(video.getPath()), player.getDataSource());
        // The file is loaded but left paused, not playing.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        // "more" offers the saved video too
        Intent whatsapp = share(saved, "videos/saved.mp4", "video/mp4")[0];
        // The targeted share sends the plain file address with a wildcard video type, while "more"
        // sends a provider address with the exact type, as share checks.
        assertEquals(Uri.fromFile(video), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", whatsapp.getType());
        checkGrid(saved);

        // Reset first so the check proves onBackPressed set the static flag, rather than an
        // earlier test.
        AppConstants.isBackFromSaved = false;
        saved.onBackPressed();
        assertTrue(AppConstants.isBackFromSaved);
        assertTrue(saved.isFinishing());
    }

    @Test
    public void promotedAppsAreStoredAndRestored() {
        // With no list at all, the grid is given no adapter.
        AppConstants.AD_LIST_FRESH = null;
        SavedActivity none = Robolectric.buildActivity(SavedActivity.class, new Intent().putExtra("FILENAME", "x.mp4")).setup().get();
        assertNull(((AdapterView<?>) none.findViewById(R.id.adView)).getAdapter());
        // Building a screen with a fetched list lets it store that list; the screen itself is not
        // used again.
        AppConstants.AD_LIST_FRESH = adsFromServer();
        Robolectric.buildActivity(SavedActivity.class, new Intent().putExtra("FILENAME", "x.mp4")).setup();
        // Emptying the static list before SharingActivity is created shows that the screen
        // restores the four stored apps into it.
        AppConstants.AD_LIST_FRESH = new ArrayList<>();
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class).setup().get();
        assertEquals(4, AppConstants.AD_LIST_FRESH.size());
        checkGrid(sharing);
    }

    @Test
    public void mainSharesTheArt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_share).performClick();
        // The share button writes the art as image.png in the cache's images folder, which the
        // provider exposes as images/image.png.
        File art = new File(app.getCacheDir(), "images/image.png");
        int[] size = TestMedia.size(art);
        // Both dimensions must be positive, showing that a real image was written.
        assertTrue(size[0] > 0 && size[1] > 0);
        // Robolectric's legacy graphics can't decode a content address into SharingActivity's picture.
        assertTrue(art.delete());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), open.getComponent().getClassName());
        AppConstants.AD_LIST_FRESH = adsFromServer();
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, open).setup().get();
        Intent[] sent = share(sharing, "images/image.png", "image/png");
        // The targeted share carries the same provider address as "more"; the Intent inside the
        // chooser names no package, so any app may take it.
        assertEquals(Uri.parse(PROVIDER + "images/image.png"), sent[0].getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(sent[1].getPackage());
        checkGrid(sharing);
    }

    @Test
    public void myFilesListsTheFolderAndSharesATappedFile() {
        // Built before the folder holds any files, so the list starts empty.
        ActivityController<MyImagesActivity> controller = Robolectric.buildActivity(MyImagesActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());
        folder.mkdirs();
        TestMedia.video(folder, "one.mp4", 2, 160, 120);
        TestMedia.video(folder, "two.mp4", 2, 160, 120);
        // Pausing and resuming makes the screen list the folder again, so files written after
        // creation appear.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // The name is read from the row rather than assumed, since the test does not fix the order
        // of the two files.
        String name = ((TextView) list.getChildAt(1).findViewById(R.id.tv_myimages)).getText().toString();
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + "videos/" + name), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share must grant read permission on the provider address so the receiving app can
        // open it.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
