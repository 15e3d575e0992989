// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMGroup (a group and its members, in memory).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    private String groupName;
    private String owner;
    private boolean memberOnly;
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> applicants = new LinkedHashSet<>();

    EMGroup(String groupId) {
        this.groupId = groupId;
        this.groupName = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    void setOwner(String owner) {
        this.owner = owner;
    }

    /** True when joining needs the owner's consent. */
    public boolean isMemberOnly() {
        // Always false in this stub; the SDK reports the group's own setting.
        return memberOnly;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
