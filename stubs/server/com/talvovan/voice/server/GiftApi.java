package com.talvovan.voice.server;

// Stand-in for the app's backend (not part of the app): coins and gifts (send, buy, backpack),
// cars and mic frames, room themes, the store, nobility, medals, sign-in and tasks, and the
// wealth/charm ranks computed from the gifts sent.

import com.talvovan.voice.server.ApiServer.Fail;
import com.talvovan.voice.server.ApiServer.Req;
import com.talvovan.voice.server.State.Gift;
import com.talvovan.voice.server.State.Room;
import com.talvovan.voice.server.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.talvovan.voice.server.ApiServer.deny;
import static com.talvovan.voice.server.ApiServer.map;
import static com.talvovan.voice.server.ApiServer.with;
import static com.talvovan.voice.server.ApiServer.o;
import static com.talvovan.voice.server.ApiServer.ok;
import static com.talvovan.voice.server.ApiServer.page;

class GiftApi {

    static final int SIGN_UP_GOLD = 1000;
    /** The tasks and the gold each pays once: 1, rating the app (app://job/review reports it). */
    private static final Map<Integer, Integer> JOBS = Map.of(1, 50);

    private final ApiServer s;
    private final State st;
    /** Google Play orders not yet paid: payment id -> {user id, gold}. */
    private final Map<String, int[]> orders = new LinkedHashMap<>();
    private int lastOrder;

