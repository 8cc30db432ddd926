// Stand-in for the flask colour picker's OnColorSelectedListener, written for this project.
package com.flask.colorpicker;

/** Called each time a colour is tapped in a ColorPickerView. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
