// Stand-in for the flask colour picker's ColorPickerClickListener, written for this project.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** The colour picker dialog's positive button; allColors holds the chosen colour. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
