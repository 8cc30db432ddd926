package com.telvovel.video.jodne.wala.apps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its Android host: Robolectric launches SplashActivity as a device would, with
 * the stand-in server running and AppConstants pointed at it, then saves a picture of the screen.
 * Run it with `mvn -q test-compile exec:exec@start`; the picture goes to target/splash.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        // The first argument, if given, replaces target/splash.png; a system property carries it
        // because JUnitCore builds the test class itself and passes it no arguments.
        System.setProperty("apphost.picture", args.length > 0 ? args[0] : "target/splash.png");
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(AppHost.class).getFailures()) {
            System.err.println(failure.getTrace());
            failures++;
        }
        // Any failure gives exit code 1, so a build step that runs this fails too.
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        AppConstants.AD_SERVER = server.adServerUrl();
        AppConstants.resourceURL = server.resourceUrl();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Let the splash's progress run for a while, as a person would watch it.
            long end = System.currentTimeMillis() + 3000;
            // Each pass runs whatever is queued on the main thread, including work handed back
            // from background threads, about 60 times over the 3000 ms (3000 / 50).
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = splash.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the picture holds the whole
            // window, not only the content view.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("apphost.picture"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("SplashActivity is showing; its picture is " + System.getProperty("apphost.picture"));
        } finally {
            // Runs even when the launch or the save throws, so the server never outlives the run.
            server.stop();
        }
    }
}
