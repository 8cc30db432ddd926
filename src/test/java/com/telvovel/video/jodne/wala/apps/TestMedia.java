/*
 * Makes real media files with the ffmpeg command line and has Robolectric's shadow MediaPlayer and
 * MediaMetadataRetriever report their length and size, so app code sees them as a device would.
 * video and sound write a file and then call register, which reads the length and size back
 * through probe. probe and every ffmpeg call go through run, which throws with the command and its
 * output when the exit code is not zero. waitFor drives the main looper while worker threads
 * finish.
 */
package com.telvovel.video.jodne.wala.apps;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test media made by ffmpeg while the tests run, registered with the host's MediaPlayer and
 * MediaMetadataRetriever as a device would know it; ffprobe reads what the app wrote.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /** A test-pattern video with a sine sound, seconds long, of the given size. */
    public static File video(File dir, String name, int seconds, int width, int height) {
        File file = new File(dir, name);
        // -y overwrites an existing file; -shortest ends at the shorter input, and both inputs are
        // seconds long.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=" + width + "x" + height + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-shortest", file.getAbsolutePath());
        register(file);
        return file;
    }

    /** A sine sound, seconds long, in the container the name's extension gives. */
    public static File sound(File dir, String name, int seconds) {
        File file = new File(dir, name);
        // With no codec options, ffmpeg picks the container and codec from the extension of the
        // output path, such as .mp3.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds,
                file.getAbsolutePath());
        register(file);
        return file;
    }

    /** Tells the host's player and retriever the file's length and size, as a device reads them. */
    public static void register(File file) {
        String path = file.getAbsolutePath();
        // ffprobe's length is rounded to whole milliseconds, e.g. 3.023 s gives 3023.
        int millis = (int) Math.round(duration(file) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        DataSource source = DataSource.toDataSource(path);
        // Retriever metadata is kept under the plain path only.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        // For a file with no video stream, ffprobe prints nothing, the trimmed output splits to
        // one empty string, and the width and height are skipped.
        String[] size = probe(file, "stream=width,height", "v:0").split("\n");
        if (size.length == 2 && !size[0].isEmpty()) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        }
    }

    /** The file's length in seconds, as ffprobe reads it. */
    public static double duration(File file) {
        // Throws NumberFormatException if ffprobe prints no number.
        return Double.parseDouble(probe(file, "format=duration", null));
    }

    /** Width and height of the first video stream. */
    public static int[] size(File file) {
        String[] size = probe(file, "stream=width,height", "v:0").split("\n");
        // For example, "160\n120" gives {160, 120}; a file with no video stream throws here.
        return new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1])};
    }

    /** The codec types of the file's streams, such as [video, audio]. */
    public static List<String> streams(File file) {
        // One type a line in stream order, e.g. "video\naudio".
        return Arrays.asList(probe(file, "stream=codec_type", null).split("\n"));
    }

    /** ffprobe's values of the entries, one a line. */
    public static String probe(File file, String entries, String streams) {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (streams != null) command.addAll(Arrays.asList("-select_streams", streams));
        // nw=1:nk=1 drops the section wrappers and key names, so only bare values are printed.
        command.addAll(Arrays.asList("-show_entries", entries, "-of", "default=nw=1:nk=1", file.getAbsolutePath()));
        // trim removes the trailing newline, so one value parses directly.
        return run(command.toArray(new String[0])).trim();
    }

    /** Runs the main looper until the condition holds, while background work (ffmpeg) goes on. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each idle, so a condition that already holds never
            // fails, even with a timeout of 0.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Runs tasks that worker threads posted to the main thread, such as listener calls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs any task posted together with the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String run(String... command) {
        try {
            // stderr is merged into stdout, and all output is read before waitFor, so a full pipe
            // cannot stall the process and error text ends up in the message.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + "\n" + out);
            return out;
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
