/*
 * Holds one drop-off point as three string fields with a plain getter and setter each; nothing is
 * checked, so each value, null included, is stored and returned as given.
 */
package com.velbenia.android.Bean;

/**
 * A drop-off point of details.selfInfo[] (ComeHomeActivity): selfId, selfName, selfAddress.
 */
public class BackToBean {

    private String selfId;
    private String selfName;
    private String selfAddress;

    public String getSelfId() { return selfId; }
    public void setSelfId(String selfId) { this.selfId = selfId; }
    public String getSelfName() { return selfName; }
    public void setSelfName(String selfName) { this.selfName = selfName; }
    public String getSelfAddress() { return selfAddress; }
    public void setSelfAddress(String selfAddress) { this.selfAddress = selfAddress; }
}
