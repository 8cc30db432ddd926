/*
 * Robolectric tests for the add-music screen that drive it through its real views and check the
 * saved file with an ffmpeg process on the test machine. open() starts the activity on a generated
 * video. The first test goes through pick, trim, volume, loop and save, then measures the clip and
 * the output, and the second checks the two refusals of the save button. shows and holds search a
 * dialog's view tree for a text, and peak reads a loudness level from ffmpeg's report.
 */
package com.telvovel.video.jodne.wala.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codeinpink.audiotrimmer.AudioTrimmer;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add music: pick a sound, trim it, set the volumes and loop, and save; and the save checks. */
@RunWith(RobolectricTestRunner.class)
public class AddMusicTest {

    /**
     * The external storage root under Robolectric, where the test media and the app's output
     * folders are created.
     */
    private final File dir = Environment.getExternalStorageDirectory();

    private AddMusicActivity open(File video) {
        // The activity reads the video path from the VIDEOPATH extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMusicActivity.class)
                .putExtra("VIDEOPATH", video.getAbsolutePath());
        // setup() runs create, start and resume so the views exist.
        return Robolectric.buildActivity(AddMusicActivity.class, intent).setup().get();
    }

    @Test
    public void addMusicClipsTheSoundAndMixesItIn() throws Exception {
        // A 3 s video and a 2 s sound. Trimming a quarter of the sound leaves the 1.5 s clip
        // checked below.
        File video = TestMedia.video(dir, "clip.mp4", 3, 160, 120);
        File sound = TestMedia.sound(dir, "tune.mp3", 2);
        AddMusicActivity a = open(video);
        a.findViewById(R.id.iv_add_music).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Action and type are joined so that one assertion shows both.
        assertEquals(Intent.ACTION_GET_CONTENT + " audio/*", pick.getAction() + " " + pick.getType());
        // This answers the pick as if the user had chosen the sound file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sound)));
        shadowOf(a).getNextStartedActivity();
        AudioTrimmer trimmer = a.findViewById(R.id.audioTrimmerView);
        // Waits up to 5 s, because the drag below needs the sound loaded and the trimmer laid out.
        TestMedia.waitFor(() -> trimmer.getEndPos() > 0 && trimmer.getWidth() > 0, 5000);
        // the start handle dragged to a quarter of the sound
        float r = 10, span = trimmer.getWidth() - 2 * r, end = trimmer.getEndPos();
        TrimCropTest.drag(trimmer, r, r + span / 4);
        // The expected start is a quarter of the end position. The tolerance is one pixel of track
        // in milliseconds: 2000 ms over 400 px gives 5 ms.
        assertEquals(end / 4, trimmer.getStartPos(), end / span);
        // the video's volume slid to 0 gives the sound 100
        TrimCropTest.drag(a.findViewById(R.id.videoVolume), 0, 0);
        assertEquals(100, ((IndicatorSeekBar) a.findViewById(R.id.audioVolume)).getProgress());
        // Turning looping on makes the clip repeat over the whole video.
        a.findViewById(R.id.isLoopAudio).performClick();
        File out = TrimCropTest.save(a);
        // The trimmed sound is the only file in the temp folder under the app's storage directory.
        File clip = new File(dir, AppConstants.storageDirectory + "/temp").listFiles()[0];
        // The clip runs from the start handle to the end, for example (2000 - 500) / 1000 = 1.5 s,
        // within 0.1 s.
        assertEquals((end - trimmer.getStartPos()) / 1000, TestMedia.duration(clip), 0.1);
        assertEquals(Arrays.asList("video", "audio"), TestMedia.streams(out));
        // The output keeps the video's length, not the clip's.
        assertEquals(TestMedia.duration(video), TestMedia.duration(out), 0.1);
        // the 1.5 s clip, looped, still sounds in the last second, with the video's own 440 Hz sound muted
        assertTrue(peak(out, 2, "") > -40);
        // The bandpass at 440 Hz uses a Q of 10, so the music's other frequencies hardly count
        // toward the level.
        assertTrue(peak(out, 0, "bandpass=f=440:t=q:w=10,") < -30);
    }

    @Test
    public void saveNeedsASoundAndSomeVolume() {
        // No sound has been picked, so the first save is refused.
        AddMusicActivity a = open(TestMedia.video(dir, "quiet.mp4", 1, 160, 120));
        a.findViewById(R.id.saveButton).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "No audio added"));
        ((IndicatorSeekBar) a.findViewById(R.id.videoVolume)).setProgress(0);
        ((IndicatorSeekBar) a.findViewById(R.id.audioVolume)).setProgress(0);
        // With both sliders at zero, the save shows the volume message.
        a.findViewById(R.id.saveButton).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Audio & Video volume is 0"));
        // Neither refusal starts another activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static boolean shows(Dialog dialog, String text) {
        // A dialog counts only while it is showing and only if some TextView in it holds exactly
        // the text.
        return dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text);
    }

    private static boolean holds(View view, String text) {
        // contentEquals compares against the CharSequence directly, spans and all, without
        // building a String first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // A depth-first walk over the view tree. For a view that is not a group, the loop ends at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The sound's peak level in dB from the given second on, after the filters, as ffmpeg's volumedetect reads it. */
    private static double peak(File file, double from, String filters) throws Exception {
        // Putting -ss before -i seeks the input, so measuring starts at the given second. "-f null
        // -" decodes without writing a file.
        Process p = new ProcessBuilder("ffmpeg", "-ss", "" + from, "-i", file.getPath(), "-af", filters + "volumedetect",
                "-f", "null", "-").redirectErrorStream(true).start();
        // volumedetect reports on stderr, which is merged into stdout above. Reading the whole
        // output before waitFor keeps a full pipe from blocking the process.
        Matcher m = Pattern.compile("max_volume: (\\S+) dB").matcher(new String(p.getInputStream().readAllBytes()));
        p.waitFor();
        // No match, as for a file without sound, gives negative infinity. ffmpeg's "-inf" is
        // rewritten so that parseDouble accepts it.
        return m.find() ? Double.parseDouble(m.group(1).replace("inf", "Infinity")) : Double.NEGATIVE_INFINITY;
    }
}
