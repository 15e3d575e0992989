/*
 * Holds the rule content as a string array; the getter hands back the stored array itself, and it
 * is null until set.
 */
package com.app.model.protocol;

/**
 * Reply of GET /api/group_chats/create_rule.
 */
public class CreateRuleP extends BaseProtocol {

    private String[] content;

    public String[] getContent() {
        return content;
    }

    public void setContent(String[] content) {
        this.content = content;
    }
}
