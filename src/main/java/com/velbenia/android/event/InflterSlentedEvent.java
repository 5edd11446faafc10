/*
 * Event object holding a reference to a list of strings; getMessage returns it and setMessage
 * replaces it, with no copy made.
 */
package com.velbenia.android.event;

import java.util.List;

public class InflterSlentedEvent {
    private List<String> mdtaList;

    public InflterSlentedEvent(List<String> toMdtaList){
        mdtaList = toMdtaList;
    }

    public List<String> getMessage(){
        return mdtaList;
    }

    public void setMessage(List<String> toMdtaList){
        mdtaList = toMdtaList;
    }
}
