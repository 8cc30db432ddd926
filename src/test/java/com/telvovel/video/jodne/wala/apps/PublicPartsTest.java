/*
 * Drives the privacy policy and help screens from the editor's buttons, the grid adapters fed by
 * lists fetched from a local HTTP server, and three small helpers: text length, IntentRun's modes
 * and the horizontal scroll row. openFromEditor follows the editor's click to the Intent it
 * actually started and builds the target screen from that same Intent, so extras arrive as they
 * would on a device. The adapter test has to wait for the fetched lists to fill before wrapping
 * them in adapters. It stops the server in a finally block so a failed assertion does not leave
 * the port bound.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvovel.video.jodne.wala.apps.Utils.CommonUtils;
import com.telvovel.video.jodne.wala.apps.Utils.CustomHorizontalScrollView;
import com.telvovel.video.jodne.wala.apps.Utils.IntentRun;
import com.telvovel.video.jodne.wala.apps.adapter.BackgroundImageAdapter;
import com.telvovel.video.jodne.wala.apps.adapter.CategoryAdapter;
import com.telvovel.video.jodne.wala.apps.adapter.DashboardAdapter;
import com.telvovel.video.jodne.wala.apps.adapter.GetBackgroundFileNamesFromServer;
import com.telvovel.video.jodne.wala.apps.adapter.GetCategoryFromServer;
import com.telvovel.video.jodne.wala.apps.model.BackgroundItem;
import com.telvovel.video.jodne.wala.apps.model.CategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The privacy policy, help, and the public parts callers use. */
@RunWith(RobolectricTestRunner.class)
public class PublicPartsTest {

