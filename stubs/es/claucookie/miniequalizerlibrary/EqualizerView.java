/*
 * Stand-in for the mini-equalizer library's EqualizerView (not served by a registry): three bars
 * that jump while it animates and rest low while it is stopped.
 */
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class EqualizerView extends View {

    private final Paint paint = new Paint();
    private final Random random = new Random();
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Starts the bars moving. */
    public void a() {
        animating = true;
        invalidate();
    }

    /** Stops the bars. */
    public void e() {
        animating = false;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / 3f;
        for (int i = 0; i < 3; i++) {
            float height = getHeight() * (animating ? 0.2f + 0.8f * random.nextFloat() : 0.2f);
            canvas.drawRect(i * width + 2, getHeight() - height, (i + 1) * width - 2, getHeight(), paint);
        }
        if (animating) {
            postInvalidateDelayed(150);
        }
    }
}
