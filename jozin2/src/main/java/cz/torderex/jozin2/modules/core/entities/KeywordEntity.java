package cz.torderex.jozin2.modules.core.entities;

import java.io.Serializable;

/**
 * Keyword of a rule, optionally under a master keyword. RuleEntity keeps it only in a transient
 * field and stores the keyword id.
 */
public class KeywordEntity implements Serializable {

    private String keyword;

    private KeywordEntity masterKeywordEntityId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public KeywordEntity getMasterKeywordEntityId() {
        return masterKeywordEntityId;
    }

    public void setMasterKeywordEntityId(KeywordEntity masterKeywordEntityId) {
        this.masterKeywordEntityId = masterKeywordEntityId;
    }
}
