/*
 * Turns the color chosen in the AmbilWarna dialog into a six-digit hex string and saves it as the
 * theme color; cancelling saves nothing.
 */
package com.alvaria.simplylauncher.dialogs;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    final ColorPickerClickListener clickListener;

    ColorPickedListener(ColorPickerClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        // Masking drops the alpha byte: 0xFF00FF00 gives "#00FF00", and substring(1) then strips
        // the '#'.
        String colorCode = String.format("#%06X", (0xFFFFFF & color));
        ThemePanel.saveThemeColor(clickListener.preferences, clickListener.activity, colorCode.substring(1));
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}
