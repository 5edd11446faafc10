/*
 * Draws pie slices as wedges of differing radius over five fixed concentric rings, and moves the
 * selected slice outward while raising its opacity. setData lays the slices out clockwise from 270
 * degrees. onMeasure and selectedPie turn the view width and three scores into one radius per
 * slice, plus a centred rect and a shifted rect for each. For each slice, onDraw uses either the
 * centred rect at alpha 180 or the rect and alpha last written by the animator Runnable. While a
 * slice is selected, onDraw posts the animator and the animator calls postInvalidate, so they keep
 * driving each other on the UI thread through the shared offset and alpha fields.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velbenia.android.R;
import com.velbenia.android.entity.PieHelper;

import java.util.ArrayList;

/**
 * Keeps three parallel sets of state, one per slice position 0, 1 and 2: a radius, a centred rect,
 * a shifted rect, offsets and an alpha.
 */
public class CirclePercentView extends View {
    /**颜色数组**/
    public static final int colors[] ={R.color.blue,R.color.red,R.color.yellow};
    /**颜色画笔**/
    private Paint cirPaint;
    /**背景区域**/
    private RectF cirRect;
    /**选中饼图区域**/
    private RectF cirSelectedRect;
    /**
     * Bounds of slice 0 centred on the pie at its scaled radius, drawn while slice 0 is not
     * selected.
     */
    private RectF cirSelectedRect2;
    /**
     * Bounds of slice 0 shifted right and up; the animator rewrites it from offX and offY.
     */
    private RectF cirSelectedRect21;
    /**
     * Slice 1 pair: centred bounds, and bounds shifted straight down by offY3.
     */
    private RectF cirSelectedRect3;
    private RectF cirSelectedRect31;
    /**
     * Slice 2 pair: centred bounds, and bounds shifted left and up by offX4 and offY4.
     */
    private RectF cirSelectedRect4;
    private RectF cirSelectedRect41;
    /**
     * 选中饼图索引
     */
    private int selectedIndex = -1;
    /**无选中项索引**/
    public static final int NO_SELECTED_INDEX = -999;
    /**饼图数据**/
    private ArrayList<PieHelper> pieHelperList;
    /**Context**/
    private Context context;
    /**自定义View宽**/
    private int mViewWidth;
    /**自定义View高**/
    private int mViewHeight;
    /**自定义View的中心点**/
    private Point pieCenterPoint;
    private Point pieCenterPoint2;
    /**饼图半径**/
    private int pieRadius;
    /**
     * Radii of slices 0, 1 and 2: the base radius times score/5, rounded up with Math.ceil.
     */
    private int pieRadius2;
    private int pieRadius3;
    private int pieRadius4;
    /**
     * Bounds that onDraw uses for slices 0, 1 and 2; each points at either that slice's centred
     * rect or its shifted rect.
     */
    private RectF rect;
    private RectF rect2;
    private RectF rect3;
    /**外边距**/
    private int margin;
    private ArrayList<Double> mDoubles;
    /**
     * Score divided by 5, kept so onMeasure can rebuild the radii; it is 0 until selectedPie runs,
     * which makes every slice radius 0.
     */
    private double scaleRadius;
    private double scaleRadius2;
    private double scaleRadius3;
    /**
     * Rect and alpha of the slice currently being drawn in onDraw.
     */
    private RectF rectFas;
    private int mAplha = 0;
    /**
     * Alpha from the latest animator run for whichever slice is selected; it keeps its last value
     * once a guard stops the motion.
     */
    private int aplha3 = 0;
    /**
     * Base alpha, equal to the alpha of an unselected slice.
     */
    private int aplha2 = 180;
    /**
     * Alphas that onDraw applies to slices 0, 1 and 2 (aplha, aplha4, aplha5).
     */
    private int aplha = 0;
    private int aplha4 = 0;
    private  int aplha5 = 0;
    private int toIndex = 0;
    private RectF rect12;
    /**
     * Slice 0 steps: offX and offAplha grow by 1 and 7.5 and offY by 0.5, so offY = offX/2 and
     * offAplha = 7.5*offX; at offX 10 the alpha is 180 + 75 = 255, the Paint maximum.
     */
    private int offX = 1;
    private float offY = 0.5f;
    private float offAplha = 7.5f;
    /**
     * Slice 1 steps: offY3 grows by 1 up to 10, and offX3 is set to 0 on every write.
     */
    private int offY3 = 1;
    private int offX3 = 0;
    private float offAplha2 = 7.5f;
    /**
     * Slice 2 steps are the same as slice 0's, but its rect moves left instead of right.
     */
    private float offY4 = 0.5f;
    private int offX4 = 1;
    private float offAplha3 = 7.5f;

