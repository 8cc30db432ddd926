/*
 * Robolectric tests that load a real clip into MainActivity and run each effect tool end to end.
 * load imitates the add button and the picker's result, then calls the VideoView's prepared
 * listener with a host MediaPlayer whose video size is set by reflection. tool clicks a tool and
 * an optional dialog button; saved waits for SavedActivity and returns the output in
 * storageDirectory. diff, also used by TrimCropTest, scores the picture difference with ffmpeg.
 * Effects run in the background, so each check waits for the next started activity.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvovel.video.jodne.wala.apps.Utils.AdFlag;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's video effects, each from its tool button. */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectsTest {

    /**
     * dir, the external storage root, holds inputs, and store holds outputs.
     */
    private File dir, store;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = Environment.getExternalStorageDirectory();
        store = new File(dir, AppConstants.storageDirectory);
    }

    /** Loads the video as the add button and PickVideoActivity's result do, then plays the host's prepared callback. */
    private MainActivity load(File video) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_addVideoBig).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PickVideoActivity.class.getName(), pick.getComponent().getClassName());
        // Picking a video must not show an ad.
        assertFalse(AdFlag.wasAdShown());
        String path = video.getAbsolutePath();
        // Both extras carry the same path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("VIDEOPATH", path).putExtra("REALVIDEOPATH", path));
        // The host player's length comes from the MediaInfo that TestMedia registered for this
        // path.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        int[] size = TestMedia.size(video);
        // The shadow's private fields are set by name, so the names must match
        // ShadowMediaPlayer's.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", size[0]);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", size[1]);
        // The listener is called by hand with the prepared player, so the activity gets the real
        // size.
        shadowOf((VideoView) a.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(player);
        return a;
    }

    /** Clicks the tool, then the dialog button with the given id or text, if any. */
    private static void tool(MainActivity a, int id, Object button) {
        a.findViewById(id).performClick();
        // A null button means the tool acts with no dialog.
        if (button == null) return;
        Dialog d = ShadowDialog.getLatestDialog();
        if (button instanceof Integer) {
            d.findViewById((Integer) button).performClick();
        } else {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches text that contains the string, ignoring case; the first
            // match is clicked, and none throws IndexOutOfBoundsException.
            d.getWindow().getDecorView().findViewsWithText(found, (String) button, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
    }

    /** Waits for SavedActivity; returns the new file its FILENAME names. */
    private File saved(MainActivity a) {
        // getNextStartedActivity consumes the intent, so the next call waits for a new activity.
        TestMedia.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 30000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), next.getComponent().getClassName());
        File out = new File(store, next.getStringExtra("FILENAME"));
        assertTrue(out.length() > 0);
        return out;
    }

    /** Mean brightness difference, 0 to 255, between the first frame of one and that of two after the filter. */
    static double diff(File one, File two, String filter) throws Exception {
        // Both first frames are scaled to 32x24 grey and blended by difference, which gives 768
        // raw bytes, one for each pixel.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", one.getPath(), "-i", two.getPath(), "-frames:v", "1",
                "-filter_complex", "[1:v]" + filter + ",scale=32:24,format=gray[b];[0:v]scale=32:24,format=gray[a];"
                + "[a][b]blend=all_mode=difference", "-f", "rawvideo", "-").start();
        byte[] b = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        double sum = 0;
        // & 255 reads each byte as unsigned, so -1 counts as 255.
        for (byte x : b) sum += x & 255;
        // The mean over the 768 pixels, where 0 means identical.
        return sum / b.length;
    }

    @Test
    public void eachEffectWritesItsFileAndOpensSavedActivity() throws Exception {
        // A 2 s, 160x120 clip; length is ffprobe's exact length in seconds.
        File video = TestMedia.video(dir, "in.mp4", 2, 160, 120);
        double length = TestMedia.duration(video);
        MainActivity a = load(video);

        tool(a, R.id.iv_rotate_video, R.id.okButton);
        File turned = saved(a);
        // A clockwise turn swaps the sides to 120x160, and the frame must match ffmpeg's
        // transpose=clock.
        assertTrue(Arrays.equals(new int[]{120, 160}, TestMedia.size(turned)));
        assertTrue(diff(turned, video, "transpose=clock") < 3);

        tool(a, R.id.iv_mirror_video, "Horizontal");
        File mirror = saved(a);
        assertTrue(Arrays.equals(new int[]{160, 120}, TestMedia.size(mirror)));
        // The output is compared with its own flips: it must look the same flipped left to right
        // but not top to bottom, which means it is mirror-symmetric left to right.
        assertTrue(diff(mirror, mirror, "hflip") < 3 && diff(mirror, mirror, "vflip") > 10);
        tool(a, R.id.iv_mirror_video, "Vertical");
        mirror = saved(a);
        assertTrue(Arrays.equals(new int[]{160, 120}, TestMedia.size(mirror)));
        // The vertical choice gives the opposite: symmetric top to bottom.
        assertTrue(diff(mirror, mirror, "vflip") < 3 && diff(mirror, mirror, "hflip") > 10);

        tool(a, R.id.iv_reverse_video, null);
        File reversed = saved(a);
        assertEquals(length, TestMedia.duration(reversed), 0.25);
        // The output's first frame must match the last frame of the source.
        assertTrue(diff(reversed, video, "reverse") < 3);

        tool(a, R.id.iv_fast_video, R.id.okButton);
        // The fast tool with its default setting halves the length, within 0.25 s.
        assertEquals(length / 2, TestMedia.duration(saved(a)), 0.25);
        a.findViewById(R.id.iv_slow_video).performClick();
        ((IndicatorSeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.speed)).setProgress(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals(length * 2, TestMedia.duration(saved(a)), 0.3);

        tool(a, R.id.iv_extract_audio, null);
        File mp3 = saved(a);
        assertTrue(mp3.getName().endsWith(".mp3"));
        assertEquals(Collections.singletonList("audio"), TestMedia.streams(mp3));
        // The container, not only the extension, must be mp3.
        assertEquals("mp3", TestMedia.probe(mp3, "format=format_name", null));

        tool(a, R.id.iv_compress_video, null);
        // The stats dialog is recognised by its pie view, since compression finishes in the
        // background.
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.animatedPieView) != null, 30000);
        Dialog stats = ShadowDialog.getLatestDialog();
        assertTrue(stats.isShowing());
        // The old size is bytes / 1048576 as a float with a leading space, e.g. 1048576 bytes
        // shows " 1.0 MB".
        assertEquals(" " + video.length() / 1048576f + " MB", ((TextView) stats.findViewById(R.id.oldFileSize)).getText().toString());
        assertTrue(((TextView) stats.findViewById(R.id.newFileSize)).getText().toString().endsWith(" MB"));
        stats.findViewById(R.id.okButton).performClick();
        File small = saved(a);
        assertTrue(small.length() < video.length());
        // Compression keeps both streams and lowers the size.
        assertEquals(Arrays.asList("video", "audio"), TestMedia.streams(small));
    }

    @Test
    public void reverseLimitAndMissingInputWriteNothing() throws Exception {
        AppConstants.customAdTimingInterstitial = null;
        // The 16 s clip is over the 15 s limit in the toast.
        MainActivity a = load(TestMedia.video(dir, "long.mp4", 16, 64, 48));
        // The file count before the run, used to show that nothing was added.
        int files = store.list().length;
        tool(a, R.id.iv_reverse_video, null);
        assertEquals("Choose a video smaller than 15 SECONDS", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(files, store.list().length);

        File video = TestMedia.video(dir, "gone.mp4", 2, 64, 48);
        a = load(video);
        // The input is deleted after loading, so the job's ffmpeg fails.
        assertTrue(video.delete());
        tool(a, R.id.iv_fast_video, R.id.okButton);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // On failure the progress dialog closes, no activity starts and the file count is
        // unchanged.
        TestMedia.waitFor(() -> !progress.isShowing(), 30000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(files, store.list().length);
    }
}
