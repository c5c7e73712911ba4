/*
 * A Button with black text and a default drawable background; setCustomBackgroundColor swaps that
 * background for a solid color forced fully opaque.
 */
package com.selnorio.appwizard;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

public class ColorButton extends Button {
    public ColorButton(Context context) {
        super(context);
        this.setTextColor(Color.BLACK);
        this.setBackgroundResource(R.drawable.mydefaultbutton);
    }

    public void setCustomBackgroundColor(int color) {
        this.setBackgroundColor(0xff000000 | color);
    }
}
