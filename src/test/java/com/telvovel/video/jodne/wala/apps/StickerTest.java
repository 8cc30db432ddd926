/*
 * Exercises MainActivity's stickers end to end under native graphics, on a fixed 360x640 dp screen
 * so that touch points and drawn pixels stay put. It covers text stickers made and edited through
 * AddText and its colour and shadow screens, symbol packs downloaded by SymbolActivity, and
 * gallery photos cropped by UCrop. Each child screen is built from the Intent MainActivity started
 * and driven by clicks, and its result is fed back with receiveResult under that same Intent, the
 * order a device delivers them. Sticker controls are reached by tapping the corner points the
 * sticker views report.
 */
package com.telvovel.video.jodne.wala.apps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.telvovel.video.jodne.wala.apps.Utils.ShadowActivity;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.telvovel.video.jodne.wala.apps.stickerview.TextSticker;
import com.telvovel.video.jodne.wala.apps.stickerviewimageview.StickerImageView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text and picture stickers on MainActivity's canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StickerTest {
    /**
     * Built fresh for every test in setUp, after the storage permission is granted.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void textStickerAddEditAndBackground() {
        // Opens AddText for a new sticker; the Intent is kept so the result can later be matched
        // back to it.
        main.showNameDialog();
        Intent add = shadowOf(main).getNextStartedActivity();
        AddText text = Robolectric.buildActivity(AddText.class, add).setup().get();
        // OK with no text only shows a toast and keeps the screen open.
        text.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        text.et_name.setText("Hello");
        text.findViewById(R.id.btn_color).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View wheel = MainCanvasTest.find((ViewGroup) pick.getWindow().getDecorView(), ColorPickerView.class);
        // AddText's colour wheel: its outer dot on the right is pure red.
        tap(wheel, wheel.getWidth() * (0.5f + 11 / 24f), wheel.getWidth() / 2f);
        // The tap above lands at 0.5 + 11/24 ≈ 0.958 of the width, and half the width down, which
        // is the centre row of a square wheel; accepting the dialog makes red the text colour.
        positive(pick);
        // With no font chosen, the shadow screen shows the text's colour and the shadow it is given,
        // and accepting it untouched keeps that shadow.
        text.findViewById(R.id.btn_shadow).performClick();
        // The first shadow request is answered directly with offsets 4 and 3, radius 2 and green,
        // without building the shadow screen.
        shadowOf(text).receiveResult(shadowOf(text).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("shadowX", 4f).putExtra("shadowY", 3f).putExtra("shadowR", 2f).putExtra("shadowC", Color.GREEN));
        // The second request carries the values just returned, so the shadow screen can show them.
        text.findViewById(R.id.btn_shadow).performClick();
        Intent shadow = shadowOf(text).getNextStartedActivity();
        // This ShadowActivity is the app's text-shadow screen from its Utils package, not
        // Robolectric's shadow class.
        ShadowActivity shadowScreen = Robolectric.buildActivity(ShadowActivity.class, shadow).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's preview must combine the red text colour with the green shadow and x offset
        // 4 it was given.
        TextView preview = dialog.findViewById(R.id.et_name);
        assertEquals(Color.RED, preview.getCurrentTextColor());
        assertEquals(Color.GREEN, preview.getShadowColor());
        assertEquals(4f, preview.getShadowDx(), 0);
        // Accepting without changes returns the same shadow, which is then fed back under the
        // Intent that asked for it.
        dialog.findViewById(R.id.iv_btnYes).performClick();
        shadowOf(text).receiveResult(shadow, shadowOf(shadowScreen).getResultCode(), shadowOf(shadowScreen).getResultIntent());
        returnText(add, text);
        TextSticker sticker = main.textStickerArrayList.get(0);
        assertEquals("Hello", sticker.getText());
        // No font was picked, so the sticker takes the first font in AddText's list.
        assertEquals(text.fontList.get(0), sticker.getFontName());
        assertEquals(Color.GREEN, sticker.getShadowColor());
        assertEquals(3f, sticker.getShadowY(), 0);

        // The background spot (left-bottom) colours the sticker through the colour picker.
        float[] p = main.stickerViewForText.getStickerPoints(sticker);
        // getStickerPoints gives corners as x,y pairs, and indexes 4 and 5 are the left-bottom
        // point.
        tap(main.stickerViewForText, p[4], p[5]);
        // Accepted as it opens, the picker colours the background blue.
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(sticker.isBackgroundColored());
        assertEquals(Color.BLUE, sticker.getDrawableColor());
        // Counts mostly opaque blue pixels in the drawn layer so the figure can be compared after
        // the edit; over 1000 means a filled box rather than a thin edge.
        int background = pixelsOf(Color.BLUE);
        assertTrue(background > 1000);

        // The edit spot (right-top) reopens AddText with the sticker's values.
        p = main.stickerViewForText.getStickerPoints(sticker);
        // Points are read again so the tap lands on the sticker's current right-top corner.
        tap(main.stickerViewForText, p[2], p[3]);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AddText.class.getName(), edit.getComponent().getClassName());
        // The colour travels as the decimal string of its int, "" + Color.RED.
        assertEquals("" + Color.RED, edit.getStringExtra("COLOUR"));
        assertEquals(text.fontList.get(0), edit.getStringExtra("FONT"));
        // The first sticker's id is 1; the default 0 would mean the extra is missing.
        assertEquals(1, edit.getIntExtra("STICKERID", 0));
        AddText again = Robolectric.buildActivity(AddText.class, edit).setup().get();
        assertEquals("Hello", again.et_name.getText().toString());
        again.et_name.setText("Hello there");
        // Picks font position 1; the view argument can be null because it is only passed on to the
        // listener.
        again.gv_fonts.performItemClick(null, 1, 1);
        returnText(edit, again);
        // The edit updates the existing sticker in place instead of adding a second one, keeping
        // the colour and shadow it had.
        assertEquals(1, main.textStickerArrayList.size());
        assertEquals("Hello there", sticker.getText());
        assertEquals(again.fontList.get(1), sticker.getFontName());
        assertEquals(Color.RED, sticker.getColor());
        assertEquals(Color.GREEN, sticker.getShadowColor());
        // The coloured background still shows after the edit.
        assertTrue(pixelsOf(Color.BLUE) > background / 2);

        // An empty name adds nothing.
        main.showNameDialog();
        // An empty name and font returned straight as a result must add no sticker; the count
        // stays 1.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(AppConstants.ADD_NAME, "").putExtra(AppConstants.TEXT_FONT, ""));
        assertEquals(1, main.textStickerArrayList.size());
    }

    @Test
    public void symbolAndPhotoStickersWithControls() throws Exception {
        StandInServer server = StandInServer.start();
        // Static, so downloads go to this server; the server is stopped in the finally block even
        // if a step fails.
        AppConstants.resourceURL = server.resourceUrl();
        try {
            main.iv_symbol.performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            SymbolActivity symbols = Robolectric.buildActivity(SymbolActivity.class, open).setup().get();
            symbols.findViewById(R.id.iv_heart).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            // clickText presses the dialog's button by its exact label.
            clickText(ask.getWindow().getDecorView(), "Download");
            // The download runs off the main thread and the grid gets its adapter only once it has
            // finished, so the test polls for up to 20000 ms.
            TestMedia.waitFor(() -> symbols.gridView.getAdapter() != null, 20000);
            File pack = new File(Environment.getExternalStorageDirectory(), AppConstants.resourceStorage + "/heart");
            // The heart pack must unpack to exactly three files.
            assertEquals(3, pack.list().length);
            GridView grid = symbols.gridView;
            // Position 1 maps to the second file, 2.png, as the path check below shows.
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            assertEquals(Activity.RESULT_OK, shadowOf(symbols).getResultCode());
            String path = shadowOf(symbols).getResultIntent().getStringExtra(AppConstants.ADD_SYMBOL);
            assertEquals(new File(pack, "2.png").getPath(), path);
            // The symbol screen finishes with its result, which is fed to MainActivity under the
            // Intent that opened it.
            shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(symbols).getResultIntent());
        } finally {
            server.stop();
        }
        StickerImageView symbol = (StickerImageView) main.mStickersArrayList.get(0);
        // sameAs compares the decoded file and the sticker's bitmap pixel for pixel.
        assertTrue(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
                AppConstants.resourceStorage + "/heart/2.png").getPath()).sameAs(symbol.getBitmap()));

        // A gallery photo, cropped by UCrop, becomes a sticker too.
        File photo = new File(main.getCacheDir(), "photo.png");
        // A solid green 200x100 PNG serves as the gallery pick, so any pixel of the cropped result
        // can be checked for green.
        Bitmap green = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.iv_gallery.performClick();
        // The gallery answer is the photo's file address; MainActivity then starts UCrop on it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // UCrop's done control is found by its ucrop_done tag.
        cropper.getWindow().getDecorView().findViewWithTag("ucrop_done").performClick();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The cropped image is turned into a sticker by posted work, so the looper is drained
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.mStickersArrayList.size());
        StickerImageView cropped = (StickerImageView) main.mStickersArrayList.get(1);
        // The newest sticker becomes the one being edited.
        assertSame(cropped, main.mCurrentStickerView);
        assertEquals(Color.GREEN, cropped.getBitmap().getPixel(5, 5));

        // Colour (left-bottom) recolours the sticker being edited.
        float[] c = corners(cropped);
        // Corners come from corners(), because a StickerImageView is tapped in its own
        // coordinates.
        tap(cropped, c[4], c[5]);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        // Accepted as it opens, the picker turns the cropped sticker blue.
        assertEquals(Color.BLUE, cropped.getBitmap().getPixel(5, 5));
        // A tap on the other sticker edits it; top (right-top) moves it last; delete (left-top) removes it.
        c = corners(symbol);
        // The midpoint of left and right, and of top and bottom, is inside the symbol, and a tap
        // there makes it the current sticker.
        tap(symbol, (c[0] + c[2]) / 2, (c[1] + c[5]) / 2);
        assertSame(symbol, main.mCurrentStickerView);
        // The right-top control moves the sticker to the end of the list.
        tap(symbol, c[2], c[3]);
        assertSame(symbol, main.mStickersArrayList.get(1));
        // The left-top control removes it from both the list and the canvas.
        tap(symbol, c[0], c[1]);
        assertEquals(1, main.mStickersArrayList.size());
        assertEquals(-1, main.canvas.indexOfChild(symbol));
    }

    @Test
    public void aFailedDownloadIsReportedAndNothingIsUnzipped() throws Exception {
        StandInServer server = StandInServer.start();
        AppConstants.resourceURL = server.resourceUrl();
        // Stopped before any request, so the download has nothing to connect to and fails.
        server.stop();
        // Built without an Intent, the screen shows its download dialog on creation.
        SymbolActivity symbols = Robolectric.buildActivity(SymbolActivity.class).setup().get();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download");
        ArrayList<View> failed = new ArrayList<>();
        // The wait ends on whichever comes first, the failure text or a grid adapter, so the two
        // checks below can tell the outcomes apart.
        TestMedia.waitFor(() -> {
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(failed, "Download failed",
                    View.FIND_VIEWS_WITH_TEXT);
            return !failed.isEmpty() || symbols.gridView.getAdapter() != null;
        }, 20000);
        assertFalse(failed.isEmpty());
        // No adapter means no pack was unpacked or loaded.
        assertNull(symbols.gridView.getAdapter());
    }

    /**
     * OK must finish AddText; its result code and data are then fed back under the request Intent.
     */
    private void returnText(Intent request, AddText text) {
        text.findViewById(R.id.btn_ok).performClick();
        assertTrue(text.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
    }

    /** Pixels of the text stickers' layer drawn mostly opaque in the colour. */
    private int pixelsOf(int colour) {
        // Draws the layer into a fresh bitmap of the view's current size, so the layer must
        // already be laid out.
        View layer = main.stickerViewForText;
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        // Masking with 0xFFFFFF drops alpha so only the RGB is compared; alpha above 150 of 255
        // leaves out faint anti-aliased edges.
        for (int pixel : pixels) if (Color.alpha(pixel) > 150 && (pixel & 0xFFFFFF) == (colour & 0xFFFFFF)) count++;
        return count;
    }

    private static void positive(AlertDialog dialog) {
        // Draining before the click makes sure the dialog is showing, and draining after lets the
        // listener's posted work run.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        // Down and up at one point, 50 ms apart, make a tap rather than a long press or a drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The sticker bitmap's left-top, right-top and left-bottom corners as the view centres it. */
    private static float[] corners(StickerImageView v) {
        Bitmap b = v.getBitmap();
        // The scale is the smaller fit ratio, capped at 1 so small bitmaps are not enlarged. For
        // example, a 200x100 bitmap in a 400x300 view keeps scale 1, with left 100 and top 100.
        float s = Math.min(1f, Math.min((float) v.getWidth() / b.getWidth(), (float) v.getHeight() / b.getHeight()));
        float l = (v.getWidth() - b.getWidth() * s) / 2, t = (v.getHeight() - b.getHeight() * s) / 2;
        // The order matches getStickerPoints' first six values: left-top, then right-top, then
        // left-bottom.
        return new float[]{l, t, l + b.getWidth() * s, t, l, t + b.getHeight() * s};
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings regardless of case, so the loop below clicks only
        // Buttons whose text equals the label exactly.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) v.performClick();
        }
    }
}
