package com.velbenia.android.Bean;

import java.util.List;

/**
 * rule/list: the rules (questions and answers) of a product.
 */
public class CommonProductBean {
    private DetailsBean details;

    public DetailsBean getDetails() { return details; }

    public static class DetailsBean {
        private List<RuleListBean> ruleList;

        public List<RuleListBean> getRuleList() { return ruleList; }

        /** One rule: ruleTitle, ruleDetails, ruleDetailsUrl. */
        public static class RuleListBean extends LongZuGuiZeBean {
        }
    }
}
