package com.velbenia.android.entity;

/**
 * One slice of CirclePercentView: its share of the circle as a sweep in degrees, its place
 * (start and end degree, set by the view) and an optional own colour.
 */
public class PieHelper {

    private float startDegree;
    private float endDegree;
    private float sweepDegree;
    private int color;
    private boolean colorSetted;

    /** A slice of percent % of the circle, e.g. 25 gives a 90 degree sweep. */
    public PieHelper(float percent) {
        this.sweepDegree = percent * 360 / 100;
    }

    /** A copy of targetPie (sweep and colour) placed from startDegree to endDegree. */
    public PieHelper(float startDegree, float endDegree, PieHelper targetPie) {
        this.startDegree = startDegree;
        this.endDegree = endDegree;
        this.sweepDegree = targetPie.getSweep();
        this.color = targetPie.getColor();
        this.colorSetted = targetPie.isColorSetted();
    }

    public void setDegree(float startDegree, float endDegree) {
        this.startDegree = startDegree;
        this.endDegree = endDegree;
    }

    public float getStartDegree() {
        return startDegree;
    }

    public float getSweep() {
        return sweepDegree;
    }

    public int getColor() {
        return color;
    }

    public boolean isColorSetted() {
        return colorSetted;
    }
}