    private boolean selected = false;
    /**
     * Last position passed to setSlect.
     */
    private int mCurrentPosition = -1;
    /**
     * Posted by onDraw once per frame while a slice is selected; because it ends with
     * postInvalidate, it runs again on every frame until the selection changes.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {

            // Captured now so that the delayed step advances the slice selected at this run, even
            // if the selection changes within the second.
            final int index = selectedIndex;
            // Each run schedules one step a second later, so the number of steps applied per
            // second follows the number of runs made a second earlier.
            CirclePercentView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(index ==0){
                        offX++;
                        offY += 0.5f;
                        offAplha += 7.5f;
                    }
                    if(index ==1){
                        offY3++;
                        offX3 = 0;
                        offAplha2 += 7.5f;
                    }
                    if(index ==2){
                        offX4++;
                        offY4 += 0.5f;
                        offAplha3 += 7.5f;
                    }
                }
            },1000);

            // Each run recentres the selected slice's rect from the current offsets. The guards
            // stop the move once offX passes 10 or offY passes 5. For slice 0 the centre goes from
            // the pie centre moved by (1, -0.5) to the pie centre moved by (10, -5).
            if(selectedIndex ==0 && offX <=10 && offY<=5){
                cirSelectedRect21.set(pieCenterPoint.x + offX - pieRadius2,pieCenterPoint.y - offY - pieRadius2,pieCenterPoint.x + offX + pieRadius2,pieCenterPoint.y - offY + pieRadius2);
                aplha3 = (int) (aplha2 + offAplha);
            }
            // offX3 is always 0, so only offY3 <= 10 limits this; the centre moves from y+1 down
            // to y+10.
            if(selectedIndex ==1){
                Log.e("shade",rect2+"");
                if(offY3 <=10 && offX3==0) {
                    cirSelectedRect31.set(pieCenterPoint.x - pieRadius3,offY3 + pieCenterPoint.y - pieRadius3,pieRadius3 + pieCenterPoint.x,offY3 + pieCenterPoint.y + pieRadius3);

                    aplha3 = (int) (aplha2 + offAplha2);
                }
            }
            // The centre moves from (x-1, y-0.5) to (x-10, y-5) before the guard stops it.
            if(selectedIndex ==2){
                if(offX4 <=10 && offY4<=5){
                    Log.e("offX4",offX4+"");
                    cirSelectedRect41.set(pieCenterPoint.x - offX4 - pieRadius4,pieCenterPoint.y - offY4 - pieRadius4,pieCenterPoint.x - offX4 + pieRadius4,pieCenterPoint.y - offY4 + pieRadius4);
                    aplha3 = (int) (aplha2 + offAplha3);
                }
            }
            // Hands the result to the selected slice's rect and alpha, which onDraw reads at that
            // position on the next frame.
            if(selectedIndex == 0){
                aplha = aplha3;
                rect = cirSelectedRect21;
                Log.e("rect",rect+"");
            }
            if(selectedIndex ==1){
                aplha4 = aplha3;
                rect2 = cirSelectedRect31;
                Log.e("aplha4",aplha+"");
            }
            if(selectedIndex ==2){
                aplha5 = aplha3;
                rect3 = cirSelectedRect41;
                Log.e("rect8",rect2+"");
            }
            // Schedules onDraw, which posts this Runnable again while the slice stays selected.
            postInvalidate();
        }

    };


    public CirclePercentView(Context context){
        // Delegates with null attributes.
        this(context,null);
    }

    /**
     * The lists, the paint and all the rects are allocated here. The one-argument constructor
     * calls this one.
     */
    public CirclePercentView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        pieHelperList = new ArrayList<PieHelper>();
        mDoubles = new ArrayList<Double>();
        pieCenterPoint = new Point();
        pieCenterPoint2 = new Point();
        cirPaint = new Paint();
        cirPaint.setAntiAlias(true);
        cirRect = new RectF();
        cirSelectedRect = new RectF();
        cirSelectedRect2 = new RectF();
        cirSelectedRect21 = new RectF();
        cirSelectedRect3 = new RectF();
        cirSelectedRect31 = new RectF();
        cirSelectedRect4 = new RectF();
        cirSelectedRect41 = new RectF();
    }

    /**
     * 设置饼图数据
     * @param _pieHelpers
     */
    public void setData(ArrayList<PieHelper> _pieHelpers){
        // initPies writes degrees into the caller's helpers before they are copied, so the copies
        // are built from the new start degrees.
        initPies(_pieHelpers);
        pieHelperList.clear();
        // A null or empty list leaves pieHelperList empty, and onDraw then draws nothing, not even
        // the rings.
        if(_pieHelpers!=null && !_pieHelpers.isEmpty()){
            for(PieHelper pieHelper : _pieHelpers){
                pieHelperList.add(new PieHelper(pieHelper.getStartDegree(),pieHelper.getStartDegree(), pieHelper));
            }

        }else{
            pieHelperList.clear();
        }
    }

    /**
     * 初始化饼图角度数据
     * @param _pieHelpers
     */
    private void initPies(ArrayList<PieHelper> _pieHelpers){
        if(_pieHelpers == null){
            return;
        }
        // 270 is the top of the circle in Canvas angles, and each slice starts where the previous
        // one ended; sweeps of 120, 120 and 120 give 270-390, 390-510 and 510-630.
        float alreadyDegree = 270;
        for(PieHelper pieHelper : _pieHelpers){
            pieHelper.setDegree(alreadyDegree, alreadyDegree + pieHelper.getSweep());
            alreadyDegree = alreadyDegree + pieHelper.getSweep();
        }
    }

    /**
     * 选择饼图
     * @param index
     */
    public void selectedPie(int index, double firstScore, double secondScore, double thirdScore) {
        this.selectedIndex = index;
        // Only -1 restarts all three slices from their first step; any other index keeps the
        // current offsets.
        if(selectedIndex ==-1){
            offX = 1;
            offY = 0.5f;
            offAplha = 7.5f;
            offY3 = 1;
            offX3 = 0;
            offAplha2 = 7.5f;
            offY4 = 0.5f;
            offX4 = 1;
            offAplha3 = 7.5f;
        }
        // A value of 5 gives full radius. For example, width 800 gives margin 50 and base radius
        // 350, so firstScore = 2.5 gives ceil(350 * 0.5) = 175.
        this.scaleRadius = firstScore/5;
        this.scaleRadius2 = secondScore/5;
        Log.e("scaleRadius2",scaleRadius2+"");
        this.scaleRadius3 = thirdScore/5;
        // Reads mViewWidth and margin from the last onMeasure; before measurement both are 0, so
        // every radius comes out 0.
        pieRadius = (mViewWidth / 2) - margin;
        Log.e("pieRadius",pieRadius+"");
        pieRadius2 = (int)Math.ceil(((mViewWidth / 2) - margin)*scaleRadius);
        Log.e("pieRadius21",pieRadius2+"");
        pieRadius3 = (int)Math.ceil(((mViewWidth / 2) - margin)*scaleRadius2);
        Log.e("pieRadius3",pieRadius3+"");
        pieRadius4 = (int)Math.ceil(((mViewWidth / 2) - margin)*scaleRadius3);
        Log.e("pieRadius4",pieRadius4+"");
        // pieRadius + margin equals width/2, so the pie is centred horizontally and sits at the
        // same distance from the top.
        pieCenterPoint.set(pieRadius+margin, pieRadius+margin);
        Log.e("pieCenterPoint.x", pieCenterPoint.x+"");
        Log.e("pieCenterPoint.y", pieCenterPoint.y+"");
        cirRect.set(pieCenterPoint.x-pieRadius, pieCenterPoint.y-pieRadius, pieCenterPoint.x+pieRadius, pieCenterPoint.y+pieRadius);
        // Full view bounds inset by 20 px on each side.
        cirSelectedRect.set(20,20,mViewWidth -20,mViewHeight -20);
        cirSelectedRect2.set(pieCenterPoint.x - pieRadius2,pieCenterPoint.y - pieRadius2,pieCenterPoint.x + pieRadius2,pieCenterPoint.y+pieRadius2);
        // The shifted rects start at the animation's end offsets (10 and 5); the animator
        // overwrites them with its current step.
        cirSelectedRect21.set(pieCenterPoint.x + 10 - pieRadius2,pieCenterPoint.y - 5 - pieRadius2,pieCenterPoint.x + 10 + pieRadius2,pieCenterPoint.y - 5 + pieRadius2);
        Log.e("cirSelectedRect21",cirSelectedRect21+"");
        cirSelectedRect3.set(pieCenterPoint.x - pieRadius3,pieCenterPoint.y - pieRadius3,pieCenterPoint.x + pieRadius3,pieCenterPoint.y+pieRadius3);
        cirSelectedRect31.set(pieCenterPoint.x - pieRadius3,pieCenterPoint.y + 10 - pieRadius3,pieCenterPoint.x + pieRadius3,pieCenterPoint.y + 10 + pieRadius3);
        cirSelectedRect4.set(pieCenterPoint.x - pieRadius4,pieCenterPoint.y - pieRadius4,pieCenterPoint.x + pieRadius4,pieCenterPoint.y+pieRadius4);
        cirSelectedRect41.set(pieCenterPoint.x - 10 - pieRadius4,pieCenterPoint.y - 5 - pieRadius4,pieCenterPoint.x - 10 + pieRadius4,pieCenterPoint.y - 5 + pieRadius4);

        // Redraws from any thread with the new radii.
        postInvalidate();
    }
    /**
     * Resets one slice's offsets to its first step; onDraw calls it for the two unselected slices,
     * so a slice restarts its motion whenever it is selected again.
     */
    public void setSlect(int position){
        this.mCurrentPosition = position;
        if(mCurrentPosition == 0){
            offX = 1;
            offY = 0.5f;
            offAplha = 7.5f;
        }else if(mCurrentPosition == 1){

            offY3 = 1;
            offX3 = 0;
            offAplha2 = 7.5f;
        }else if(mCurrentPosition == 2){
            offY4 = 0.5f;
            offX4 = 1;
            offAplha3 = 7.5f;
        }
    }
    /**
     * 清除选中饼图
     */
    public void removeSelectedPie(){
        // -999 matches no position in onDraw, so every slice is drawn centred at alpha 180 and the
        // animator is no longer posted.
        this.selectedIndex =NO_SELECTED_INDEX;
        postInvalidate();
    }
    /**
     * Position (0, 1 or 2) of the slice being drawn, reset at the start of every draw.
     */
    int currentposition = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        if(!pieHelperList.isEmpty()){
            Log.e("pieHelperList", pieHelperList.size() + "");
            Log.e("onDraw2","onDraw");
            drawBackground(canvas);
            currentposition = 0;

            // Positions cycle 0, 1, 2, 0, so a fourth slice reuses slice 0's rect, alpha and
            // selection.
            for(PieHelper pieHelper : pieHelperList){
                selected = (selectedIndex == currentposition);
                Log.e("selected",selectedIndex+"-----"+currentposition);
                if(currentposition == 0){
                // For a selected slice, this frame draws the rect and alpha that the animator
                // wrote on an earlier run, and the post schedules the next update.
                if(selected){
                    setSlect(1);
                    setSlect(2);
                    Log.e("rect4",rect+"");
                    Log.e("mCurrentPosition","000000000000000");
                    post(animator);
                    Log.e("rect6",rect+"");
                }else{
                        // An unselected slice goes back to its centred rect at the base alpha.
                        aplha = 180;
                        rect = cirSelectedRect2;
                        Log.e("rect2",rect+"");
                        Log.e("currentposition2","-1-1-1-1-1-1-1-1-1-1-1-1-1");
                }
                    // colors holds resource ids, so each one is resolved to a colour value through
                    // the resources.
                    cirPaint.setColor(getResources().getColor(colors[0]));
                }else if(currentposition == 1){
                    if(selected){
                        setSlect(0);
                        setSlect(2);
                        post(animator);
                        Log.e("rect3",rect+"");
                        Log.e("mCurrentPosition","333333333333333333333333333");
                    }else{
                            aplha4 = 180;
                            rect2 = cirSelectedRect3;
                            Log.e("currentposition2","111111111111111111");
                    }

                    cirPaint.setColor(getResources().getColor(colors[1]));
                }else if(currentposition == 2){
                    if(selected){
                        setSlect(0);
                        setSlect(1);
                        post(animator);
                        // Position 2 uses yellow directly whether or not it is selected, the same
                        // as colors[2].
                        cirPaint.setColor(getResources().getColor(R.color.yellow));
                    }else{
                            Log.e("currentposition2","22222222222222222");
                            aplha5 = 180;
                            rect3 = cirSelectedRect4;
                            cirPaint.setColor(getResources().getColor(R.color.yellow));
                    }

                }
                // A colour set on the helper overrides the colour chosen for the position.
                if(pieHelper.isColorSetted()){
                    cirPaint.setColor(pieHelper.getColor());
                }
                {
                    if(currentposition == 0){
                        rectFas = rect;
                        mAplha = aplha;
                    }else if(currentposition == 1){
                        rectFas = rect2;
                        mAplha = aplha4;
                    }else if(currentposition == 2){
                        rectFas = rect3;
                        mAplha = aplha5;
                    }
                    // This must come after setColor, because setColor replaces the alpha as well.
                    cirPaint.setAlpha(mAplha);
                    Log.e("currentposition",currentposition+"----------------"+cirPaint.getAlpha());
                    // With useCenter true, the arc is closed through the centre of rectFas, so
                    // each slice is a wedge whose size depends on its own rect.
                    canvas.drawArc(rectFas, pieHelper.getStartDegree(), pieHelper.getSweep(), true, cirPaint);
                    Log.e("rect5",currentposition+"----------------"+rect);
                    // Wraps after position 2 to keep the positions cycling 0 to 2.
                    if(currentposition == 2){
                        currentposition = 0;
                    }else{
                    currentposition++;}
                }

            }


        }
    }

    /**
     * 画背景
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        Log.e("drawBackground","drawBackground");

        // A new stroke-only Paint is created on each draw, separate from cirPaint.
        Paint bigCirclePaint = new Paint();
        bigCirclePaint.setStyle(Paint.Style.STROKE);
        bigCirclePaint.setAntiAlias(true);
        // The rings use a fixed 263 px shrinking by 60 (263, 203, 143, 83 and 23), whatever the
        // width; the pieRadius field ends at -37 until onMeasure or selectedPie sets it again.
        pieRadius = 263;

        bigCirclePaint.setColor(getResources().getColor(R.color.black));
        for(int i = 0 ;i< 5 ;i++){
            canvas.drawCircle(pieCenterPoint.x,pieCenterPoint.y,pieRadius,bigCirclePaint);
            pieRadius -= 60;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only logs; all sizing is done in onMeasure.
        Log.e("onSizeChanged","onSizeChanged");
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        Log.e("requestLayout","requestLayout");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("onMeasure2","onMeasure");
        // Width is measured first because measureHeight uses mViewWidth as its preferred size.
        mViewWidth = measureWidth(widthMeasureSpec);
        Log.e("mViewWidth",mViewWidth+"");
        mViewHeight = measureHeight(heightMeasureSpec);
        Log.e("mViewHeight",mViewHeight + "");
        // For a width of 640: margin 40, base radius 320 - 40 = 280, centre (320, 320).
        margin = mViewWidth / 16;
        Log.e("margin",margin + "");
        pieRadius = (mViewWidth / 2) - margin;
        Log.e("pieRadius",pieRadius+"");
        // Uses the scales from the last selectedPie call; they are 0 before that call.
        pieRadius2 = (int)Math.ceil(((mViewWidth / 2) - margin)*scaleRadius);
        Log.e("pieRadius21",pieRadius2+"");
        pieRadius3 = (int)Math.ceil(((mViewWidth / 2) - margin)*scaleRadius2);
        Log.e("pieRadius3",pieRadius3+"");
        pieRadius4 = (int)Math.ceil(((mViewWidth / 2) - margin)*scaleRadius3);
        Log.e("pieRadius4",pieRadius4+"");
        pieCenterPoint.set(pieRadius+margin, pieRadius+margin);
        Log.e("pieCenterPoint.x", pieCenterPoint.x+"");
        Log.e("pieCenterPoint.y", pieCenterPoint.y+"");
        cirRect.set(pieCenterPoint.x-pieRadius, pieCenterPoint.y-pieRadius, pieCenterPoint.x+pieRadius, pieCenterPoint.y+pieRadius);
        cirSelectedRect.set(20,20,mViewWidth -20,mViewHeight -20);
        cirSelectedRect2.set(pieCenterPoint.x - pieRadius2,pieCenterPoint.y - pieRadius2,pieCenterPoint.x + pieRadius2,pieCenterPoint.y+pieRadius2);
        // As in selectedPie, the shifted rects are placed at the end offsets until the animator
        // moves them.
        cirSelectedRect21.set(pieCenterPoint.x + 10 - pieRadius2,pieCenterPoint.y - 5 - pieRadius2,pieCenterPoint.x + 10 + pieRadius2,pieCenterPoint.y - 5 + pieRadius2);
        Log.e("cirSelectedRect21",cirSelectedRect21+"");
        cirSelectedRect3.set(pieCenterPoint.x - pieRadius3,pieCenterPoint.y - pieRadius3,pieCenterPoint.x + pieRadius3,pieCenterPoint.y+pieRadius3);
        cirSelectedRect31.set(pieCenterPoint.x - pieRadius3,pieCenterPoint.y + 10 - pieRadius3,pieCenterPoint.x + pieRadius3,pieCenterPoint.y + 10 + pieRadius3);
        cirSelectedRect4.set(pieCenterPoint.x - pieRadius4,pieCenterPoint.y - pieRadius4,pieCenterPoint.x + pieRadius4,pieCenterPoint.y+pieRadius4);
        cirSelectedRect41.set(pieCenterPoint.x - 10 - pieRadius4,pieCenterPoint.y - 5 - pieRadius4,pieCenterPoint.x - 10 + pieRadius4,pieCenterPoint.y - 5 + pieRadius4);

        // Required by View; it records the size that onMeasure computed.
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * 测量宽
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {
        // This 3 px preferred width is used only when the parent's width mode is not EXACTLY.
        int preferred = 3;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * 测量高
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        // The height prefers the measured width, so the view is square unless the parent fixes the
        // height; AT_MOST 1000 with width 800 gives 800.
        int preferred = mViewWidth;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * 获取宽高
     * @param measureSpec
     * @param preferred
     * @return
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;

        // EXACTLY takes the spec size, AT_MOST takes the smaller of the preferred and spec sizes,
        // and UNSPECIFIED takes the preferred size.
        switch(MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }

        return measurement;
    }

    /**
     * 刷新View
     */
    public void refresh(){
        // Unlike the postInvalidate calls elsewhere, invalidate must be called on the UI thread.
        this.invalidate();
    }
}
