package com.talvovan.voice.server;

// Stand-in for the app's backend (not part of the app): private-chat records and settings,
// system notices, group chats and their members, 1:1 voice calls and call records, mini games
// (invites in chat, matching).

import com.talvovan.voice.server.ApiServer.Req;
import com.talvovan.voice.server.State.Call;
import com.talvovan.voice.server.State.Chat;
import com.talvovan.voice.server.State.Group;
import com.talvovan.voice.server.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.talvovan.voice.server.ApiServer.deny;
import static com.talvovan.voice.server.ApiServer.map;
import static com.talvovan.voice.server.ApiServer.with;
import static com.talvovan.voice.server.ApiServer.o;
import static com.talvovan.voice.server.ApiServer.ok;
import static com.talvovan.voice.server.ApiServer.page;

class ChatApi {

    static final int MAX_GROUPS = 3;

    private final ApiServer s;
    private final State st;

    ChatApi(ApiServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        // ---- private chat
        s.user("GET", "/api/chats/unread_num", r -> {
            User me = r.me();
            int applicants = st.groups.values().stream().mapToInt(g -> isAdmin(g, me) ? g.applicants.size() : 0).sum();
            Chat last = st.chats.stream().filter(c -> c.to == me.id && c.from == st.systemUserId).reduce((a, b) -> b).orElse(null);
            User sys = st.user(st.systemUserId);
            return ok("", "unread_num", unread(me, 0), "news_unread_num", unread(me, st.systemUserId),
                    "friends_unread_num", me.friendRequests.size(), "new_apply_group_chats_num", applicants, "feed_message_num", 0,
                    "system_user", o("id", sys.id, "nickname", sys.nickname, "avatar_url", sys.avatar,
                            "description", last == null ? "" : last.content, "last_message_time", last == null ? 0 : last.createdAt));
        });
        s.user("GET", "/api/chats/global_unread_num", r -> ok("", "unread_num", unread(r.me(), 0)));
        s.user("GET", "/api/chats", r -> {
            int me = r.me().id;
            int other = r.intOr("user_id", 0);
            List<Chat> all = new ArrayList<>(st.chats);
            java.util.Collections.reverse(all);
            List<Map<String, Object>> list = map(all, c -> (c.from == me && c.to == other) || (c.from == other && c.to == me),
                    c -> o("id", c.id, "content", c.content, "content_type", c.contentType, "created_at", c.createdAt,
                            "sender_id", c.from, "sender_avatar_url", st.user(c.from).avatar, "title", st.user(c.from).nickname));
            all.forEach(c -> c.read |= c.from == other && c.to == me);
            return page(r, "chats", list);
        });
        s.user("POST", "/api/chats", r -> {
            User to = st.user(r.intOr("user_id", 0));
            deny(to.shielded.contains(r.me().id), "this user does not accept your messages");
            // an image, voice or gift record comes without content (the IM message carries the file)
            String type = r.str("content_type");
            Chat c = st.chat(r.me().id, to.id, filter(type.isEmpty() || type.startsWith("text") ? r.need("content")
                    : r.str("content")), type);
            return ok("", "word", c.content, "chat", o("id", c.id, "content", c.content, "content_type", c.contentType,
                    "created_at", c.createdAt, "sender_id", c.from));
        });
        s.user("POST", "/api/chats/exit", r -> {
            st.chats.forEach(c -> c.read |= c.to == r.me().id && c.from == r.intOr("user_id", 0));
            return ok("");
        });
        s.user("POST", "/api/chats/friend_message", r -> {
            int other = st.user(r.intOr("user_id", 0)).id;
            set(r.me().shielded, other, r.str("shield"));
            set(r.me().disturbed, other, r.str("disturb"));
            return chatDetail(r.me(), other);
        });
        s.user("POST", "/api/chats/detail", r -> chatDetail(r.me(), st.user(r.intOr("user_id", 0)).id));

        // ---- groups
        s.user("GET", "/api/group_chats/create_rule", r -> ok("", "content", new String[]{
                "You may own up to " + MAX_GROUPS + " groups; you own " + owned(r.me()) + ".",
                "A group name and an introduction are required."}));
        s.user("POST", "/api/group_chats", r -> {
            deny(owned(r.me()) >= MAX_GROUPS, "you may own up to " + MAX_GROUPS + " groups");
            Group g = new Group();
            g.id = st.nextId();
            g.groupId = "g" + g.id;
            g.ownerId = r.me().id;
            editGroup(r, g);
            g.members.put(r.me().id, 5);
            st.groups.put(g.id, g);
            toChat(g);
            return groupReply(g, r.me());
        });
        s.user("POST", "/api/group_chats/update", r -> {
            Group g = admin(r);
            editGroup(r, g);
            return groupReply(g, r.me());
        });
        s.user("GET", "/api/group_chats/detail", r -> {
            Group g = st.group(r.id());
            Map<String, Object> m = groupReply(g, r.me());
            List<Map<String, Object>> users = members(g, "");
            m.put("users", users.subList(0, Math.min(users.size(), r.intOr("user_number", users.size()))));
            return m;
        });
        s.user("POST", "/api/group_chats/send_msg", r -> {
            Group g = st.group(r.id());
            Integer role = g.members.get(r.me().id);
            deny(role == null, "join the group first");
            deny(role == 0 && (g.allMuted || g.muted.contains(r.me().id)), "you cannot speak in this group now");
            String word = filter(r.need("content"));
            g.messages.add(o("user_id", r.me().id, "content", word, "content_type", r.str("content_type"), "created_at", State.now()));
            g.lastAt = State.now();
            Map<String, Object> m = groupReply(g, r.me());
            m.put("word", word);
            return m;
        });
        s.user("POST", "/api/group_chats/add_group_chat", r -> {
            Group g = st.group(r.id());
            deny(g.members.containsKey(r.me().id), "you are already in this group");
            if ("review".equals(g.joinType)) {
                g.applicants.put(r.me().id, State.now());
                return ok("your request was sent");
            }
            join(g, r.me());
            return groupReply(g, r.me());
        });
        s.user("GET", "/api/group_chats/my_group_chats", r -> groups(r, g -> g.members.containsKey(r.me().id)));
        s.user("GET", "/api/group_chats/recommend", r -> groups(r, g -> !g.members.containsKey(r.me().id)));
        s.user("GET", "/api/group_chats/search", r -> groups(r, g -> g.name.toLowerCase().contains(r.str("keyword").toLowerCase())
                || g.groupId.equals(r.str("keyword")) || String.valueOf(g.id).equals(r.str("keyword"))));
        s.user("GET", "/api/group_chats/my_apply", r -> groups(r, g -> g.applicants.containsKey(r.me().id)));
        s.user("POST", "/api/group_chats/set_join_type", r -> {
            Group g = admin(r);
            g.joinType = r.need("join_type");
            return groupReply(g, r.me());
        });
        s.user("POST", "/api/group_chats/set_remind_type", r -> {
            Group g = st.group(r.id());
            g.remind.put(r.me().id, r.intOr("remind_type", 0));
            return groupReply(g, r.me());
        });
        s.user("POST", "/api/group_chats/disband", r -> {
            Group g = st.group(r.id());
            deny(g.ownerId != r.me().id, "only the owner may disband the group");
            st.groups.remove(g.id);
            tell(g, g.name + " was disbanded");
            s.chatGroups.accept(g.groupId, new ArrayList<>());
            return ok("the group was disbanded");
        });
        s.user("POST", "/api/group_chats/quit_group_chat", r -> {
            Group g = st.group(r.id());
            deny(g.ownerId == r.me().id, "the owner cannot quit; disband the group instead");
            deny(g.members.remove(r.me().id) == null, "you are not in this group");
            toChat(g);
            return ok("you left the group");
        });
        s.user("POST", "/api/group_chats/host_invite", r -> {
            Group g = st.group(r.id());
            deny(!g.members.containsKey(r.me().id), "join the group first");
            List<String> invited = new ArrayList<>();
            for (String id : r.need("user_ids").split(",")) {
                User u = st.user(Integer.parseInt(id.trim()));
                if (!g.members.containsKey(u.id)) {
                    join(g, u);
                    invited.add(u.nickname);
                }
            }
            Map<String, Object> m = groupReply(g, r.me());
            m.put("invite_users", invited.toArray(new String[0]));
            m.put("invite_num_des", invited.size() + " joined");
            return m;
        });
        s.user("GET", "/api/group_chats/friend_list", r -> {
            Group g = st.group(r.id());
            String k = r.str("keyword").toLowerCase();
            return page(r, "users", map(r.me().friends, id -> st.user(id).nickname.toLowerCase().contains(k),
                    id -> with(st.brief(st.user(id), r.me()), "is_member", g.members.containsKey(id))));
        });
        s.user("GET", "/api/group_chats/search_users", r -> page(r, "users", members(st.group(r.id()), r.str("keyword"))));
        s.user("GET", "/api/group_chats/manager_list", r -> {
            Group g = st.group(r.id());
            return ok("", "users", map(members(g, ""), m -> !m.get("role").equals(0), m -> m));
        });
        s.user("POST", "/api/group_chats/add_manager", r -> {
            Group g = st.group(r.id());
            deny(g.ownerId != r.me().id || !g.members.containsKey(r.intOr("user_id", 0)), "only the owner may make a member a manager");
            g.members.put(r.intOr("user_id", 0), 10);
            return groupReply(g, r.me());
        });
        s.user("POST", "/api/group_chats/delete_manager", r -> {
            Group g = st.group(r.id());
            deny(g.ownerId != r.me().id || !Integer.valueOf(10).equals(g.members.get(r.intOr("user_id", 0))),
                    "only the owner may remove a manager");
            g.members.put(r.intOr("user_id", 0), 0);
            return groupReply(g, r.me());
        });
        s.user("POST", "/api/group_chats/close_user_chat", r -> memberChange(r, (g, id) -> g.muted.add(id)));
        s.user("POST", "/api/group_chats/open_user_chat", r -> memberChange(r, (g, id) -> g.muted.remove(id)));
        s.user("POST", "/api/group_chats/kick", r -> memberChange(r, (g, id) -> {
            deny(id == g.ownerId, "the owner cannot be removed");
            g.members.remove(id);
            g.muted.remove(id);
            toChat(g);
        }));
        s.user("GET", "/api/group_chats/baned_user_list", r -> {
            Group g = st.group(r.id());
            return page(r, "users", map(g.muted, id -> st.brief(st.user(id), r.me())));
        });
        s.user("POST", "/api/group_chats/close_chat", r -> {
            Group g = admin(r);
            g.allMuted = true;
            return groupReply(g, r.me());
        });
        s.user("POST", "/api/group_chats/open_chat", r -> {
            Group g = admin(r);
            g.allMuted = false;
            return groupReply(g, r.me());
        });
        s.user("GET", "/api/group_chats/wait_review", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            st.groups.values().stream().filter(g -> isAdmin(g, r.me())).forEach(g -> list.addAll(map(g.applicants.keySet(),
                    id -> with(st.brief(st.user(id), r.me()), "group_chat_id", g.id, "group_id", g.groupId, "group_name", g.name,
                            "group_avatar_url", g.avatar))));
            return page(r, "users", list);
        });
        s.user("POST", "/api/group_chats/review_join", r -> {
            Group g = admin(r);
            User u = st.user(r.intOr("user_id", 0));
            deny(g.applicants.remove(u.id) == null, "this user has not applied");
            join(g, u);
            return groupReply(g, r.me());
        });
        s.user("POST", "/api/group_chats/join_exce_report", r -> {
            Group g = admin(r);
            g.applicants.remove(r.intOr("user_id", 0));
            s.notice(r.intOr("user_id", 0), "Your request to join " + g.name + ": " + r.str("reason"));
            return ok("");
        });

