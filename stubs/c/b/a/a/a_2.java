/*
 * Stand-in for the relative popup-window library (not served by a registry): a PopupWindow shown
 * beside its anchor.
 */
package c.b.a.a;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class a_2 extends PopupWindow {

    public a_2(Context context) {
        super(context);
    }

    /** Shows the popup above anchor when vertical is 1 (else below), centred on it when horizontal is 0. */
    public void c(View anchor, int vertical, int horizontal) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = horizontal == 0 ? (anchor.getWidth() - content.getMeasuredWidth()) / 2 : 0;
        int y = vertical == 1 ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, x, y);
    }
}
