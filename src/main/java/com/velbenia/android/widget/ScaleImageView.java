/*
 * An ImageView whose size keeps a scaleX : scaleY aspect ratio, fixing the width and deriving the
 * height when isHorizontal is true, and the reverse otherwise. setBound stores the ratio and
 * either writes the size straight into the layout params or leaves onMeasure to apply it.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
    float scaleX=1f;
    float scaleY=1f;
    boolean isHorizontal=true;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBound(boolean isHorizontal,float scaleX,float scaleY,int width){
        this.isHorizontal=isHorizontal;
        this.scaleX=scaleX;
        this.scaleY=scaleY;
        int measuredWidth=width;
        int measuredHeight=0;
        // Example: scaleX 16, scaleY 9 and width 320 give height 180. In the vertical case the
        // width argument is used as the height. The view must already have layout params.
        if(isHorizontal)
            measuredHeight= (int) (scaleY/scaleX*measuredWidth);
        else {
            measuredHeight=width;
            measuredWidth=(int) (scaleX/scaleY*measuredHeight);
        }

        getLayoutParams().width=measuredWidth;
        getLayoutParams().height=measuredHeight;
        requestLayout();
    }

    public void setBound(boolean isHorizontal,float scaleX,float scaleY){
        this.isHorizontal=isHorizontal;
        this.scaleX=scaleX;
        this.scaleY=scaleY;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes only the sizes from the specs and replaces one side by the ratio; for example, a
        // 300-wide spec with a horizontal 4:3 ratio gives height 225.
        int wSize=MeasureSpec.getSize(widthMeasureSpec);
        int hSize=MeasureSpec.getSize(heightMeasureSpec);
        int curWidth=wSize;
        int curHeight=hSize;
        if(isHorizontal)
            curHeight= (int) (scaleY/scaleX*curWidth);
        else
            curWidth=(int) (scaleX/scaleY*curHeight);
        super.onMeasure(curWidth,curHeight);
        if(curHeight==0||curWidth==0){
            if(isHorizontal){
                curWidth=wSize;
                curHeight= (int) (scaleY/scaleX*curWidth);
            }else{
                curHeight=hSize;
                curWidth= (int) (scaleX/scaleY*curHeight);
            }
            setMeasuredDimension(curWidth, curHeight);
        }else
            setMeasuredDimension(curWidth, curHeight);
    }
}
