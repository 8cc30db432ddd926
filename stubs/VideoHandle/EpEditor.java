// Stand-in for the VideoHandle EpEditor, written for this project: each job runs Debian's ffmpeg
// on a worker thread and reports to its OnEditorListener from that thread.
package VideoHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {

    public enum Format { MP3 }

    public enum PTS { ALL }

    private static final String EVEN = "scale=trunc(iw/2)*2:trunc(ih/2)*2";

    public static class OutputOption {
        final String outPath;
        int width, height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** Clip, mirror and rotation, filters, output size, then the pictures, in that order. */
    public static void exec(final EpVideo v, final OutputOption o, OnEditorListener l) {
        new Job(v.path, o.outPath, l) {
            void build() {
                if (v.duration > 0) {
                    add("-ss", "" + v.start, "-t", "" + v.duration);
                    secs = v.duration;
                }
                add("-i", v.path);
                boolean image = o.outPath.contains("%") || o.outPath.matches("(?i).*\\.(jpe?g|png|bmp|webp)");
                if (!p.video) {
                    add("-vn");
                    return;
                }
                List<String> chain = new ArrayList<>();
                if (v.mirror) chain.add("hflip");
                int r = ((v.rotation % 360) + 360) % 360;
                if (r == 90) chain.add("transpose=clock");
                else if (r == 180) chain.add("hflip,vflip");
                else if (r == 270) chain.add("transpose=cclock");
                else if (r != 0) chain.add("rotate=" + r + "*PI/180:ow=rotw(" + r + "*PI/180):oh=roth(" + r + "*PI/180)");
                chain.addAll(v.filters);
                int w = o.width & ~1, h = o.height & ~1;
                if (w > 0 || h > 0) chain.add("scale=" + (w > 0 ? w : -2) + ":" + (h > 0 ? h : -2));
                else if (!image) chain.add(EVEN);
                StringBuilder g = new StringBuilder("[0:v]" + chain(chain) + "[v0]");
                for (int i = 1; i <= v.draws.size(); i++) {
                    EpDraw d = v.draws.get(i - 1);
                    add("-i", d.picPath);
                    g.append(";[").append(i).append(":v]scale=").append((int) d.width).append(':').append((int) d.height)
                            .append("[p").append(i).append("];[v").append(i - 1).append("][p").append(i)
                            .append("]overlay=").append(d.x).append(':').append(d.y).append("[v").append(i).append(']');
                }
                add("-filter_complex", g.toString(), "-map", "[v" + v.draws.size() + "]");
                if (image) return;
                if (p.audio) add("-map", "0:a");
                add("-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-c:a", "aac");
            }
        }.start();
    }

    /**
     * ffmpeg arguments split on whitespace, where one in double quotes may hold spaces, the output
     * last; duration in microseconds, 0 to use the first input's.
     */
    public static void execCmd(final String cmd, final long duration, OnEditorListener l) {
        final List<String> args = new ArrayList<>();
        for (Matcher m = Pattern.compile("\"([^\"]*)\"|\\S+").matcher(cmd); m.find(); )
            args.add(m.group(1) != null ? m.group(1) : m.group());
        int in = args.indexOf("-i");
        new Job(in >= 0 && in + 1 < args.size() ? args.get(in + 1) : null, args.get(args.size() - 1), l) {
            void build() {
                a.addAll(args);
                if (duration > 0) secs = duration / 1e6;
            }
        }.start();
    }

    /** Mixes the sound into the video at the given volumes (1 = as is), the sound looped if asked; the video's length. */
    public static void music(final String video, final String sound, String out, final float videoVolume,
                             final float soundVolume, final boolean loop, OnEditorListener l) {
        new Job(video, out, l) {
            void build() {
                add("-i", video);
                if (loop) add("-stream_loop", "-1");
                add("-i", sound);
                String s = "[1:a]volume=" + soundVolume;
                add("-filter_complex", p.audio ? "[0:a]volume=" + videoVolume + "[a0];" + s
                        + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]" : s + "[a]");
                add("-map", "0:v?", "-map", "[a]", "-c:v", "copy", "-c:a", "aac");
                if (secs > 0) add("-t", "" + secs);
            }
        }.start();
    }

    /** Writes the video's sound alone in the given format. */
    public static void demuxer(final String video, String out, final Format format, OnEditorListener l) {
        new Job(video, out, l) {
            void build() {
                add("-i", video, "-vn", "-f", format.name().toLowerCase());
            }
        }.start();
    }

    /** Plays the video speed times as fast (0.5 = half speed), sound included. */
    public static void changePTS(final String video, String out, final float speed, PTS pts, OnEditorListener l) {
        new Job(video, out, l) {
            void build() {
                add("-i", video);
                secs /= speed;
                if (p.audio) {
                    StringBuilder t = new StringBuilder();
                    float s = speed;
                    for (; s > 0 && s < 0.5f; s *= 2) t.append("atempo=0.5,");
                    add("-af", t + "atempo=" + s);
                }
                encode("setpts=PTS/" + speed);
            }
        }.start();
    }

    public static void reverse(final String video, String out, final boolean videoReverse, final boolean audioReverse,
                               OnEditorListener l) {
        new Job(video, out, l) {
            void build() {
                add("-i", video);
                if (audioReverse && p.audio) add("-af", "areverse");
                encode(videoReverse ? "reverse" : null);
            }
        }.start();
    }

    /** Re-encodes at the same size with a lower quality. */
    public static void compressVideo(final String video, String out, OnEditorListener l) {
        new Job(video, out, l) {
            void build() {
                add("-i", video, "-crf", "32", "-b:a", "96k");
                encode(null);
            }
        }.start();
    }

    /** Crops width x height at x, y (source pixels) and keeps duration seconds from start seconds. */
    public static void cropAndTrimVideo(final String video, String out, final int width, final int height, final int x,
                                        final int y, final float start, final float duration, OnEditorListener l) {
        new Job(video, out, l) {
            void build() {
                add("-ss", "" + start, "-t", "" + duration, "-i", video);
                secs = duration;
                encode("crop=" + (width & ~1) + ":" + (height & ~1) + ":" + x + ":" + y);
            }
        }.start();
    }

    private static String chain(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String s : parts) b.append(b.length() > 0 ? "," : "").append(s);
        return b.length() > 0 ? b.toString() : "null";
    }

    /** What ffprobe tells of a file: its length in seconds and streams. */
    static class Probe {
        double duration;
        boolean video, audio;

        Probe(String path) {
            if (path == null) return;
            String type = "";
            for (String s : output("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type"
                    + ":stream_disposition=attached_pic", "-of", "default=nw=1", path)) {
                if (s.startsWith("codec_type=")) type = s.substring(11);
                if (s.equals("codec_type=audio")) audio = true;
                if (s.equals("DISPOSITION:attached_pic=0") && type.equals("video")) video = true;
                if (s.startsWith("duration=") && !s.endsWith("N/A")) duration = Double.parseDouble(s.substring(9));
            }
        }
    }

    static List<String> output(String... cmd) {
        List<String> lines = new ArrayList<>();
        try {
            Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream()));
            for (String s; (s = r.readLine()) != null; ) lines.add(s);
            lines.add(pr.waitFor() == 0 ? "" : "failed");
        } catch (Exception e) {
            lines.add("failed " + e);
        }
        return lines;
    }

    /** One ffmpeg run: build() fills the arguments before the output, whose extension names its container. */
    abstract static class Job extends Thread {
        final List<String> a = new ArrayList<>();
        final String in, out;
        final OnEditorListener l;
        Probe p;
        double secs;

        Job(String in, String out, OnEditorListener l) {
            this.in = in;
            this.out = out;
            this.l = l;
        }

        abstract void build();

        void add(String... args) {
            a.addAll(Arrays.asList(args));
        }

        /** libx264 and aac, with an optional video filter that is kept to even sizes. */
        void encode(String filter) {
            if (p.video) add("-vf", (filter != null ? filter + "," : "") + EVEN,
                    "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p");
            add("-c:a", "aac");
        }

        public void run() {
            p = new Probe(in);
            secs = p.duration;
            build();
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-v", "error", "-nostats",
                    "-progress", "pipe:1"));
            cmd.addAll(a);
            if (!a.get(a.size() - 1).equals(out)) cmd.add(out);
            List<String> errors = new ArrayList<>();
            boolean ok = false;
            try {
                Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream()));
                for (String s; (s = r.readLine()) != null; ) {
                    if (s.startsWith("out_time_us=") && secs > 0 && !s.endsWith("N/A"))
                        l.onProgress((float) Math.max(0, Math.min(1, Long.parseLong(s.substring(12)) / 1e6 / secs)));
                    else if (!s.matches("\\w+=.*")) errors.add(s);
                }
                // a numbered picture series may hold no picture when no frame passed the filters
                ok = pr.waitFor() == 0 && (out.contains("%") || new File(out).length() > 0);
            } catch (Exception e) {
                errors.add(e.toString());
            }
            if (ok) {
                l.onProgress(1f);
                l.onSuccess();
            } else {
                System.err.println("EpEditor: ffmpeg failed " + cmd + " " + errors);
                if (!out.contains("%")) new File(out).delete();
                l.onFailure();
            }
        }
    }
}
