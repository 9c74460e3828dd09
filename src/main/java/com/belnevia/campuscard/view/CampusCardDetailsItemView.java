/*
 * Lays the three record texts side by side instead of stacked.
 */
package com.belnevia.campuscard.view;

import android.content.Context;

public class CampusCardDetailsItemView extends CampusCardItemView {

    public CampusCardDetailsItemView(Context context) {
        super(context, null);
        setOrientation(HORIZONTAL);
    }
}
