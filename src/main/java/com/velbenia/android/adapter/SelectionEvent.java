package com.velbenia.android.adapter;

/**
 * The cart's selection changed: how many entries are selected and their total price.
 */
public class SelectionEvent {
    private int count;
    private double totalPrice;

    public SelectionEvent(int count, double totalPrice) {
        this.count = count;
        this.totalPrice = totalPrice;
    }

    public int getCount() {
        return count;
    }

    public double getTotalPrice() {
        return totalPrice;
    }
}
