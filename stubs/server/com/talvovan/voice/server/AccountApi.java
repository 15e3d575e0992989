/*
 * Registers HTTP handlers on the ApiServer, each a lambda from a Req to a response map: s.open
 * routes work without a login, and s.user routes act on the caller through r.me(). All data lives
 * in the shared State object: devices, sessions, users, and at most one pending verification code
 * per phone number or e-mail. Each User also holds its own follow, friend, request and hidden-feed
 * sets. issue logs each new code, and check compares a code and then removes it, so sign-up,
 * binding and password reset need a send_auth or send_email call first. Passwords are stored as
 * WsServer.md5 digests and checked against the same digest at login.
 */
package com.talvovan.voice.server;

// Stand-in for the app's backend (not part of the app): device activation, sign-up and login,
// verification codes, account binding, push tokens, profile, albums, follows, fans and friends.

import com.talvovan.voice.server.ApiServer.Req;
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

class AccountApi {

    private final ApiServer s;
    private final State st;

    AccountApi(ApiServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        // ---- device, session, config
        s.open("POST", "/api/devices/active", r -> {
            State.Device d = st.devices.get(r.str("ei") + "/" + r.str("mac"));
            if (d == null) {
                d = new State.Device();
                d.id = String.valueOf(st.devices.size() + 1);
                d.fields.putAll(r.params);
                st.devices.put(r.str("ei") + "/" + r.str("mac"), d);
            }
            return ok("", "sid", st.newSession(d.id, 0).sid);
        });
        s.user("GET", "/api/websocket/end_point", r -> ok("", "end_point", s.wsUrl(), "ping_interval", 12));
        s.user("GET", "/api/users/client_status", r -> {
            r.me().clientStatus = r.need("client_status");
            return ok("");
        });
        s.user("POST", "/api/users/push_token", r -> {
            r.me().pushToken = r.need("push_from") + ":" + r.need("push_token");
            return ok("");
        });
        s.user("POST", "/api/users/google_push_token", r -> {
            r.me().googlePushToken = r.need("push_token");
            return ok("");
        });
        s.open("GET", "/api/soft_versions/upgrade", r -> {
            int have = r.header("x-version-code", 0);
            boolean newer = have > 0 && have < st.latestVersionCode;
            return ok("", "has_new_version", newer, "force_update", false, "version_code", String.valueOf(st.latestVersionCode),
                    "version_name", st.latestVersionName, "feature", newer ? "A newer version is available" : "", "platform", "android");
        });
        s.open("GET", "/api/errors/report", r -> {
            st.errorReports.add(r.str("error"));
            return ok("");
        });
        s.open("GET", "/api/product_channels/domain", r -> ok("", "domains", List.of(s.url())));
        s.open("GET", "/api/gift_resources", r -> ok("", "resource_code", st.gifts.size(), "resource_file_url", ""));
        s.open("GET", "/api/countries", r -> ok("", "countries", st.countries));
        s.open("GET", "/api/countries/texting_country", r -> ok("", "countries", st.countries));
        s.user("GET", "/api/notifies", r -> {
            List<Map<String, Object>> list = map(st.chats, c -> c.to == r.me().id && c.from == st.systemUserId && !c.read,
                    c -> o("id", c.id, "title", c.content, "created_at", c.createdAt, "push_type", "message",
                            "client_url", "app://chats?user_id=" + c.from));
            st.chats.forEach(c -> c.read |= c.to == r.me().id && c.from == st.systemUserId);
            return ok("", "message_groups", list);
        });

        // ---- codes, sign-up, login
        s.open("POST", "/api/users/send_auth", r -> {
            String mobile = r.need("mobile");
            boolean taken = byMobile(mobile) != null;
            String type = r.str("sms_type");
            deny((type.equals("register") || type.equals("binding")) && taken, "this phone number is already registered");
            return ok("the code was sent", "sms_token", issue(mobile, type).token);
        });
        s.open("POST", "/api/users/send_email", r -> {
            String email = r.need("login_name");
            String type = r.str("email_type");
            deny((type.equals("register") || type.equals("binding")) && byLogin(email) != null, "this e-mail is already registered");
            deny(type.equals("retrieve_password") && byLogin(email) == null, "no account with this e-mail");
            return ok("the code was sent", "email_token", issue(email, type).token);
        });
        s.open("POST", "/api/users/mobile_register", r -> {
            String mobile = r.need("mobile");
            String pw = password(r.need("password"));
            deny(byMobile(mobile) != null, "this phone number is already registered");
            check(mobile, r.need("auth_code"), r.str("sms_token"));
            User u = st.newUser();
            u.mobile = mobile;
            u.areaCode = r.intOr("area_code", 0);
            u.password = pw;
            u.countryId = r.intOr("country_id", 0);
            u.nickname = "User" + u.uid;
            u.gold = GiftApi.SIGN_UP_GOLD;
            return signedUp(r, u);
        });
        s.open("POST", "/api/users/register", r -> {
            String email = r.need("login_name");
            String pw = password(r.need("password"));
            deny(byLogin(email) != null, "this e-mail is already registered");
            check(email, r.need("auth_code"), r.str("email_token"));
            User u = st.newUser();
            u.email = email;
            u.loginName = email;
            u.password = pw;
            u.countryId = r.intOr("country_id", 0);
            u.nickname = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            u.gold = GiftApi.SIGN_UP_GOLD;
            return signedUp(r, u);
        });
        s.open("POST", "/api/users/mobile_login", r -> {
            User u = byMobile(r.need("mobile"));
            return login(r, u, r.need("password"));
        });
        s.open("POST", "/api/users/login", r -> {
            User u = byLogin(r.need("login_name"));
            return login(r, u, r.need("password"));
        });
        s.open("POST", "/api/users/third_login", r -> {
            String name = r.need("third_name");
            // the Instagram web login sends only its token: the token stands for the account; so does
            // the token binding_thrd was given (it gets no id)
            String id = r.str("id").isEmpty() ? r.need("access_token") : r.str("id");
            User u = null;
            for (User x : st.users.values()) {
                if (id.equals(x.thirdIds.get(name)) || r.str("access_token").equals(x.thirdIds.get(name))) {
                    u = x;
                }
            }
            boolean fresh = u == null;
            if (fresh) {
                u = st.newUser();
                u.thirdIds.put(name, id);
                u.nickname = r.str("nickname").isEmpty() ? "User" + u.uid : r.str("nickname");
                u.avatar = r.str("avatar_url");
                u.gold = GiftApi.SIGN_UP_GOLD;
            }
            Map<String, Object> m = loggedIn(r, u);
            m.put("is_register", fresh);
            return m;
        });
        s.user("GET", "/api/users/logout", r -> {
            st.leaveRoom(r.me());
            st.sessions.remove(r.sid);
            return ok("logged out", "sid", st.newSession(r.session.deviceId, 0).sid);
        });
        s.open("POST", "/api/users/retrieve_password", r -> {
            User u = byLogin(r.need("login_name"));
            deny(u == null, "no account with this e-mail");
            String pw = newPassword(r);
            check(r.need("login_name"), r.need("auth_code"), r.str("email_token"));
            u.password = pw;
            return ok("the password was changed");
        });
        s.open("POST", "/api/users/mobile_retrieve_password", r -> {
            User u = byMobile(r.need("mobile"));
            deny(u == null, "no account with this phone number");
            String pw = newPassword(r);
            check(r.need("mobile"), r.need("auth_code"), r.str("sms_token"));
            u.password = pw;
            return ok("the password was changed");
        });
        s.user("POST", "/api/users/emchat", r -> registered(r.me()));

        // ---- binding
        s.user("GET", "/api/users/binding_info", r -> binding(r.me()));
        s.user("POST", "/api/users/binding_mail", r -> {
            String email = r.need("email");
            check(email, r.need("auth_code"), r.str("email_token"));
            deny(byLogin(email) != null, "this e-mail is already bound");
            r.me().email = email;
            r.me().loginName = email;
            if (!r.str("password").isEmpty()) {
                r.me().password = password(r.str("password"));
            }
            return binding(r.me());
        });
        s.user("POST", "/api/users/binding_mobile", r -> {
            String mobile = r.need("mobile");
            check(mobile, r.need("auth_code"), r.str("sms_token"));
            deny(byMobile(mobile) != null, "this phone number is already bound");
            r.me().mobile = mobile;
            r.me().areaCode = r.intOr("area_code", 0);
            if (!r.str("password").isEmpty()) {
                r.me().password = password(r.str("password"));
            }
            return binding(r.me());
        });
        s.user("POST", "/api/users/binding_thrd", r -> {
            r.me().thirdIds.put(r.need("third_name"), r.need("access_token"));
            return binding(r.me());
        });

        // ---- profile
        s.user("GET", "/api/users/detail", r -> st.detail(r.me(), r.me()));
        s.user("GET", "/api/users/other_detail", r -> st.detail(st.user(r.intOr("user_id", 0)), r.me()));
        s.user("POST", "/api/users/update", r -> {
            User u = r.me();
            if (r.fileUrl("avatar_file") != null) {
                u.avatar = r.fileUrl("avatar_file");
            }
            if (r.params.containsKey("nickname")) {
                u.nickname = r.need("nickname");
            }
            u.height = r.intOr("height", u.height);
            u.age = r.intOr("age", u.age);
            u.monologue = r.params.getOrDefault("monologue", u.monologue);
            u.birthday = r.params.containsKey("i_birthday") ? Long.parseLong(r.need("i_birthday")) * 1000 : u.birthday;
            u.countryId = r.intOr("country_id", u.countryId);
            u.sex = r.intOr("sex", u.sex);
            return st.detail(u, u);
        });
        s.user("GET", "/api/albums", r -> page(r, "albums", r.me().albums));
        s.user("POST", "/api/albums", r -> {
            List<Map<String, Object>> added = new ArrayList<>();
            for (String part : r.files.keySet()) {
                String url = r.fileUrl(part);
                Map<String, Object> a = o("id", st.nextId(), "image_url", url, "image_small_url", url, "image_big_url", url);
                r.me().albums.add(a);
                added.add(a);
            }
            return ok("uploaded", "albums", added);
        });
        s.user("DELETE", "/api/albums", r -> {
            deny(!r.me().albums.removeIf(a -> ((Number) a.get("id")).intValue() == r.id()), "no such photo");
            return ok("deleted");
        });
        s.user("GET", "/api/users/customs", r -> {
            User c = st.user(st.serviceUserId);
            return ok("", "user_id", c.id, "nickname", c.nickname, "avatar_url", c.avatar);
        });

        // ---- follows, fans, friends
        // the following list: FansAdapter (mode 0) offers Unfollow on a row whose followed flag is false
        s.user("GET", "/api/followers", r -> page(r, "users",
                map(r.me().following, id -> with(st.brief(st.user(id), r.me()), "followed", false))));
        s.user("GET", "/api/followers/list", r -> {
            return page(r, "users", map(st.users.values(), x -> x.following.contains(r.me().id), x -> st.brief(x, r.me())));
        });
        s.user("POST", "/api/followers", r -> {
            User other = st.user(r.intOr("user_id", 0));
            deny(other == r.me(), "you cannot follow yourself");
            r.me().following.add(other.id);
            return ok("followed");
        });
        s.user("DELETE", "/api/followers", r -> {
            r.me().following.remove(r.intOr("user_id", 0));
            return ok("unfollowed");
        });
        s.user("GET", "/api/friends", r -> {
            User me = r.me();
            List<Map<String, Object>> list = r.intOr("new", 0) != 1 ? briefs(me.friends, me)
                    : map(me.friendRequests.entrySet(), e -> with(st.brief(st.user(e.getKey()), me),
                    "self_introduce", e.getValue(), "friend_status", 3)); // 3: a request waiting for my answer (NewFriendAdapter)
            return page(r, "users", list, "friend_num", me.friends.size(), "new_friend_num", me.friendRequests.size());
        });
        s.user("POST", "/api/friends", r -> {
            User other = st.user(r.intOr("user_id", 0));
            deny(other == r.me(), "you cannot add yourself");
            deny(r.me().friends.contains(other.id), "you are already friends");
            deny(other.shielded.contains(r.me().id), "this user does not accept your requests");
            other.friendRequests.put(r.me().id, r.str("self_introduce"));
            s.notice(other.id, r.me().nickname + " wants to be your friend");
            return ok("the request was sent");
        });
        s.user("DELETE", "/api/friends", r -> {
            User other = st.user(r.intOr("user_id", 0));
            r.me().friends.remove(other.id);
            other.friends.remove(r.me().id);
            return ok("deleted");
        });
        s.user("POST", "/api/friends/agree", r -> {
            User other = st.user(r.intOr("user_id", 0));
            deny(r.me().friendRequests.remove(other.id) == null, "no request from this user");
            r.me().friends.add(other.id);
            other.friends.add(r.me().id);
            return ok("you are now friends");
        });
        s.user("POST", "/api/friends/refuse", r -> {
            r.me().friendRequests.remove(r.intOr("user_id", 0));
            return ok("refused", "friend_status", 0);
        });
        s.user("POST", "/api/friends/clear", r -> {
            deny(r.me().friendRequests.remove(r.intOr("user_id", 0)) == null, "no request from this user");
            return ok("cleared");
        });
        s.user("GET", "/api/users/user_recommend", r -> ok("", "users", map(strangers(r.me(), 12), u -> st.brief(u, r.me()))));
        s.user("POST", "/api/users/add_friends", r -> {
            for (String id : r.need("user_ids").split(",")) {
                User other = st.user(Integer.parseInt(id.trim()));
                if (other != r.me() && !r.me().friends.contains(other.id)) {
                    other.friendRequests.put(r.me().id, "");
                }
            }
            return ok("the requests were sent");
        });
        s.user("POST", "/api/feeds/add_shield_feed", r -> {
            r.me().shieldFeeds.add(st.user(r.intOr("user_id", 0)).id);
            return ok("hidden");
        });
        s.user("POST", "/api/feeds/del_shield_feed", r -> {
            r.me().shieldFeeds.remove(r.intOr("user_id", 0));
            return ok("shown again");
        });
        s.user("GET", "/api/feeds/get_shield_feed_list", r -> page(r, "users", briefs(r.me().shieldFeeds, r.me())));

        // ---- search
        s.user("GET", "/api/users/search", r -> {
            String k = r.str("keywords").toLowerCase();
            List<Map<String, Object>> users = map(st.users.values(), u -> !k.isEmpty() && (u.nickname.toLowerCase().contains(k)
                    || String.valueOf(u.uid).equals(k)), u -> st.detail(u, r.me()));
            List<Map<String, Object>> rooms = map(st.rooms.values(), x -> !k.isEmpty() && (x.name.toLowerCase().contains(k)
                    || String.valueOf(x.id).equals(k)), st::roomBrief);
            return ok("", "users", users, "rooms", rooms);
        });
        s.user("GET", "/api/users/interest", r -> ok("", "users", map(strangers(r.me(), 6), u -> st.detail(u, r.me()))));
        s.user("GET", "/api/users/precise_search", r -> {
            User u = st.users.values().stream().filter(x -> String.valueOf(x.uid).equals(r.str("uid"))).findFirst().orElse(null);
            deny(u == null, "no user with this ID");
            return ok("", "user", st.brief(u, r.me()));
        });
    }

