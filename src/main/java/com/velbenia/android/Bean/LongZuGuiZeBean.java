/*
 * Plain mutable holder for three text values: a title, details text and a details URL. Each is
 * null until its setter runs, and nothing is checked or derived.
 */
package com.velbenia.android.Bean;

public class LongZuGuiZeBean {

    private String ruleDetails;
    /**
     * Kept as a String and never parsed or checked as a URL.
     */
    private String ruleDetailsUrl;
    private String ruleTitle;

    public String getRuleDetails() {
        return ruleDetails;
    }

    public void setRuleDetails(String ruleDetails) {
        this.ruleDetails = ruleDetails;
    }

    public String getRuleDetailsUrl() {
        return ruleDetailsUrl;
    }

    public void setRuleDetailsUrl(String ruleDetailsUrl) {
        this.ruleDetailsUrl = ruleDetailsUrl;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }
}
