package com.dorvelin.autolabel.library;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * One label of an {@link AutoLabelUI}: its text on a coloured background.
 */
public class Label extends TextView {

    public Label(Context context, String text) {
        super(context);
        setText(text);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        // setPadding takes raw pixels, not dp.
        setPadding(16, 8, 16, 8);
    }

    /**
     * Narrowed to String, so callers can compare the text with equals directly.
     */
    @Override
    public String getText() {
        return super.getText().toString();
    }
}
