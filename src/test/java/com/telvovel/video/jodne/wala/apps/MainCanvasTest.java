/*
 * Exercises MainActivity's editing screen on a 360×640 dp display with native graphics, so views
 * have real sizes and bitmaps have real pixels. A video is loaded through the same chain a device
 * uses: the add button starts PickVideoActivity, pickVideo drives that activity's chooser and
 * returns its result intent, and receiveResult hands the result back to MainActivity. prepare then
 * fires the VideoView's prepared callback, which sizes the canvas and shows the tools. The save
 * test checks the written file with TestMedia and an ffmpeg frame grab; the background test drives
 * the colour wheel dialog and BackgroundActivity.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.flask.colorpicker.ColorPickerView;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's video, overlay save and canvas background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MainCanvasTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Granted first, because without it the add button only requests the permission, as
        // videoPickRules shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The field is static, so it is cleared before the activity is built and each test starts
        // with no video loaded.
        MainActivity.isVideoLoaded = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void addButtonLoadsVideoAndShowsTools() throws Exception {
        // A 2 s, 160×120 clip in the cache directory; the size checks below expect these numbers.
        File video = TestMedia.video(main.getCacheDir(), "in.mp4", 2, 160, 120);
        main.iv_addVideoBig.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, pickVideo(pick, Uri.fromFile(video)));
        prepare(video);
        assertEquals(video.getPath(), shadowOf(main.videoView).getVideoPath());
        // For a file address, the played path and realVideoPathForMP are both the file's own path.
        assertEquals(video.getPath(), main.realVideoPathForMP);
        assertTrue(MainActivity.isVideoLoaded);
        assertEquals(View.GONE, main.iv_addVideoBig.getVisibility());
        assertEquals(View.VISIBLE, main.iv_save.getVisibility());
        assertEquals(View.VISIBLE, main.iv_trim_video.getVisibility());
        assertEquals(View.VISIBLE, main.videoControl.getVisibility());
        // The prepared callback copies the player's size into AppConstants, and the canvas is made
        // as tall as the video view so the overlay covers the video.
        assertEquals(160, AppConstants.VIDEOWIDTH);
        assertEquals(120, AppConstants.VIDEOHEIGHT);
        assertEquals(main.videoView.getHeight(), main.canvas.getLayoutParams().height);
        main.iv_addTextVideo.performClick();
        assertEquals(PickVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoPickRules() {
        // Saving with no video loaded only shows a toast.
        main.iv_save.performClick();
        assertEquals("Please load a video before saving", ShadowToast.getTextOfLatestToast());
        // A media store address gives the file's path.
        main.iv_addVideoBig.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.mp4");
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        Intent result = pickVideo(pick, main.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row));
        // The pattern allows the media store to add a suffix to the name; both extras carry the
        // same resolved path.
        assertTrue(result.getStringExtra("VIDEOPATH").matches("/.*/Movies/a.*\\.mp4"));
        assertEquals(result.getStringExtra("VIDEOPATH"), result.getStringExtra("REALVIDEOPATH"));
        // A cancelled pick returns nothing.
        PickVideoActivity picker = Robolectric.buildActivity(PickVideoActivity.class, pick).setup().get();
        // Cancelling the chooser finishes the picker with RESULT_CANCELED, and MainActivity
        // ignores that result, so no video is loaded.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(MainActivity.isVideoLoaded);
        // Without the storage permission the button only asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.iv_addVideoBig.performClick();
        assertEquals(777, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity; the null check after
        // it shows the picker was not started as well.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saveLaysCanvasOverVideo() throws Exception {
        File video = TestMedia.video(main.getCacheDir(), "in.mp4", 2, 160, 120);
        main.iv_addVideoBig.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, pickVideo(pick, Uri.fromFile(video)));
        prepare(video);
        // A red square placed as SymbolActivity's result places a symbol.
        File red = new File(main.getCacheDir(), "red.png");
        Bitmap square = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(red)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.iv_symbol.performClick();
        Intent symbol = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(symbol, Activity.RESULT_OK, new Intent().putExtra(AppConstants.ADD_SYMBOL, red.getPath()));
        // Idling lets the symbol returned under ADD_SYMBOL be placed on the canvas before saving.
        shadowOf(Looper.getMainLooper()).idle();

        main.iv_save.performClick();
        // The save finishes by starting SavedActivity, so the test waits for that start, with a
        // limit of 60000.
        TestMedia.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 60000);
        Intent saved = shadowOf(main).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        // The canvas is first written to images/image.png in the cache directory and then laid
        // over the video.
        assertTrue(new File(main.getCacheDir(), "images/image.png").isFile());
        // The output lands in the app folder under the name passed as FILENAME.
        File out = new File(Environment.getExternalStorageDirectory(), AppConstants.storageDirectory + "/" + saved.getStringExtra("FILENAME"));
        int w = main.videoView.getMeasuredWidth(), h = main.videoView.getMeasuredHeight();
        assertEquals(2, TestMedia.duration(out), 0.3);
        // The output takes the video view's measured size rounded down to even numbers, so 361×271
        // would become 360×270, and it keeps both a video and an audio stream.
        assertArrayEquals(new int[]{w & ~1, h & ~1}, TestMedia.size(out));
        assertEquals(Arrays.asList("video", "audio"), TestMedia.streams(out));
        File frame = new File(main.getCacheDir(), "frame.png");
        // ffmpeg grabs the frame at 1 s into frame.png, and exit code 0 means the grab succeeded.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-ss", "1", "-i", out.getPath(),
                "-frames:v", "1", frame.getPath()).inheritIO().start().waitFor());
        Bitmap picture = BitmapFactory.decodeFile(frame.getPath());
        // The symbol sits at the centre, so the middle pixel is red while a pixel five rows from
        // the top is not.
        assertTrue(isRed(picture.getPixel(w / 2, h / 2)));
        assertFalse(isRed(picture.getPixel(w / 2, 5)));
    }

    @Test
    public void colourAndGradientBackgrounds() throws Exception {
        main.findViewById(R.id.iv_bgcolor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = find((ViewGroup) dialog.getWindow().getDecorView(), ColorPickerView.class);
        // The wheel's outer dot on the right is pure red.
        float x = wheel.getWidth() * (0.5f + 11 / 24f), y = wheel.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP alone at that point selects the colour; the positive button then applies it
        // as the canvas's plain colour background.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, ((ColorDrawable) main.canvas.getBackground()).getColor());

        main.findViewById(R.id.iv_gradient).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), open.getComponent().getClassName());
        // The gradient button opens BackgroundActivity with IS_BG set to 2.
        assertEquals(2, open.getIntExtra(AppConstants.IS_BG, 0));
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class, open).setup().get();
        GridView grid = screen.gridView;
        // Item 1 returns result code -11 with gradients/gradient2.png under ADD_BG, and
        // MainActivity makes that asset the canvas's bitmap background, pixel for pixel.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(-11, shadowOf(screen).getResultCode());
        String asset = shadowOf(screen).getResultIntent().getStringExtra(AppConstants.ADD_BG);
        assertEquals("gradients/gradient2.png", asset);
        shadowOf(main).receiveResult(open, -11, shadowOf(screen).getResultIntent());
        Bitmap shown = ((BitmapDrawable) main.canvas.getBackground()).getBitmap();
        assertTrue(BitmapFactory.decodeStream(main.getAssets().open(asset)).sameAs(shown));
    }

    /** Drives PickVideoActivity: its chooser returns the address, and it returns the paths. */
    private static Intent pickVideo(Intent pick, Uri uri) {
        // Checks that the intent targets the picker before building the picker from it.
        assertEquals(PickVideoActivity.class.getName(), pick.getComponent().getClassName());
        PickVideoActivity picker = Robolectric.buildActivity(PickVideoActivity.class, pick).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's result carries only the address; the picker turns it into the VIDEOPATH
        // and REALVIDEOPATH extras it returns.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /** Plays the VideoView's prepared callback with a player that knows the file, as a device's would. */
    private void prepare(File video) throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        int[] size = TestMedia.size(video);
        // Robolectric's player does not decode the file, so its video size fields are filled with
        // the size TestMedia reads from the file.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", size[0]);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", size[1]);
        // Calls the listener MainActivity set on the VideoView, then idles so the work it posts
        // runs.
        shadowOf(main.videoView).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isRed(int c) {
        // Loose bounds, so a red shifted by video compression still counts as red.
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    /**
     * Depth-first search over children in order; it returns the first view of the type, or null
     * when none matches, and never tests the group itself.
     */
    static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (type.isInstance(v)) return type.cast(v);
            T found = v instanceof ViewGroup ? find((ViewGroup) v, type) : null;
            if (found != null) return found;
        }
        return null;
    }
}