        // ---- calls
        s.user("POST", "/api/voice_calls", r -> callReply(call(r.me(), st.user(r.intOr("user_id", 0)), 1)));
        s.user("POST", "/api/voice_calls/update", r -> {
            Call c = st.calls.values().stream().filter(x -> x.callNo.equals(r.need("call_no"))
                    && (x.from == r.me().id || x.to == r.me().id)).findFirst().orElse(null);
            deny(c == null, "no such call");
            // the call screen's statuses: 0 waiting, 1 no answer, 2 busy, 3 refused, 4 cancelled, 5 hung up,
            // 6 answered (the caller sends 6 too, when the invite rings)
            int status = r.intOr("call_status", 0);
            if (status == 6 && c.to == r.me().id && c.connectedAt == 0) { // the callee answered
                c.status = 1;
                c.connectedAt = State.now();
            } else if (status >= 1 && status <= 5 && c.endedAt == 0) {
                c.status = c.connectedAt > 0 ? 1 : status == 3 ? 3 : status == 4 || status == 5 ? 2 : 4;
                c.endedAt = State.now();
            }
            return ok("");
        });
        s.user("POST", "/api/call_histories/call", r -> callReply(call(r.me(), st.user(r.intOr("user_id", 0)),
                r.intOr("call_type", 2))));
        s.user("POST", "/api/call_histories/connect", r -> {
            Call c = myCall(r);
            if (c.to == r.me().id && c.connectedAt == 0) { // the caller's screen asks too, before any answer
                c.status = 1;
                c.connectedAt = State.now();
            }
            return ok("", "sender_info", callUser(st.user(c.from)), "receiver_info", callUser(st.user(c.to)));
        });
        s.user("POST", "/api/call_histories/hang_up", r -> {
            Call c = myCall(r);
            c.status = c.connectedAt > 0 ? 1 : 2;
            c.endedAt = State.now();
            s.push(c.from == r.me().id ? c.to : c.from, o("action", "hang_up", "user_id", r.me().id, "channel_name", "call_" + c.id));
            // the gifts the two sent each other while they talked
            long gifts = c.connectedAt == 0 ? 0 : st.giftLog.stream().filter(g -> g[0] >= c.connectedAt && g[0] <= c.endedAt
                    && ((g[1] == c.from && g[2] == c.to) || (g[1] == c.to && g[2] == c.from))).count();
            return ok("", "gift_num", gifts, "duration", c.connectedAt > 0 ? c.endedAt - c.connectedAt : 0);
        });
        s.user("POST", "/api/call_histories/call_refuse", r -> {
            Call c = myCall(r);
            c.status = 3;
            c.endedAt = State.now();
            s.push(c.from, o("action", "hang_up", "user_id", r.me().id, "channel_name", "call_" + c.id));
            return ok("refused");
        });
        s.user("GET", "/api/call_histories", r -> {
            // status 1: talked (the row shows the duration); else the row shows the text, as each side sees it
            List<Map<String, Object>> list = new ArrayList<>();
            for (Call c : st.calls.values()) {
                if (c.from == r.me().id || c.to == r.me().id) {
                    boolean mine = c.from == r.me().id;
                    String[] text = {"Calling", "Talked", mine ? "Cancelled" : "Missed", "Refused", mine ? "No answer" : "Missed"};
                    User other = st.user(mine ? c.to : c.from);
                    list.add(0, o("id", c.id, "user_id", other.id, "nickname", other.nickname, "avatar_url", other.avatar,
                            "call_type", c.type, "created_at", c.startedAt, "status", c.status, "status_text", text[c.status],
                            "duration", c.connectedAt > 0 && c.endedAt > 0 ? c.endedAt - c.connectedAt : 0));
                }
            }
            return page(r, "call_histories", list);
        });

