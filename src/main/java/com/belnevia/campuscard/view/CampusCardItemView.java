/*
 * Shows three texts, filled in order by setData, stacked vertically unless a subclass changes the
 * orientation.
 */
package com.belnevia.campuscard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CampusCardItemView extends LinearLayout {

    private final TextView[] texts = new TextView[3];

    public CampusCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < texts.length; i++) {
            texts[i] = new TextView(context);
            // Each text has weight 1, so spare space along the orientation is split equally among
            // the three.
            addView(texts[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setData(String first, String second, String third) {
        texts[0].setText(first);
        texts[1].setText(second);
        texts[2].setText(third);
    }
}
