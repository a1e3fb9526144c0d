/*
 * Stand-in for the relative popup-window library (not served by a registry): a PopupWindow shown
 * beside its anchor.
 */
package com.labo.kaji.relativepopupwindow;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(Context context) {
        super(context);
    }

    /** Shows the popup above anchor when vertical is 1 (else below), centred on it when horizontal is 0. */
    public void showOnAnchor(View anchor, int vertical, int horizontal) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = horizontal == 0 ? (anchor.getWidth() - content.getMeasuredWidth()) / 2 : 0;
        int y = vertical == 1 ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, x, y);
    }
}
