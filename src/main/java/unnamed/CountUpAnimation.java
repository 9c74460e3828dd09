/*
 * Counts a TextView up from 0 to a number without being attached to a view. play starts the
 * animation and posts itself. run then advances it by the uptime clock and reposts itself each
 * frame until getTransformation reports the end.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.util.Locale;

public class CountUpAnimation extends Animation implements Runnable {

    private final TextView textView;
    private final float number;

    public CountUpAnimation(Context context, TextView textView, float number) {
        this.textView = textView;
        this.number = number;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Shows two decimals in US format, so the separator is a dot; for example, 200 at time
        // 0.25 shows 50.00.
        textView.setText(String.format(Locale.US, "%.2f", number * interpolatedTime));
    }

    public void play() {
        start();
        textView.post(this);
    }

    @Override
    public void run() {
        if (getTransformation(SystemClock.uptimeMillis(), new Transformation())) {
            textView.postOnAnimation(this);
        }
    }
}
