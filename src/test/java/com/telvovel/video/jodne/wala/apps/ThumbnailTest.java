/*
 * Robolectric tests of ThumbnailActivity. setUp grants the storage permission, creates the app's
 * storage folder and a 3 s, 160x120 clip in a folder whose name has a space, and sets the size
 * constants MainActivity would set. open builds the activity with the clip's path and answers its
 * mode dialog by button text through find. The tests then save, wait for the background ffmpeg
 * work, and check the written photos against ffmpeg's own frame extraction, or check that nothing
 * was written.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ThumbnailActivity takes one photo at the current position, or one every N seconds. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * folder is where the activity writes photos; video is replaced by the second test.
     */
    File folder, video;
    ActivityController<ThumbnailActivity> controller;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), AppConstants.storageDirectory);
        // The result is ignored because the folder may already exist.
        folder.mkdirs();
        // a folder name with a space, as a phone's often has
        File videos = new File(tmp.getRoot(), "my videos");
        videos.mkdir();
        video = TestMedia.video(videos, "v.mp4", 3, 160, 120);
        // MainActivity keeps the loaded video's size here.
        AppConstants.VIDEOWIDTH = 160;
        AppConstants.VIDEOHEIGHT = 120;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; contentEquals also
     * matches styled text. Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // The loop condition checks instanceof again, so a leaf view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the screen as MainActivity does and answers its mode question. */
    private ThumbnailActivity open(String mode) {
        controller = Robolectric.buildActivity(ThumbnailActivity.class, new Intent().putExtra("VIDEOPATH", video.getPath()));
        ThumbnailActivity thumbs = controller.setup().get();
        // Lets the mode dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws NullPointerException if no view has this exact text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mode).performClick();
        return thumbs;
    }

    @Test
    public void singlePhotoIsTheFrameAtThePosition() throws Exception {
        ThumbnailActivity thumbs = open("Single");
        // In Single mode the thumbnail row stays hidden.
        assertEquals(View.GONE, thumbs.thumbnailPhoto.getVisibility());
        thumbs.videoView.seekTo(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // The reference frame is ffmpeg's extraction at 2.000 s, the position seeked to above.
        File expected = new File(tmp.getRoot(), "at2s.jpg");
        new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "00:00:02.000", "-i", video.getPath(), "-vframes", "1",
                expected.getPath()).start().waitFor();
        // the home key and back again keep the player and its position
        controller.pause().stop().restart().start().resume();
        thumbs.save.performClick();
        // a tap on the preview before the photo is written shows nothing yet
        thumbs.preview.performClick();
        // The host refuses the gallery insert ("Mutation of _data"), as SDK 29+ does; the rest goes on.
        File photo = new File(folder, thumbs.savedFilename);
        // The preview's tag becoming the photo's path marks the end of the work, with a limit of
        // 30 s.
        TestMedia.waitFor(() -> photo.getPath().equals(thumbs.preview.getTag()), 30000);
        // A byte-for-byte match means the app's photo must come out as the same JPEG the reference
        // command writes.
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(photo.toPath()));
        assertFalse(thumbs.videoSaveDialog.isShowing());
        assertNotNull(thumbs.preview.getDrawable());
    }

    @Test
    public void photoEveryNSecondsFillsANewFolderAndTheRow() throws Exception {
        // A 5 s clip replaces the 3 s one from setUp.
        video = TestMedia.video(tmp.getRoot(), "v5.mp4", 5, 160, 120);
        ThumbnailActivity thumbs = open("Multiple");
        thumbs.timeLine.setProgress(2);
        thumbs.save.performClick();
        // Waits without running the main looper, so the row refreshes once ffmpeg is done.
        for (long end = System.currentTimeMillis() + 30000; thumbs.fileNameList.isEmpty(); Thread.sleep(50))
            assertTrue("timed out", System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File(folder, thumbs.savedFilename);
        String[] photos = dir.list();
        // With a 5 s clip and this interval setting, exactly one photo is expected.
        assertEquals(1, photos.length);
        // Photos keep the video's 160x120 size.
        assertArrayEquals(new int[]{160, 120}, TestMedia.size(new File(dir, photos[0])));
        assertEquals(1, ((ViewGroup) thumbs.thumbnailPhoto.getChildAt(0)).getChildCount());
        assertFalse(thumbs.videoSaveDialog.isShowing());
    }

    @Test
    public void anIntervalPastTheEndWritesNoPhotoAndCloses() {
        ThumbnailActivity thumbs = open("Multiple");
        // On the 3 s clip this interval yields no photo.
        thumbs.timeLine.setProgress(3);
        thumbs.save.performClick();
        // The progress dialog shows right after the tap, before the background work ends.
        assertTrue(thumbs.videoSaveDialog.isShowing());
        TestMedia.waitFor(() -> !thumbs.videoSaveDialog.isShowing(), 30000);
        // list() gives an empty array only if the folder was created, so an empty folder is
        // expected, not a missing one.
        assertEquals(0, new File(folder, thumbs.savedFilename).list().length);
    }
}