        // ---- games
        // every game has an icon (the chat's game panel hides games without one)
        s.user("GET", "/api/games", r -> page(r, "games", map(st.games, g -> r.intOr("is_hot", 0) == 0 || g.get("is_hot").equals(1),
                g -> with(new java.util.LinkedHashMap<>(g), "icon_url", s.url() + "/files/game-" + g.get("id") + ".png",
                        "icon_small_url", s.url() + "/files/game-" + g.get("id") + ".png"))));
        s.user("GET", "/api/games/detail", r -> gameDetail(r));
        s.user("GET", "/api/games/enter", r -> gameDetail(r));
        s.user("POST", "/api/games/initiate", r -> {
            State.find(st.games, r.id());
            State.GameInvite inv = new State.GameInvite();
            inv.gameId = r.id();
            inv.from = r.me().id;
            inv.to = st.user(r.intOr("user_id", 0)).id;
            st.invites.put(key(inv.gameId, inv.from, inv.to), inv);
            return ok("the invite was sent");
        });
        s.user("POST", "/api/games/initiate_callback", r -> {
            invite(r.id(), r.me().id, r.intOr("user_id", 0)).messageId = r.need("message_id");
            return ok("");
        });
        s.user("POST", "/api/games/agree", r -> answer(r, "game_agree"));
        s.user("POST", "/api/games/refuse", r -> answer(r, "game_refuse"));
        s.user("POST", "/api/games/cancel", r -> answer(r, "game_cancel"));
        s.user("POST", "/api/games/leave_chat", r -> {
            int other = r.intOr("user_id", 0);
            for (State.GameInvite inv : st.invites.values()) {
                if ((inv.from == r.me().id && inv.to == other) || (inv.to == r.me().id && inv.from == other)) {
                    inv.status = "game_leave_chat";
                }
            }
            s.push(other, o("action", "chat_message", "type", "game_leave_chat", "user_id", r.me().id,
                    "message_ids", r.str("message_ids")));
            return ok("");
        });
        s.user("POST", "/api/games/match", r -> match(r, null));
        // a random match pairs two players over a game drawn from the list; both are told which
        s.user("POST", "/api/games/random_match", r -> match(r, st.games.get(new java.util.Random().nextInt(st.games.size()))));
        s.user("POST", "/api/games/match_enter", r -> {
            State.find(st.games, r.id());
            return ok("", "url", s.url() + "/m/games/" + r.id() + "?scene_type=" + r.str("scene_type"));
        });
        s.user("GET", "/api/games/cancel_match", r -> cancelMatch(r));
        s.user("POST", "/api/games/cancel_match", r -> cancelMatch(r));
        s.user("POST", "/api/games/cancel_random_match", r -> cancelMatch(r));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private int unread(User me, int from) {
        return (int) st.chats.stream().filter(c -> c.to == me.id && !c.read && (from == 0 || c.from == from)).count();
    }

