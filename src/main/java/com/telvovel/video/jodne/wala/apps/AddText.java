/*
 * Collects a sticker's text and style, then hands them back to the caller as a result. onCreate
 * copies the bundled fonts to internal storage, shows them in a grid, applies any style passed in
 * for an existing sticker and wires the buttons. The colour dialog, the shadow screen and font
 * taps all update the same fields and the preview text as they go. When Done is pressed,
 * returnText reads those fields, so the caller receives whatever the preview shows at that moment.
 */
package com.telvovel.video.jodne.wala.apps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.telvovel.video.jodne.wala.apps.Utils.ShadowActivity;
import com.telvovel.video.jodne.wala.apps.adapter.FontAdapter;
import com.telvovel.video.jodne.wala.apps.constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Text entry for a text sticker: name, font, colour and shadow. Opened empty for a new sticker, or
 * with the sticker's FONT, TEXT, COLOUR, STICKERID and shadow extras to edit it.
 */
public class AddText extends AppCompatActivity {
    /**
     * Request code for the shadow screen; onActivityResult accepts shadow values only under it.
     */
    static final int REQUEST_SHADOW = 100;
    EditText et_name;
    GridView gv_fonts;
    ArrayList<String> fontList = new ArrayList<>();
    /** The font file under files/fonts; the first font of the list until another is chosen. */
    String fontPath = "";
    /**
     * Black until a colour is passed in or picked. The shadow fields stay 0 (radius 0, so no
     * shadow) unless the extras or the shadow screen set them.
     */
    int textColor = Color.BLACK, shadowC;
    float shadowX, shadowY, shadowR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        et_name = findViewById(R.id.et_name);
        gv_fonts = findViewById(R.id.gv_fonts);
        // The fonts are copied before the grid and the default font are set up, since both read
        // fontList, which copyFonts fills. If copying fails, the list stays empty and the text
        // keeps the view's default face.
        copyFonts();
        if (!fontList.isEmpty()) setFont(fontList.get(0));
        gv_fonts.setAdapter(new FontAdapter(this, R.layout.item_font, fontList, "fonts/"));
        gv_fonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFont(fontList.get(position));
            }
        });

        Intent in = getIntent();
        if (in.hasExtra("TEXT")) {
            et_name.setText(in.getStringExtra("TEXT"));
            try {
                // COLOUR arrives as the colour int written as a string; when it is missing or not
                // a number, parseInt throws and the text stays black.
                textColor = Integer.parseInt(in.getStringExtra("COLOUR"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            shadowX = in.getFloatExtra("shadowX", 0);
            shadowY = in.getFloatExtra("shadowY", 0);
            shadowR = in.getFloatExtra("shadowR", 0);
            shadowC = in.getIntExtra("shadowC", 0);
            String font = in.getStringExtra("FONT");
            // A stored font is applied only if its file is still there; otherwise the first font
            // chosen above stays.
            if (font != null && new File(font).exists()) setFont(font);
        }
        // Applied after the extras are read, so a new sticker starts black with no shadow and an
        // edited one shows its saved style.
        et_name.setTextColor(textColor);
        et_name.setShadowLayer(shadowR, shadowX, shadowY, shadowC);

        findViewById(R.id.btn_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });
        findViewById(R.id.btn_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shadow = new Intent(AddText.this, ShadowActivity.class);
                shadow.putExtra("text", et_name.getText().toString());
                // ShadowActivity loads the font from assets, where the copied file came from.
                shadow.putExtra("textfont", fontPath.isEmpty() ? "" : "fonts/" + new File(fontPath).getName());
                shadow.putExtra("textcolor", textColor);
                shadow.putExtra("shadowX", shadowX);
                shadow.putExtra("shadowY", shadowY);
                shadow.putExtra("shadowR", shadowR);
                shadow.putExtra("shadowC", shadowC);
                startActivityForResult(shadow, REQUEST_SHADOW);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnText();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies the fonts in assets/fonts to files/fonts, since the font list and the stickers load
     * them with Typeface.createFromFile.
     */
    private void copyFonts() {
        File dir = new File(getFilesDir(), "fonts");
        dir.mkdirs();
        try {
            // Every asset font joins fontList in the order the asset list gives, whether it was
            // copied now or on an earlier run; a file already present is not copied again. An
            // exception ends the loop, so fonts after it are left out.
            for (String name : getAssets().list("fonts")) {
                File file = new File(dir, name);
                if (!file.exists()) {
                    InputStream is = getAssets().open("fonts/" + name);
                    OutputStream os = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = is.read(buffer)) > 0; ) os.write(buffer, 0, n);
                    os.close();
                    is.close();
                }
                fontList.add(file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFont(String path) {
        try {
            // fontPath changes only after the face loads, so the returned path always matches the
            // face shown; a file that can't be read leaves both as they were.
            et_name.setTypeface(Typeface.createFromFile(new File(path)));
            fontPath = path;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showColorPicker() {
        ColorPickerDialogBuilder
                .with(AddText.this, R.style.MyDialogTheme)
                .setTitle("Choose color")
                .initialColor(textColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Only the OK button changes the colour; cancel leaves textColor as it
                        // was.
                        textColor = selectedColor;
                        et_name.setTextColor(textColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Returns the text with its style and its measured size in pixels, so the sticker can be sized
     * to fit it. An empty name stays here with a toast.
     */
    private void returnText() {
        String name = et_name.getText().toString();
        // Whitespace-only text counts as empty here, but accepted text is returned untrimmed.
        if (name.trim().isEmpty()) {
            Toast.makeText(this, "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        // The paint carries the EditText's current face and size, so the sizes below measure the
        // text as it is shown.
        Paint paint = et_name.getPaint();
        Intent data = new Intent();
        data.putExtra(AppConstants.ADD_NAME, name);
        data.putExtra(AppConstants.TEXT_FONT, fontPath);
        data.putExtra(AppConstants.TEXT_COLOR, textColor);
        // Width is the text's advance plus 20 pixels of padding: a name measuring 143.2 pixels
        // gives ceil 144 + 20 = 164. Height is one line's font spacing plus the same 20, e.g. 52.8
        // gives 53 + 20 = 73.
        data.putExtra("WIDTH", (int) Math.ceil(paint.measureText(name)) + 20);
        data.putExtra("HEIGHT", (int) Math.ceil(paint.getFontSpacing()) + 20);
        data.putExtra("shadowR", shadowR);
        data.putExtra("shadowX", shadowX);
        data.putExtra("shadowY", shadowY);
        data.putExtra("shadowC", shadowC);
        // STICKERID is passed back only when it came in, which lets the caller tell an edit of an
        // existing sticker from a new one.
        if (getIntent().hasExtra("STICKERID"))
            data.putExtra("STICKERID", getIntent().getIntExtra("STICKERID", 0));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShadowActivity returns -2 on cancel; the shadow then stays as it was.
        if (requestCode == REQUEST_SHADOW && resultCode == Activity.RESULT_OK && data != null) {
            shadowX = data.getFloatExtra("shadowX", 0);
            shadowY = data.getFloatExtra("shadowY", 0);
            shadowR = data.getFloatExtra("shadowR", 0);
            shadowC = data.getIntExtra("shadowC", 0);
            et_name.setShadowLayer(shadowR, shadowX, shadowY, shadowC);
        }
    }
}
