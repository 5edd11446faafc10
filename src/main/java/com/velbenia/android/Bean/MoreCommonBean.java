package com.velbenia.android.Bean;

import java.util.List;

/**
 * rule/types: the kinds of rules; a kind's typeName is shown, its ruleType asks rule/list for its rules.
 */
public class MoreCommonBean {
    private DetailsBean details;

    public DetailsBean getDetails() { return details; }

    public static class DetailsBean {
        private List<TypesBean> types;

        public List<TypesBean> getTypes() { return types; }

        public static class TypesBean {
            private String ruleType;
            private String typeName;

            public String getRuleType() { return ruleType; }
            public String getTypeName() { return typeName; }
        }
    }
}
