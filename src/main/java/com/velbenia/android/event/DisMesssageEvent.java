/*
 * Event object carrying a single int index, set at construction and replaceable through
 * setMessage.
 */
package com.velbenia.android.event;

public class DisMesssageEvent {
    private int mCurrentPsoiton;

    public DisMesssageEvent(int toIndext){
        mCurrentPsoiton = toIndext;
    }

    public int getMessage(){
        return mCurrentPsoiton;
    }

    public void setMessage(int toIndext){
        mCurrentPsoiton = toIndext;
    }
}