    // ---- helpers -----------------------------------------------------------------------------

    private State.Code issue(String to, String type) {
        State.Code c = new State.Code();
        c.code = st.digits(6);
        c.token = st.token(8);
        c.type = type;
        st.codes.put(to, c);
        ApiServer.log("code for " + to + " (" + type + "): " + c.code);
        return c;
    }

    private void check(String to, String code, String token) {
        State.Code c = st.codes.get(to);
        deny(c == null || !c.code.equals(code) || (!token.isEmpty() && !c.token.equals(token)), "the verification code is wrong");
        st.codes.remove(to);
    }

    private static String password(String p) {
        deny(p.length() < 6, "the password needs at least 6 characters");
        return WsServer.md5(p);
    }

    private static String newPassword(Req r) {
        deny(!r.need("new_password").equals(r.need("confirm_new_password")), "the passwords differ");
        return password(r.need("new_password"));
    }

    User byMobile(String mobile) {
        for (User u : st.users.values()) {
            if (!u.mobile.isEmpty() && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User byLogin(String name) {
        for (User u : st.users.values()) {
            if (name.equals(u.loginName) || name.equals(u.email) || name.equals(u.mobile) || name.equals(String.valueOf(u.uid))) {
                if (!name.isEmpty()) {
                    return u;
                }
            }
        }
        return null;
    }

    private Map<String, Object> login(Req r, User u, String password) {
        deny(u == null || u.password.isEmpty() || !u.password.equals(WsServer.md5(password)), "wrong account or password");
        return loggedIn(r, u);
    }

    private Map<String, Object> loggedIn(Req r, User u) {
        String sid = st.newSession(r.session == null ? "" : r.session.deviceId, u.id).sid;
        return with(st.detail(u, u), "sid", sid, "error_reason", "welcome");
    }

    private Map<String, Object> signedUp(Req r, User u) {
        Map<String, Object> m = registered(u);
        m.put("sid", st.newSession(r.session == null ? "" : r.session.deviceId, u.id).sid);
        return m;
    }

    private Map<String, Object> registered(User u) {
        return ok("", "id", u.id, "uid", u.uid, "app_id", "local", "signaling_key", "sig-" + u.id, "im_password", u.imPassword);
    }

    private Map<String, Object> binding(User u) {
        String third = u.thirdIds.isEmpty() ? "" : u.thirdIds.keySet().iterator().next();
        return ok("", "email", u.email, "mobile", u.mobile, "third_name", third, "is_have_password", u.password.isEmpty() ? 0 : 1);
    }

    private List<Map<String, Object>> briefs(Iterable<Integer> ids, User viewer) {
        return map(ids, id -> st.brief(st.user(id), viewer));
    }

    /** Users the viewer does not know yet, the most charming first. */
    private List<User> strangers(User me, int max) {
        return st.users.values().stream().filter(u -> u != me && u.id != st.systemUserId && u.id != st.serviceUserId
                && !me.friends.contains(u.id) && !me.following.contains(u.id))
                .sorted((a, b) -> b.charm - a.charm).limit(max).collect(java.util.stream.Collectors.toList());
    }
}
