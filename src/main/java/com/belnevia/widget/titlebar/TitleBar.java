package com.belnevia.widget.titlebar;

import android.content.Context;
import android.widget.TextView;

public class TitleBar extends TextView {

    public TitleBar(Context context) {
        super(context);
    }

    // Mode 0 is for screens that draw their own header: the bar is hidden.
    public void setMode(int mode) {
        // Any mode other than 0 shows the bar.
        setVisibility(mode == 0 ? GONE : VISIBLE);
    }
}
