/*
 * Robolectric tests of TrimVideoActivity and CropVideoActivity, driven by real touch events. drag
 * sends a down, moves and up; turn converts wheel marks into such a drag; labels joins the three
 * time labels; save taps save and returns the file SavedActivity is given. Outputs are checked
 * with ffprobe through TestMedia and against ffmpeg's own filter output with
 * VideoEffectsTest.diff, where under 3 counts as the same picture. Input videos are written
 * straight into the external storage root.
 */
package com.telvovel.video.jodne.wala.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.guilhe.rangeseekbar.SeekBarRangedView;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trim and crop: the range, its wheels and labels, the crop ratios, and saving. */
@RunWith(RobolectricTestRunner.class)
public class TrimCropTest {

    /**
     * Inputs go in the external storage root, and outputs go in its storageDirectory subfolder.
     */
    private final File dir = Environment.getExternalStorageDirectory();
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        // These scroll fields are static, so a value left by an earlier test would shift the next
        // wheel turn.
        TrimVideoActivity.previousStartScroll = TrimVideoActivity.previousEndScroll = 0;
        CropVideoActivity.previousStartScroll = CropVideoActivity.previousEndScroll = 0;
    }

    /** Opens the screen as MainActivity does, with the loaded video's path, and waits for the player. */
    private <T extends Activity> T open(Class<T> type, File video, boolean prepared) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("VIDEOPATH", video.getAbsolutePath());
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // Kept so leaveReturnAndPlay can drive the same activity's lifecycle.
        controller = c;
        T a = c.setup().get();
        // videoControl becoming visible marks a ready player; prepared is false for input that
        // never gets there.
        if (prepared) TestMedia.waitFor(() -> a.findViewById(R.id.videoControl).getVisibility() == View.VISIBLE, 5000);
        return a;
    }

    /** A finger drag across the view from x through each of the moves, lifted at the last. */
    static void drag(View view, float x, float... moves) {
        long t = SystemClock.uptimeMillis();
        // Every event uses the vertical middle and the same down and event time t.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // x takes each move's value, so the up event lands on the last point.
        for (float move : moves) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x = move, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Turns a wheel by marks (50 a turn, a move each); positive drags right. */
    private static void turn(Activity a, int id, float marks) {
        View wheel = a.findViewById(id);
        // step is π·width/50 pixels, a fiftieth of a turn for a wheel as wide as the view; a 200
        // px wheel gives about 12.57 px a mark.
        float mid = wheel.getWidth() / 2f, step = (float) (Math.PI / 50 * wheel.getWidth());
        // One move per whole mark, with at least one, so a fraction such as 0.007 still sends one
        // small move.
        float[] moves = new float[(int) Math.max(1, Math.abs(marks))];
        // Moves are evenly spaced up to mid + marks·step; for 5 marks on a 200 px wheel they run
        // from mid+12.57 to mid+62.83.
        for (int i = 0; i < moves.length; i++) moves[i] = mid + marks * step * (i + 1) / moves.length;
        drag(wheel, mid, moves);
    }

    /** The home key and back again, then play: the player still plays. */
    private void leaveReturnAndPlay(Activity a, VideoView video) {
        // Pause, stop, restart, start and resume are the lifecycle steps the home key and a return
        // produce.
        controller.pause().stop().restart().start().resume();
        a.findViewById(R.id.iv_play).performClick();
        assertTrue(video.isPlaying());
        a.findViewById(R.id.iv_stop).performClick();
    }

    /**
     * Gives, for example, "Start : 00:01|Trim : 00:01|End : 00:02".
     */
    private static String labels(Activity a) {
        return ((TextView) a.findViewById(R.id.startTime)).getText() + "|" + ((TextView) a.findViewById(R.id.trimTime)).getText()
                + "|" + ((TextView) a.findViewById(R.id.endTime)).getText();
    }

    /** Taps save, waits for SavedActivity and returns the file it names. */
    static File save(Activity a) {
        a.findViewById(R.id.saveButton).performClick();
        // Saving runs in the background, so this waits up to 30 s for an activity to start.
        TestMedia.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 30000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The FILENAME extra is a name relative to storageDirectory.
        return new File(Environment.getExternalStorageDirectory(), AppConstants.storageDirectory + "/" + next.getStringExtra("FILENAME"));
    }

    @Test
    public void trimSavesTheChosenRange() throws Exception {
        TrimVideoActivity a = open(TrimVideoActivity.class, TestMedia.video(dir, "trim.mp4", 3, 160, 120), true);
        SeekBarRangedView range = a.findViewById(R.id.rangeSeekBar);
        // In milliseconds, from the length TestMedia registered for the file.
        float length = a.videoView.getDuration();
        // At 200 ms a mark, 5 marks move the start to 1000 ms and -5 marks move the end 1000 ms
        // back.
        turn(a, R.id.startWheelView, 5);
        turn(a, R.id.endWheelView, -5);
        leaveReturnAndPlay(a, a.videoView);
        assertEquals(1000, range.getSelectedMinValue(), 1);
        assertEquals(length - 1000, range.getSelectedMaxValue(), 1);
        assertEquals("Start : 00:01|Trim : 00:01|End : 00:02", labels(a));
        File out = save(a);
        // Both ends were cut by 1 s, so a 3023 ms clip should give about 1.023 s, within 0.1 s.
        assertEquals((length - 2000) / 1000, TestMedia.duration(out), 0.1);
        // The output's first frame must match the source's frame at 1 s.
        assertTrue(VideoEffectsTest.diff(out, new File(dir, "trim.mp4"), "trim=1,setpts=PTS-STARTPTS") < 3);
    }

    @Test
    public void rangeAndWheelsMoveTheBoundsAndLabels() {
        TrimVideoActivity a = open(TrimVideoActivity.class, TestMedia.video(dir, "range.mp4", 4, 160, 120), true);
        SeekBarRangedView range = a.findViewById(R.id.rangeSeekBar);
        // r is used as the thumb's inset from each bar end, and span is the track between the two
        // insets.
        float length = a.videoView.getDuration(), r = 12, span = range.getWidth() - 2 * r;
        // the low thumb dragged to 30% of the bar, the high one to 80%
        drag(range, r, r + span * 0.3f);
        drag(range, r + span, r + span * 0.8f);
        // The tolerance length/span is the time one pixel of track stands for.
        assertEquals(0.3 * length, range.getSelectedMinValue(), length / span);
        assertEquals(0.8 * length, range.getSelectedMaxValue(), length / span);
        // On a 4 s clip the bounds are about 1.2 s and 3.2 s; whole seconds are expected, so they
        // read 00:01, 00:02 and 00:03.
        assertEquals("Start : 00:01|Trim : 00:02|End : 00:03", labels(a));
        // each wheel mark moves its bound 200 ms: left earlier, right later
        float start = range.getSelectedMinValue(), end = range.getSelectedMaxValue();
        // Bounds are compared with the rounded start, since the wheel steps are whole
        // milliseconds.
        turn(a, R.id.startWheelView, -4);
        // -4 marks × 200 ms = -800 ms.
        assertEquals(Math.round(start) - 800, range.getSelectedMinValue(), 1);
        // +1 mark brings it back 200 ms, to -600 ms overall.
        turn(a, R.id.startWheelView, 1);
        assertEquals(Math.round(start) - 600, range.getSelectedMinValue(), 1);
        // a drag of under a degree moves the bound its own way too (right here, left for the end below)
        turn(a, R.id.startWheelView, 0.007f);
        // The tiny drag still counts as a full 200 ms step.
        assertEquals(Math.round(start) - 400, range.getSelectedMinValue(), 1);
        turn(a, R.id.endWheelView, 4);
        assertEquals(Math.round(end) + 800, range.getSelectedMaxValue(), 1);
        // The start is about 1200 - 400 = 800 ms and reads 00:00, so the expected labels cut
        // seconds down rather than round; the end is about 4000 ms and the trim about 3200 ms.
        assertEquals("Start : 00:00|Trim : 00:03|End : 00:04", labels(a));
        turn(a, R.id.endWheelView, -0.014f);
        // -0.014 marks takes back one 200 ms step.
        assertEquals(Math.round(end) + 600, range.getSelectedMaxValue(), 1);
    }

    @Test
    public void cropSavesTheWindowAndRange() throws Exception {
        CropVideoActivity a = open(CropVideoActivity.class, TestMedia.video(dir, "crop.mp4", 3, 160, 120), true);
        float length = a.videoView.getDuration();
        // The square ratio is chosen before the start wheel turns.
        a.findViewById(R.id.iv_square_crop).performClick();
        turn(a, R.id.startWheelView, 5);
        leaveReturnAndPlay(a, a.videoView);
        assertEquals("Start : 00:01", ((TextView) a.findViewById(R.id.startTime)).getText().toString());
        File out = save(a);
        // The largest square in 160x120 is 120x120, centred at x = (160 - 120) / 2 = 20, which
        // matches the crop=120:120:20:0 in the reference filter.
        assertArrayEquals(new int[]{120, 120}, TestMedia.size(out));
        // Only the start moved, by 1 s, so the output is 1 s shorter.
        assertEquals((length - 1000) / 1000, TestMedia.duration(out), 0.1);
        assertTrue(VideoEffectsTest.diff(out, new File(dir, "crop.mp4"), "trim=1,setpts=PTS-STARTPTS,crop=120:120:20:0") < 3);
    }

    @Test
    public void ratioButtonsShapeTheCropWindow() {
        CropVideoActivity a = open(CropVideoActivity.class, TestMedia.video(dir, "ratio.mp4", 1, 320, 240), true);
        View crop = a.findViewById(R.id.cropperView);
        // The crop view takes the video's shape: 240/320 = 0.75.
        assertEquals(240f / 320, (float) crop.getHeight() / crop.getWidth(), 0.01);
        int[] ids = {R.id.iv_portrait_crop, R.id.iv_landscape_crop, R.id.iv_threetwo_crop, R.id.iv_square_crop};
        // Width over height, paired in order with ids: portrait 0.5, landscape 2, three-two 1.5,
        // square 1.
        float[] ratios = {0.5f, 2, 1.5f, 1};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // The crop window is read from CropImageView's static fields, not from the view
            // instance.
            float w = CropImageView.right - CropImageView.left, h = CropImageView.bottom - CropImageView.top;
            assertEquals(ratios[i], w / h, 0.01);
            // as large as fits, centred in the picture
            assertTrue(Math.abs(w - crop.getWidth()) < 1 || Math.abs(h - crop.getHeight()) < 1);
            assertEquals(crop.getWidth() / 2f, CropImageView.left + w / 2, 1);
            assertEquals(crop.getHeight() / 2f, CropImageView.top + h / 2, 1);
        }
    }

    @Test
    public void unreadableVideoEndsInFailureWithNoSavedScreen() throws IOException {
        File bad = new File(dir, "bad.mp4");
        // The file has a video name but holds text, so no player or ffprobe can read it.
        try (FileWriter w = new FileWriter(bad)) {
            w.write("not a video");
        }
        TrimVideoActivity a = open(TrimVideoActivity.class, bad, false);
        // With a condition that already holds, this only idles the main looper once.
        TestMedia.waitFor(() -> true, 0);
        a.findViewById(R.id.saveButton).performClick();
        assertTrue(a.videoSaveDialog.isShowing());
        TestMedia.waitFor(() -> !a.videoSaveDialog.isShowing(), 30000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // The failed job leaves no file, not even a partial one, in the output folder.
        assertEquals(0, new File(dir, AppConstants.storageDirectory).list().length);
    }
}