    private static void set(java.util.Set<Integer> set, int id, String flag) {
        if (flag.equals("1") || flag.equals("true")) {
            set.add(id);
        } else if (flag.equals("0") || flag.equals("2") || flag.equals("false")) { // ChatSettingActivity sends "2" for off
            set.remove(id);
        }
    }

    private Map<String, Object> chatDetail(User me, int other) {
        String[] disturb = me.disturbed.stream().map(String::valueOf).toArray(String[]::new);
        return ok("", "other_user_uid", st.user(other).uid, "is_disturb_msg", me.disturbed.contains(other),
                "is_shield_msg", me.shielded.contains(other), "disturb_user_ids", disturb,
                // as ChatActivity.showFriendBar reads it: 1 friends, 2 my request pending, 3 theirs waiting for me
                "friend_status", me.friends.contains(other) ? 1 : st.user(other).friendRequests.containsKey(me.id) ? 2
                        : me.friendRequests.containsKey(other) ? 3 : 0);
    }

    private static String filter(String word) {
        return word.replaceAll("(?i)badword|spam", "***");
    }

    private int owned(User u) {
        return (int) st.groups.values().stream().filter(g -> g.ownerId == u.id).count();
    }

    private static boolean isAdmin(Group g, User u) {
        Integer role = g.members.get(u.id);
        return role != null && role >= 5;
    }

