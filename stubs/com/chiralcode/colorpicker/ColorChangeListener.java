/*
 * Replacement for the colour picker library's listener (the library is not served here).
 */
package com.chiralcode.colorpicker;

public interface ColorChangeListener {

    void onChangeColor(int color);
}
