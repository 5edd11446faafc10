package com.velbenia.android.ui.activity.tab.order;

/**
 * An order was submitted from the cart.
 */
public class OrderSubmitEvent {
}
