package com.velbenia.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Touch exceptions from the pager are kept from propagating to the rest of the view tree.
 * While locked, the pager ignores swipes and only moves through setCurrentItem.
 */
public class PagerViews extends ViewPager {
	private boolean isLocked;

	public PagerViews(Context context) {
		super(context);
	}
	
	public PagerViews(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    boolean b = false;
	    if (isLocked) {
	        return false;
	    }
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
	    if (isLocked) {
	        return false;
	    }
	    // On the same exception, interception returns false and the pager does not claim the
	    // gesture.
	    try {
	        b = super.onInterceptTouchEvent(ev);
	    } catch (IllegalArgumentException e) {
	       e.printStackTrace();
	    }
	    return b;
	}
	 
	public void setLocked(boolean isLocked) {
	    this.isLocked = isLocked;
	}

	public boolean isLocked() {
	    return isLocked;
	}

	public void toggleLock() {
	    isLocked = !isLocked;
	}
}
