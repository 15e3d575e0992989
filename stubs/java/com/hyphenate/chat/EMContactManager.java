// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMContactManager.
// Keeps each user's black list; messages from a blocked user are not delivered to that user.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private final EMClient client;
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private EMContactListener contactListener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /**
     * The listener is only stored and this stub raises no contact event through it, whereas the
     * SDK reports invitations, additions and removals to it.
     */
    public void setContactListener(EMContactListener listener) {
        this.contactListener = listener;
    }

    private Set<String> blackListOf(String user) {
        Set<String> set = blackLists.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            blackLists.put(user, set);
        }
        return set;
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        blackListOf(me).add(username);
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        blackListOf(me).remove(username);
    }

    synchronized boolean isBlocked(String owner, String other) {
        Set<String> set = blackLists.get(owner);
        return set != null && set.contains(other);
    }
}
