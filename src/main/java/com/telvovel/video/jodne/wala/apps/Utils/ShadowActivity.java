/*
 * Shows a full-screen, non-cancelable dialog for editing a text preview's drop shadow and returns
 * the chosen values to the caller. The caller's extras seed the preview's text, font, color and
 * current shadow. Color and X/Y seek bars then rebuild the shadow from the activity's fields.
 * Confirming sends the preview's shadow offsets, radius and color back with RESULT_OK, and
 * cancelling returns result code -2 with no extras.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvovel.video.jodne.wala.apps.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ShadowActivity extends Activity {
    int shadowColor;
    /**
     * Working shadow values used by the listeners start at offset 0, 0, radius 1.5 and color 0,
     * and are not loaded from the extras, so the first slider change replaces the incoming shadow
     * with these values plus the one just changed.
     */
    int shadowDx=0,shadowDy=0;
    float shadowRadius=1.5f;
    ImageView btnYes,btnNo;
    TextView tv;
    ColorPickerSeekBar colorSeekBar;
    DiscreteSeekBar seekBarX,seekBarY;
    DiscreteSeekBar radiusSeekBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.shadow_dialog);
        dialog.setCancelable(false);
        tv = dialog.findViewById(R.id.et_name);
        btnYes = dialog.findViewById(R.id.iv_btnYes);
        btnNo = dialog.findViewById(R.id.iv_btnNo);

        seekBarX=dialog.findViewById(R.id.shadowX);
        seekBarY=dialog.findViewById(R.id.shadowY);
        colorSeekBar=dialog.findViewById(R.id.shadowC);

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are read back from the preview rather than the fields, so the result
                // matches exactly what is shown, including an incoming shadow the user never
                // touched.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("shadowX", tv.getShadowDx());
                resultIntent.putExtra("shadowY", tv.getShadowDy());
                resultIntent.putExtra("shadowR", tv.getShadowRadius());
                resultIntent.putExtra("shadowC", tv.getShadowColor());
                setResult(Activity.RESULT_OK, resultIntent);
                dialog.dismiss();
                ShadowActivity.this.finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent resultIntent=new Intent();
                // -2 is neither RESULT_OK nor RESULT_CANCELED, so the caller must test for it
                // explicitly to detect a cancel.
                setResult(-2,resultIntent);
                dialog.dismiss();
                ShadowActivity.this.finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // Any failure here, such as a missing font asset path, is logged and skips the
            // remaining setup steps, leaving the preview with whatever was applied before the
            // failure.
            try {
                tv.setText(extras.getString("text"));
                tv.setTypeface(Typeface.createFromAsset(getAssets(), extras.getString("textfont")));
                tv.setTextColor(extras.getInt("textcolor"));
                // The preview size is fixed at 30 whatever size the caller uses.
                tv.setTextSize(30);
                tv.setShadowLayer(extras.getFloat("shadowR"),extras.getFloat("shadowX"),extras.getFloat("shadowY"),extras.getInt("shadowC"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                if(fromUser){
                    shadowColor=color;
                    tv.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarX.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean b) {
                // Progress is offset by 10 so the bar centers on zero: progress 0 gives -10, 10
                // gives 0, 20 gives 10. Unlike the Y bar, this runs on programmatic changes too.
                shadowDx =  value-10;tv.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        seekBarY.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if(fromUser){
                // Same offset of 10 as the X bar, applied only when the user drags.
                shadowDy = value-10;tv.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        dialog.show();
    }
}
