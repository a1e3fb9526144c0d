/* Stand-in for the IndicatorSeekBar library's seek event (see IndicatorSeekBar). */
package com.warkiz.widget;

public class SeekParams {

    public int progress;
}
