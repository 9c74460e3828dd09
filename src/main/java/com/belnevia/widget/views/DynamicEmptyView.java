/*
 * show sets the text, makes the view visible and records in failed whether this is the failure
 * state. performClick reads that flag to decide whether to notify the listener, while showContent
 * only hides the view.
 */
package com.belnevia.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.R;

// Covers the content with a loading or failure text; a tap on the failure retries.
public class DynamicEmptyView extends TextView {

    public interface OnEmptyViewClickListener {
        void onEmptyViewClick();
    }

    private OnEmptyViewClickListener listener;
    private boolean failed;

    public DynamicEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffffffff);
        // TextView is not clickable by default, and without this, taps would not reach
        // performClick.
        setClickable(true);
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        show(false, R.string.campus_card_loading);
    }

    public void showFailure() {
        show(true, R.string.campus_card_failure);
    }

    public void showContent() {
        // failed is left as it was; a GONE view receives no taps, and the next show call resets
        // it.
        setVisibility(GONE);
    }

    private void show(boolean failed, int text) {
        this.failed = failed;
        setText(text);
        setVisibility(VISIBLE);
    }

    @Override
    public boolean performClick() {
        // Text set directly through setText, as the details screen does for no data, keeps failed
        // from showLoading, so such a tap does nothing.
        if (failed && listener != null) {
            listener.onEmptyViewClick();
        }
        // Any ordinary click listener still runs, and its result is returned.
        return super.performClick();
    }
}
