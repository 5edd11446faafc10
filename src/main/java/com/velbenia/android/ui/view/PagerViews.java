package com.velbenia.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Touch exceptions from the pager are kept from propagating to the rest of the view tree.
 */
public class PagerViews extends ViewPager {

	public PagerViews(Context context) {
		super(context);
	}
	
	public PagerViews(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    boolean b = false;
	    // An IllegalArgumentException is logged and the event reported as unhandled, so the caller
	    // sees false.
	    try {
	        return super.onTouchEvent(ev);
	    } catch (IllegalArgumentException e) {
	       e.printStackTrace();
	    }
	    return b;
	}
	 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    boolean b = false;
	    // On the same exception, interception returns false and the pager does not claim the
	    // gesture.
	    try {
	        b = super.onInterceptTouchEvent(ev);
	    } catch (IllegalArgumentException e) {
	       e.printStackTrace();
	    }
	    return b;
	}
	 
}
