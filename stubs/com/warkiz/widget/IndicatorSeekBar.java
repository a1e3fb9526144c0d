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
                // Only progress is set and fromUser is dropped, where the library's SeekParams
                // carries fromUser and a float progress too.
                SeekParams params = new SeekParams();
                params.progress = progress;
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public static class Builder {
        private final IndicatorSeekBar bar;

        Builder(IndicatorSeekBar bar) {
            this.bar = bar;
        }

        /**
         * Cuts the float to int, where the library keeps float values.
         */
        public Builder min(float min) {
            bar.setMin((int) min);
            return this;
        }

        public Builder max(float max) {
            bar.setMax((int) max);
            return this;
        }

        public Builder progress(float progress) {
            bar.setProgress((int) progress);
            return this;
        }

        public Builder trackBackgroundColor(int color) {
            bar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
            return this;
        }

        public Builder thumbColor(int color) {
            bar.setThumbTintList(ColorStateList.valueOf(color));
            return this;
        }

        public Builder trackProgressColor(int color) {
            bar.setProgressTintList(ColorStateList.valueOf(color));
            return this;
        }

        public IndicatorSeekBar build() {
            return bar;
        }
    }
}
