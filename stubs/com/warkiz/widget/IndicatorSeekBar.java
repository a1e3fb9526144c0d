/*
 * Stand-in for the IndicatorSeekBar library (not served by a registry): a SeekBar built as the
 * radio screen builds it, with its own listener.
 */
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public static Builder with(Context context) {
        return new Builder(new IndicatorSeekBar(context));
    }

    private IndicatorSeekBar(Context context) {
        super(context);
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SeekParams params = new SeekParams();
                params.b = progress;
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.a(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.b(IndicatorSeekBar.this);
            }
        });
    }

    /** Sets, in turn: d the minimum, c the maximum, e the progress, f the track colour, b the thumb's and g the filled part's colour. */
    public static class Builder {
        private final IndicatorSeekBar bar;

        Builder(IndicatorSeekBar bar) {
            this.bar = bar;
        }

        public Builder d(float min) {
            bar.setMin((int) min);
            return this;
        }

        public Builder c(float max) {
            bar.setMax((int) max);
            return this;
        }

        public Builder e(float progress) {
            bar.setProgress((int) progress);
            return this;
        }

        public Builder f(int color) {
            bar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
            return this;
        }

        public Builder b(int color) {
            bar.setThumbTintList(ColorStateList.valueOf(color));
            return this;
        }

        public Builder g(int color) {
            bar.setProgressTintList(ColorStateList.valueOf(color));
            return this;
        }

        public IndicatorSeekBar a() {
            return bar;
        }
    }
}
