package com.velbenia.android.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Places a drawable on one side of a TextView at the drawable's minimum size.
 */
public class DrawbleUtil {
	
    /**

     * 设置drawablebounds

     * @param tv

     * @param drawable

     * @param type

     */
	public static void setDrawable(TextView tv, Drawable drawable, int type) {

        if (drawable != null) {

            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
            // here first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Types 0 to 3 mean left, top, right and bottom, and the other three sides are
            // cleared. Any other type, or a null drawable, leaves the view unchanged.
            if (type == 0)
            	tv.setCompoundDrawables(drawable, null, null, null);
            else if (type == 1)
            	tv.setCompoundDrawables(null, drawable, null, null);
            else if (type == 2)
            	tv.setCompoundDrawables(null, null, drawable, null);
            else if (type == 3)
            	tv.setCompoundDrawables(null, null, null, drawable);
        }
    }

}
