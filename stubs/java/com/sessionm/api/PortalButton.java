// Stand-in for the SessionM rewards SDK, which is not rebuilt here: the portal button shows the
// drawable it is given; the rewards portal itself can't be had.
package com.sessionm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class PortalButton extends ImageButton {
    public PortalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResourceId(int resId) {
        setImageResource(resId);
    }

}