    private Group admin(Req r) {
        Group g = st.group(r.id());
        deny(!isAdmin(g, r.me()), "only the owner or a manager may do this");
        return g;
    }

    private void editGroup(Req r, Group g) {
        g.name = r.params.containsKey("name") ? r.need("name") : g.name;
        g.introduce = r.params.getOrDefault("introduce", g.introduce);
        g.joinType = r.params.containsKey("join_type") ? r.need("join_type") : g.joinType;
        if (r.fileUrl("avatar_file") != null) {
            g.avatar = r.fileUrl("avatar_file");
        }
    }

    private void join(Group g, User u) {
        g.members.put(u.id, 0);
        g.applicants.remove(u.id);
        toChat(g);
        tell(g, u.nickname + " joined " + g.name);
    }

    /** The group's chat holds its members, as the real server sets them in the chat service. */
    private void toChat(Group g) {
        List<String> ids = new ArrayList<>();
        g.members.keySet().forEach(id -> ids.add(String.valueOf(id)));
        s.chatGroups.accept(g.groupId, ids);
    }

    /** A group system message to every member. */
    private void tell(Group g, String text) {
        for (int id : g.members.keySet()) {
            s.push(id, o("action", "group_chat_system_message", "content", text, "type", g.groupId, "room_id", g.id));
        }
    }