    /**
     * setup runs create, start and resume and returns the live instance; no Intent is passed, so
     * the activity is built without a custom one.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The editor, from whose buttons the policy and help open, and the screen it started. */
    private static <T extends Activity> T openFromEditor(int button, Class<T> type) {
        // Granted before the editor is created, so its startup already has storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class);
        main.findViewById(button).performClick();
        // getNextStartedActivity pops the most recent Intent from the shadow's queue. Checking its
        // class name catches a button that opens the wrong screen before that screen is built from
        // the same Intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void privacyPolicyLoadsItsPageAndCloses() {
        PrivacyPolicy policy = openFromEditor(R.id.iv_privacy, PrivacyPolicy.class);
        WebView web = policy.findViewById(R.id.webView1);
        // Only the prefix is pinned; the query string after it is left unchecked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://privacy.example/privacypolicy.php?"));
        // Calling the close handler by hand with the WebView as the clicked view leaves the screen
        // open, while the real close button's click below finishes it.
        policy.onClickClosePrivacy(web);
        assertFalse(policy.isFinishing());
        policy.findViewById(R.id.iv_close).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void helpOpensFromEditorAndCloses() {
        HindiHelp help = openFromEditor(R.id.iv_hindi, HindiHelp.class);
        help.findViewById(R.id.btn_close).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void gridAdaptersShowServerListsPicturesAndFonts() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the base URL; a backlog of 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The fourth entry has only an id and a fifth follows it; the wait below expects exactly
        // three categories, so neither of the last two may end up in the list.
        serve(http, "/c", "{\"categories\":[" + category(1, "Love") + "," + category(2, "Sad") + ","
                + category(3, "Fun") + ",{\"categoryid\":\"4\"}," + category(5, "Late") + "]}");
        serve(http, "/b", "{\"files\":[{\"filename\":\"a.png\"},{\"filename\":\"b.png\"}]}");
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            ArrayList<CategoryItem> categories = GetCategoryFromServer.getInstance().getCategoryListFromServer(base + "/c");
            ArrayList<BackgroundItem> files = GetBackgroundFileNamesFromServer.getInstance().getFileNameListFromServer(base + "/b");
            // The fetchers hand back their lists at once and fill them later, so the test polls
            // for up to 10000 ms until both reach the expected sizes.
            TestMedia.waitFor(() -> categories.size() == 3 && files.size() == 2, 10000);
            AddText host = open(AddText.class);
            GridView grid = host.findViewById(R.id.gv_fonts);

            // With three categories and 2 passed as the last argument, getCount reports 2.
            CategoryAdapter categoryAdapter = new CategoryAdapter(host, categories, 2);
            assertEquals(2, categoryAdapter.getCount());
            // A null convertView makes the adapter inflate a new row; position 1 is the second
            // category, so the row shows "Sad" and id "2".
            View row = categoryAdapter.getView(1, null, grid);
            assertEquals("Sad", text(row, R.id.categoryName));
            assertEquals("2", text(row, R.id.categoryID));
            BackgroundImageAdapter backgrounds = new BackgroundImageAdapter(host, files, "gradients");
            assertEquals(2, backgrounds.getCount());
            assertEquals("b.png", text(backgrounds.getView(1, null, grid), R.id.filename));

            DashboardAdapter dashboard = new DashboardAdapter(host, new int[]{R.drawable.w_create, R.drawable.w_rate});
            assertEquals(2, dashboard.getCount());
            // The cell is itself an ImageView; the shadow drawable records the resource it was
            // created from, which identifies the picture without comparing pixels.
            View cell = dashboard.getView(1, null, grid);
            assertEquals(R.drawable.w_rate, shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId());
            // Handing the same cell back as convertView must return it unchanged but rebound to
            // position 0's drawable, showing the adapter reuses cells.
            assertSame(cell, dashboard.getView(0, cell, grid));
            assertEquals(R.drawable.w_create, shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId());

            // Uses AddText's own font grid: the first cell's preview is tagged with a path that
            // must name an existing file, and its typeface must differ from the default.
            TextView preview = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_preview);
            assertTrue(new File((String) preview.getTag()).isFile());
            assertNotEquals(Typeface.DEFAULT, preview.getTypeface());
        } finally {
            http.stop(0);
        }
    }

    /**
     * Builds one category object whose image name repeats the id, e.g. 2 and "Sad" give categoryid
     * "2", categoryname "Sad" and categoryimage "2.png".
     */
    private static String category(int id, String name) {
        return "{\"categoryid\":\"" + id + "\",\"categoryname\":\"" + name + "\",\"categoryimage\":\"" + id + ".png\"}";
    }

    /**
     * Every request on the path gets status 200 and the fixed body. The declared length is the
     * UTF-8 byte count, not the character count, so non-ASCII bodies are framed correctly. Closing
     * the body stream ends the exchange.
     */
    private static void serve(HttpServer http, String path, String body) {
        http.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void textLengthCountsAsciiAsHalf() {
        // ASCII characters weigh a half and others one, with the total rounded up: "ab" is 1,
        // "abc" is 1.5 giving 2, and two Devanagari letters plus "a" are 2.5 giving 3.
        assertEquals(1, CommonUtils.calculateLength("ab"));
        assertEquals(2, CommonUtils.calculateLength("abc"));
        assertEquals(3, CommonUtils.calculateLength("नमa"));
    }

    @Test
    public void intentRunStartsByMode() {
        // A bare Activity is enough as host, since the checks only need something that can start
        // activities and finish.
        Activity host = open(Activity.class);
        ShadowActivity shadow = shadowOf(host);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"));
        IntentRun run = new IntentRun();
        // In the default mode, the int overload starts the Intent for a result under that request
        // code.
        run.setIntentActivity(view, host, 5000);
        run.executeIntent();
        assertEquals(5000, shadow.getNextStartedActivityForResult().requestCode);
        // Mode 2 with setChooserIntent wraps the Intent in ACTION_CHOOSER, with the title as
        // EXTRA_TITLE and its own request code.
        run.setMode(2);
        run.setChooserIntent(view, host, "Share via", 6000);
        run.executeIntent();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Share via", chooser.intent.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertEquals(6000, chooser.requestCode);
        // Cleared so the following checks see only what the next modes start.
        shadow.clearNextStartedActivities();
        // Mode 4 starts the Intent plainly, with no result, and leaves the host running.
        run.setMode(4);
        run.executeIntent();
        assertEquals(view.getData(), shadow.getNextStartedActivity().getData());
        assertFalse(host.isFinishing());
        // Mode 3 starts nothing at all.
        run.setMode(3);
        run.executeIntent();
        assertNull(shadow.getNextStartedActivity());
        // Mode 5, with true passed to the boolean overload, starts the Intent and then finishes
        // the host.
        run.setMode(5);
        run.setIntentActivity(view, host, true);
        run.executeIntent();
        assertEquals(view.getData(), shadow.getNextStartedActivity().getData());
        assertTrue(host.isFinishing());
    }

    @Test
    public void scrollRowTakesTallestChildHeight() {
        Activity host = open(Activity.class);
        // Children added to the row go into one inner ViewGroup, so the row holds a single child
        // that holds both boxes.
        CustomHorizontalScrollView row = new CustomHorizontalScrollView(host);
        for (int height : new int[]{40, 20}) {
            View box = new View(host);
            box.setMinimumHeight(height);
            box.setMinimumWidth(30);
            row.addView(box);
        }
        assertEquals(1, row.getChildCount());
        assertEquals(2, ((ViewGroup) row.getChildAt(0)).getChildCount());
        // Width is fixed at 100 and height may reach 500. The result is 40, the taller box: not
        // the sum 60, and not the 500 limit.
        row.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(40, row.getMeasuredHeight());
    }
}
