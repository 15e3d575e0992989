// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMGroupManager.
// Groups are made by the app's own server, which sets their members (setMembers); a group the server
// has not set exists as soon as it is named, as an open group whose first member (the first to send
// to it or join it) is its owner.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new HashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    synchronized EMGroup groupFor(String groupId, String member) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        if (member != null) {
            synchronized (group) {
                if (group.members.isEmpty()) {
                    group.setOwner(member);
                }
                group.members.add(member);
            }
        }
        return group;
    }

    /**
     * The chat service's admin side, which the app's own server calls: the group holds just these
     * members, the first its owner (none when the server disbanded it).
     */
    public void setMembers(String groupId, List<String> members) {
        EMGroup group = groupFor(groupId, null);
        synchronized (group) {
            group.members.clear();
            group.members.addAll(members);
            group.setOwner(members.isEmpty() ? null : members.get(0));
        }
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        if (groupId == null || groupId.length() == 0) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "invalid group id");
        }
        // Nothing is fetched: an unknown non-empty id yields a new open group with no members,
        // where the SDK asks the server and fails.
        return groupFor(groupId, null);
    }

    public void joinGroup(String groupId) throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMGroup group = getGroupFromServer(groupId);
        if (group.isMemberOnly()) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "group needs the owner's consent");
        }
        groupFor(groupId, me);
    }

    /** Records the request; the owner's consent is given by the app's server, not here. */
    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMGroup group = getGroupFromServer(groupId);
        synchronized (group) {
            group.applicants.add(me);
        }
    }
}