    GiftApi(ApiServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        // ---- catalogue, send, buy
        s.user("GET", "/api/gifts", r -> {
            int type = r.intOr("gift_type", 1);
            String pay = r.str("pay_type");
            List<Map<String, Object>> list = map(st.gifts.values(), g -> g.type == type
                    && (pay.isEmpty() || pay.equals("all") || pay.equals(g.payType)), st::giftMap);
            Room own = st.rooms.get(st.ownRoomId(r.me()));
            long lockDays = own == null ? 0 : Math.max(0, (own.lockExpireAt - State.now()) / 86400);
            return page(r, "gifts", list, "i_gold", String.valueOf(r.me().gold), "diamond", r.me().diamond, "crystals", "0",
                    "user_peerage_level", r.me().peerage, "room_lock", o("lock_expire_day", lockDays));
        });
        s.user("POST", "/api/gifts", r -> {
            Gift g = st.gift(r.intOr("gift_id", 0));
            int num = Math.max(1, r.intOr("gift_num", 1));
            if (r.intOr("renew", 0) > 0 || r.str("user_id").isEmpty() || g.type != 1) {
                return buy(r.me(), g, r.intOr("renew", 0) > 0 ? r.intOr("renew", 0) : num);
            }
            List<User> to = receivers(r);
            RoomApi.pay(r.me(), g.amount * num * to.size());
            return sent(r, g, num, to);
        });
        s.user("GET", "/api/backpacks", r -> page(r, "backpacks", map(r.me().backpack.entrySet(),
                    e -> with(st.giftMap(st.gift(e.getKey())), "num", e.getValue(), "number", e.getValue()))));
        s.user("POST", "/api/backpacks/send_gift", r -> {
            Gift g = st.gift(r.id());
            int num = Math.max(1, r.intOr("gift_num", 1));
            List<User> to = receivers(r);
            int have = r.me().backpack.getOrDefault(g.id, 0);
            deny(have < num * to.size(), "not enough of this item in the backpack");
            r.me().backpack.put(g.id, have - num * to.size());
            r.me().backpack.values().remove(0);
            return sent(r, g, num, to);
        });

        // ---- cars and mic frames
        s.user("GET", "/api/user_gifts/user_gifts", r -> {
            User u = r.intOr("user_id", 0) > 0 ? st.user(r.intOr("user_id", 0)) : r.me();
            int type = r.intOr("gift_type", 1);
            List<Map<String, Object>> list = map(u.received.entrySet(), e -> type == 1,
                    e -> with(st.giftMap(st.gift(e.getKey())), "num", e.getValue()));
            list.addAll(map(u.owned.entrySet(), e -> st.gift(e.getKey()).type == type && e.getValue() > State.now(),
                    e -> ownedMap(u, e.getKey())));
            return page(r, "user_gifts", list, "total_gift_num", list.size(), "i_gold", String.valueOf(r.me().gold));
        });
        s.user("POST", "/api/user_gifts/set_gift", r -> {
            int id = r.intOr("gift_id", 0);
            Long until = r.me().owned.get(id);
            deny(until == null || until <= State.now(), "you do not own this item");
            r.me().carInUse = id;
            return ownedMap(r.me(), id);
        });
        s.user("POST", "/api/user_gifts/cancel_gift", r -> {
            int id = r.intOr("gift_id", 0);
            if (r.me().carInUse == id) {
                r.me().carInUse = 0;
            }
            return ownedMap(r.me(), id);
        });
        s.user("POST", "/api/user_gifts/all_gifts", r -> {
            User u = st.user(r.intOr("user_id", 0));
            return ok("", "total_gift_num", u.received.values().stream().mapToInt(Integer::intValue).sum(),
                    "common_gifts", map(u.received.entrySet(), e -> with(st.giftMap(st.gift(e.getKey())), "num", e.getValue())),
                    "car_gifts", map(u.owned.keySet(), id -> st.gift(id).type == 2, id -> ownedMap(u, id)),
                    "hat_gifts", map(u.owned.keySet(), id -> st.gift(id).type == 4, id -> ownedMap(u, id)), "medals", earnedMedals(u));
        });

        // ---- store, menus, themes
        // the app shows its four built-in entries (types 1-4) itself; the server adds linked ones
        s.user("GET", "/api/stores", r -> ok("", "store_lists", List.of(o("name", "Nobility", "type", 5,
                "url", "app://peerage", "image_url", ""))));
        s.user("GET", "/api/user_menus", r -> ok("", "user_menu_lists", List.of(
                o("name", "Recharge (" + r.me().gold + " gold)", "type", 1, "url", "url://m/products", "image_url", ""),
                o("name", "Nobility", "type", 2, "url", "app://peerage", "image_url", ""),
                o("name", "Sign in", "type", 3, "url", "app://users/sign_in", "image_url", ""),
                o("name", "Medals", "type", 4, "url", "url://m/user_medals", "image_url", ""),
                o("name", "Customer service", "type", 5, "url", "app://customer_chat", "image_url", ""))));
        s.user("GET", "/api/room_themes/shop_list", r -> themes(r.me(), false));
        s.user("GET", "/api/room_themes", r -> themes(r.me(), false));
        s.user("GET", "/api/room_themes/user_room_theme", r -> themes(r.me(), true));
        s.user("POST", "/api/room_themes/buy", r -> {
            Map<String, Object> t = State.find(st.themes, r.id());
            deny(r.me().themes.contains(r.id()), "you already own this theme");
            RoomApi.pay(r.me(), (Integer) t.get("amount"));
            r.me().themes.add(r.id());
            Map<String, Object> m = themes(r.me(), true);
            m.put("error_reason", "bought");
            return m;
        });

        // ---- Google Play recharge: the recharge page's link is the order url; the app reports the
        // store's purchase to notify_url, which credits the gold of the user's order for that product
        s.user("GET", "/api/payments/google", r -> {
            int gold = 600 * Math.max(1, r.intOr("product_id", 1));
            String id = String.valueOf(++lastOrder);
            orders.put(id, new int[]{r.me().id, gold});
            return ok("", "google_product_no", "gold_" + gold, "notify_url", s.url() + "/api/payments/google_notify",
                    "result_url", s.url() + "/m/payments/result?payment_id=" + id, "amount", gold / 600 * 0.99,
                    "payment_id", id, "is_subscribe", 0);
        });
        s.user("GET", "/api/payments/google_notify", r -> {
            String product = new com.google.gson.JsonParser().parse(r.need("data")).getAsJsonObject().get("productId").getAsString();
            Map.Entry<String, int[]> order = orders.entrySet().stream().filter(e -> e.getValue()[0] == r.me().id
                    && product.equals("gold_" + e.getValue()[1])).findFirst().orElse(null);
            r.need("sign");
            deny(order == null, "no unpaid order for this purchase");
            r.me().gold += order.getValue()[1];
            orders.remove(order.getKey());
            return ok("paid", "i_gold", r.me().gold);
        });

        // ---- nobility and medals
        s.user("GET", "/api/peerages", r -> ok("", "peerages", st.peerages, "user_peerage", userPeerage(r.me()),
                "is_open", r.me().peerage > 0 ? 1 : 0));
        // link / buy_link: the rank's page, where it is bought (NobilityActivity checks the one, opens the other)
        s.user("GET", "/api/peerages/detail", r -> ok("", "peerage", State.find(st.peerages, r.id()),
                "user_peerage", userPeerage(r.me()), "i_gold_amount", String.valueOf(r.me().gold),
                "link", "url://m/peerages/detail?id=" + r.id(), "buy_link", "url://m/peerages/detail?id=" + r.id()));
        s.user("POST", "/api/peerages/hide", r -> {
            int type = r.intOr("type", 0);
            deny(r.me().peerage == 0, "stealth needs a nobility rank");
            if (!r.me().hidden.remove(type)) {
                r.me().hidden.add(type);
            }
            return hideStatus(r.me());
        });
        s.user("POST", "/api/peerages/is_hide", r -> hideStatus(r.me()));
        s.user("GET", "/api/user_medals", r -> {
            User u = r.intOr("user_id", 0) > 0 ? st.user(r.intOr("user_id", 0)) : r.me();
            // the wall: every medal, level 0 while not earned; user_medals: the two slots in order, type 0 when empty
            List<Map<String, Object>> slots = new ArrayList<>();
            for (int slot = 1; slot <= 2; slot++) {
                Integer worn = u.medalsWorn.get(slot);
                slots.add(worn == null ? o("type", 0, "level", 0) : medal(u, worn - 1));
            }
            return ok("", "medals", map(st.medals, m -> medal(u, st.medals.indexOf(m))), "user_medals", slots);
        });
        s.user("GET", "/api/user_medals/detail", r -> ok("", "medals", map(earnedMedals(r.me()), m -> r.intOr("type", 0) == 0
                    || m.get("type").equals(r.intOr("type", 0)), m -> m), "user_medals", earnedMedals(r.me())));
        s.user("POST", "/api/user_medals/up", r -> {
            boolean earned = false;
            for (Map<String, Object> m : earnedMedals(r.me())) {
                earned |= m.get("id").equals(r.intOr("type", 0));
            }
            deny(!earned, "you have not earned this medal");
            // id: the slot (1 or 2), type: the medal worn there
            r.me().medalsWorn.put(r.id(), r.intOr("type", 0));
            return ok("worn");
        });
        s.user("POST", "/api/user_medals/down", r -> {
            r.me().medalsWorn.remove(r.id());
            return ok("taken off");
        });

        // ---- sign-in and tasks
        s.user("GET", "/api/users/is_sign_in", r -> signIn(r.me(), ""));
        s.user("GET", "/api/users/sign_in", r -> {
            User u = r.me();
            deny(u.signDays.contains(State.today()), "you already signed in today");
            u.signDays.add(State.today());
            int gold = 10 * streak(u);
            u.gold += gold;
            return signIn(u, "You got " + gold + " gold");
        });
        s.user("POST", "/api/jobs/report", r -> {
            Integer gold = JOBS.get(r.id());
            deny(gold == null, "no such task");
            deny(!r.me().signDays.add("job-" + r.id()), "this task is already done");
            r.me().gold += gold;
            return ok("You got " + gold + " gold");
        });

        // ---- ranks
        s.user("GET", "/api/users/wealth_rank_list", r -> userRank(r, 1));
        s.user("GET", "/api/users/charm_rank_list", r -> userRank(r, 2));
        s.user("GET", "/api/rooms/wealth_rank_list", r -> {
            Room room = st.room(r.me().roomId);
            long since = RoomApi.since(r.str("list_type"));
            Map<Integer, Long> sums = new LinkedHashMap<>();
            for (long[] g : st.giftLog) {
                if (g[3] == room.id && g[0] >= since) {
                    sums.merge((int) g[1], g[4], Long::sum);
                }
            }
            List<Map<String, Object>> list = rankRows(sums, "wealth_value");
            Long mine = sums.get(r.me().id);
            return page(r, "users", list, "current_user", o("avatar_url", r.me().avatar, "rank_value", String.valueOf(mine == null ? 0 : mine)),
                    "updated_at", State.now());
        });
        s.user("GET", "/api/users/rank", r -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Room x : st.rooms.values()) {
                rooms.add(st.roomBrief(x));
            }
            rooms.sort(Comparator.comparingLong(m -> -Long.parseLong((String) m.get("rank_value"))));
            return ok("", "wealth", top3(rankRows(sums(1, 0), "wealth_value")), "charm", top3(rankRows(sums(2, 0), "charm_value")),
                    "rooms", top3(rooms));
        });
    }

    // ---- helpers -----------------------------------------------------------------------------

    private List<User> receivers(Req r) {
        List<User> to = new ArrayList<>();
        for (String id : r.need("user_id").split(",")) {
            User u = st.user(Integer.parseInt(id.trim()));
            deny(u == r.me(), "you cannot send a gift to yourself");
            to.add(u);
        }
        return to;
    }

    /** Adds the gift to each receiver's charm, the sender's wealth and the room's heat, and tells the room. */
    private Map<String, Object> sent(Req r, Gift g, int num, List<User> to) {
        User me = r.me();
        Room room = "room".equals(r.str("src").isEmpty() ? "room" : r.str("src")) ? st.rooms.get(me.roomId) : null;
        List<String> names = new ArrayList<>();
        Map<String, Object> data = null;
        Object image = st.giftMap(g).get("image_url");
        for (User u : to) {
            int value = g.amount * num;
            u.charm += value;
            u.received.merge(g.id, num, Integer::sum);
            me.wealth += value;
            st.giftLog.add(new long[]{State.now(), me.id, u.id, room == null ? 0 : room.id, value});
            if (room != null) {
                room.hot += value;
            }
            names.add(String.valueOf(u.id));
            data = o("id", g.id, "name", g.name, "num", num, "image_url", image, "image_small_url", image, "image_big_url", image,
                    "render_type", "image", "svga_image_url", "", "sender_id", me.id, "sender_nickname", me.nickname,
                    "sender_avatar_small_url", me.avatar, "receiver_id", u.id, "receiver_nickname", u.nickname,
                    "user_id", u.id, "user_nickname", u.nickname, "user_avatar_small_url", u.avatar,
                    "hot_value", room == null ? "0" : String.valueOf(room.hot), "expire_time", 5, "show_rank", 1,
                    "list_receiver", names, "multiSeat", to.size() > 1);
            Map<String, Object> ev = o("action", "send_gift", "user_id", me.id, "receiver_id", u.id, "nickname", me.nickname,
                    "avatar_small_url", me.avatar, "gift", data, "room_id", room == null ? 0 : room.id,
                    "channel_name", room == null ? "" : "room_" + room.id);
            if (room != null) {
                s.pushRoom(room, ev);
                // a running PK with the receiver on a side: its scores move
                for (Map<String, Object> pk : room.pks) {
                    if ((Long) pk.get("expire_at") >= State.now() && (((Map<?, ?>) pk.get("left_pk_user")).get("id").equals(u.id)
                            || ((Map<?, ?>) pk.get("right_pk_user")).get("id").equals(u.id))) {
                        s.pushRoom(room, o("action", "pk", "room_id", room.id, "pk_history", RoomApi.scored(st, room, pk)));
                    }
                }
            } else {
                ev.put("notify_type", "ptp");
                s.push(u.id, ev);
            }
        }
        return ok("sent", "action", "send_gift", "i_gold", me.gold, "crystals", 0, "timestamp", (int) State.now(),
                "notify_type", room == null ? "ptp" : "room", "data", data, "hot_value", room == null ? "0" : String.valueOf(room.hot),
                "gift_lights", new ArrayList<>());
    }

    /** Buys a gift into the backpack, or a car/frame/room lock for renew days * 30. */
    private Map<String, Object> buy(User me, Gift g, int count) {
        RoomApi.pay(me, g.amount * count);
        if (g.type == 1) {
            me.backpack.merge(g.id, count, Integer::sum);
        } else if (g.type == 3) {
            Room own = st.rooms.get(st.ownRoomId(me));
            if (own == null) {
                me.gold += g.amount * count;
                throw new Fail(-1, -1, "create a room first");
            }
            own.lockExpireAt = Math.max(own.lockExpireAt, State.now()) + count * 30L * 86400;
        } else {
            me.owned.put(g.id, Math.max(me.owned.getOrDefault(g.id, 0L), State.now()) + count * 30L * 86400);
        }
        Map<String, Object> data = st.giftMap(g);
        data.put("num", count);
        return ok("bought", "action", "buy", "i_gold", me.gold, "data", data);
    }

    private Map<String, Object> ownedMap(User u, int id) {
        Map<String, Object> m = st.giftMap(st.gift(id));
        Long until = u.owned.get(id);
        with(m, "expire_day", until == null ? 0 : Math.max(0, (until - State.now()) / 86400),
                "status", u.carInUse == id ? 1 : 0, "buy_status", until != null);
        return m;
    }

    private Map<String, Object> themes(User me, boolean ownedOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : st.themes) {
            boolean owned = me.themes.contains(((Number) t.get("id")).intValue());
            if (!ownedOnly || owned) {
                Map<String, Object> m = new LinkedHashMap<>(t);
                m.put("buy_status", owned);
                list.add(m);
            }
        }
        return ok("", "room_themes", list, "i_gold", (float) me.gold, "crystals", 0, "user_peerage_level", me.peerage);
    }

    private Map<String, Object> userPeerage(User u) {
        return u.peerage == 0 ? null : State.find(st.peerages, u.peerage);
    }

    private Map<String, Object> hideStatus(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int type = 1; type <= 5; type++) {
            list.add(o("id", type, "type", type, "is_open", u.hidden.contains(type) ? 1 : 0));
        }
        return ok("", "hide_status", list, "type", u.peerage);
    }

    /** Medals earned from the state: gifts sent, charm received, days signed in. */
    private List<Map<String, Object>> earnedMedals(User u) {
        return map(st.medals, m -> (Integer) medal(u, st.medals.indexOf(m)).get("level") > 0, m -> medal(u, st.medals.indexOf(m)));
    }

    /** The i-th medal as the user holds it: level 1 once earned, 0 before. */
    private Map<String, Object> medal(User u, int i) {
        int value = new int[]{u.wealth, u.charm, u.signDays.size()}[i];
        return with(new LinkedHashMap<>(st.medals.get(i)), "current_value", value, "level", value > 0 ? 1 : 0,
                "is_using", u.medalsWorn.containsValue(i + 1));
    }

    private int streak(User u) {
        int n = 0;
        for (java.time.LocalDate d = java.time.LocalDate.now(); u.signDays.contains(d.toString()); d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    private Map<String, Object> signIn(User u, String message) {
        int streak = streak(u);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(o("is_sign", i < (streak == 0 ? 0 : (streak - 1) % 7 + 1), "gold", 10 * (i + 1)));
        }
        return ok(message, "i_gold", String.valueOf(u.gold), "times", String.valueOf(streak),
                "sign_in_status", u.signDays.contains(State.today()) ? 1 : 0, "sign_list", days, "message", message,
                "tip", "Sign in every day for more gold");
    }

    /** Sums of gift values per user since a time: by sender (1, wealth) or by receiver (2, charm). */
    private Map<Integer, Long> sums(int by, long since) {
        Map<Integer, Long> sums = new LinkedHashMap<>();
        for (long[] g : st.giftLog) {
            if (g[0] >= since) {
                sums.merge((int) g[by], g[4], Long::sum);
            }
        }
        return sums;
    }

    private List<Map<String, Object>> rankRows(Map<Integer, Long> sums, String valueKey) {
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(sums.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : list) {
            User u = st.user(e.getKey());
            Map<String, Object> m = st.brief(u, null);
            m.put("rank", rows.size() + 1);
            m.put(valueKey, e.getValue());
            m.put("rank_value", String.valueOf(e.getValue()));
            m.put("is_hide_rank", u.hidden.contains(valueKey.startsWith("wealth") ? 3 : 4));
            rows.add(m);
        }
        return rows;
    }

    private Map<String, Object> userRank(Req r, int by) {
        Map<Integer, Long> sums = sums(by, RoomApi.since(r.str("list_type")));
        List<Map<String, Object>> rows = rankRows(sums, by == 1 ? "wealth_value" : "charm_value");
        Map<String, Object> me = st.brief(r.me(), null);
        me.put("rank_value", String.valueOf(sums.getOrDefault(r.me().id, 0L)));
        me.put("rank", rows.stream().filter(row -> row.get("id").equals(r.me().id)).mapToInt(row -> (Integer) row.get("rank"))
                .findFirst().orElse(0));
        return page(r, "users", rows, "current_user", me);
    }

    private static List<Map<String, Object>> top3(List<Map<String, Object>> rows) {
        return new ArrayList<>(rows.subList(0, Math.min(3, rows.size())));
    }
}