    private Map<String, Object> groupReply(Group g, User me) {
        String[] shielded = st.groups.values().stream().filter(x -> x.remind.getOrDefault(me.id, 0) != 0)
                .map(x -> x.groupId).toArray(String[]::new);
        return ok("", "group_chat", st.groupMap(g, me), "user", st.brief(me, me), "shield_group_chats_ids", shielded,
                "system_notice", g.allMuted ? "Everyone is muted" : "");
    }

    private Map<String, Object> groups(Req r, java.util.function.Predicate<Group> p) {
        return page(r, "group_chats", map(st.groups.values(), p, g -> st.groupMap(g, r.me())));
    }

    private List<Map<String, Object>> members(Group g, String keyword) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : g.members.entrySet()) {
            User u = st.user(e.getKey());
            if (u.nickname.toLowerCase().contains(keyword.toLowerCase()) || String.valueOf(u.uid).equals(keyword)) {
                Map<String, Object> m = st.brief(u, null);
                m.put("role", e.getValue());
                m.put("user_chat", !g.muted.contains(u.id));
                list.add(m);
            }
        }
        return list;
    }

    private Map<String, Object> memberChange(Req r, java.util.function.BiConsumer<Group, Integer> change) {
        Group g = admin(r);
        int id = r.intOr("user_id", 0);
        deny(!g.members.containsKey(id), "this user is not in the group");
        change.accept(g, id);
        return groupReply(g, r.me());
    }

    private Call call(User me, User to, int type) {
        deny(to == me || to.shielded.contains(me.id), to == me ? "you cannot call yourself" : "this user does not accept your calls");
        for (Call c : st.calls.values()) {
            deny((c.to == to.id || c.from == to.id) && c.endedAt == 0 && (c.connectedAt > 0 || State.now() - c.startedAt < 60),
                    "the user is busy");
        }
        Call c = new Call();
        c.id = st.nextId();
        c.callNo = "c" + c.id + st.digits(4);
        c.from = me.id;
        c.to = to.id;
        c.type = type;
        st.calls.put(c.id, c);
        return c;
    }

    private Map<String, Object> callReply(Call c) {
        return ok("", "id", c.id, "call_no", c.callNo, "channel_name", "call_" + c.id, "channel_key", "key-call-" + c.id,
                "sender_channel_key", "key-call-" + c.id + "-" + c.from, "receiver_channel_key", "key-call-" + c.id + "-" + c.to);
    }

    private Call myCall(Req r) {
        Call c = st.calls.get(r.id());
        deny(c == null || (c.from != r.me().id && c.to != r.me().id), "no such call");
        return c;
    }

    private Map<String, Object> callUser(User u) {
        Map<String, Object> m = st.brief(u, null);
        m.put("avatar_big_url", u.avatar);
        m.put("avatar_60x60_url", u.avatar);
        return m;
    }

    private static String key(int game, int from, int to) {
        return game + ":" + from + ":" + to;
    }

    private State.GameInvite invite(int game, int a, int b) {
        State.GameInvite inv = st.invites.get(key(game, a, b));
        inv = inv != null ? inv : st.invites.get(key(game, b, a));
        deny(inv == null, "no such game invite");
        return inv;
    }

    private Map<String, Object> answer(Req r, String status) {
        int other = r.intOr("user_id", 0);
        State.GameInvite inv = invite(r.id(), r.me().id, other);
        deny(!inv.status.equals("initiate"), "this invite was already answered");
        inv.status = status;
        s.push(other, o("action", "chat_message", "type", status, "user_id", r.me().id, "game_id", inv.gameId,
                "message_id", inv.messageId));
        return ok("", "url", s.url() + "/m/games/" + inv.gameId); // the page an accepted invite opens
    }

    private Map<String, Object> gameDetail(Req r) {
        Map<String, Object> g = State.find(st.games, r.id());
        long wins = wins(r.id(), r.me().id);
        // the rank among the game's players by the same count, 0 while unranked
        long ahead = st.users.keySet().stream().filter(id -> wins(r.id(), id) > wins).count();
        return ok("", "icon_url", g.get("icon_url"), "rule_text", g.get("rule_text"), "url", s.url() + "/m/games/" + r.id(),
                "win_num", wins, "rank", wins == 0 ? 0 : ahead + 1);
    }

    /** The user's invites to the game that were accepted. */
    private long wins(int game, int user) {
        return st.invites.values().stream().filter(inv -> inv.gameId == game && inv.status.equals("game_agree")
                && inv.from == user).count();
    }

    private Map<String, Object> match(Req r, Map<String, Object> game) {
        for (int id : st.matchQueue) {
            if (id != r.me().id) {
                st.matchQueue.remove(id);
                User other = st.user(id);
                s.push(id, matchNotice(r.me(), other, game));
                if (game != null) {
                    s.push(r.me().id, matchNotice(other, r.me(), game));
                }
                return ok("matched", "match_user", st.detail(other, r.me()), "games", st.games);
            }
        }
        st.matchQueue.add(r.me().id);
        return ok("waiting for a partner", "match_user", null, "games", st.games);
    }

    /** What the partner found is told: who, and for a random match the game and its page. */
    private Map<String, Object> matchNotice(User partner, User to, Map<String, Object> game) {
        Map<String, Object> m = o("action", "match_notice", "type", "game_match", "user_id", partner.id,
                "nickname", partner.nickname, "avatar_url", partner.avatar, "games", st.games, "user_info", st.detail(partner, to));
        return game == null ? m : with(m, "game_id", game.get("id"), "game_name", game.get("name"),
                "url", s.url() + "/m/games/" + game.get("id"));
    }

    private Map<String, Object> cancelMatch(Req r) {
        st.matchQueue.remove(r.me().id);
        return ok("");
    }
}
