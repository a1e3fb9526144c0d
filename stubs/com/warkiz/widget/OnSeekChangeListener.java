/* Stand-in for the IndicatorSeekBar library's listener (see IndicatorSeekBar). */
package com.warkiz.widget;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    /** A touch on the bar starts. */
    void a(IndicatorSeekBar seekBar);

    /** The touch ends. */
    void b(IndicatorSeekBar seekBar);
}
