package com.talvovan.voice.server;

// Stand-in for the app's backend (not part of the app): voice rooms — lists and discovery,
// create, enter (password rooms), info, topic/notice, lock, family, managers, kicked and muted
// users, mic seats, PK, turntable, shares, emoticons, public-chat words and music.

import com.talvovan.voice.server.ApiServer.Fail;
import com.talvovan.voice.server.ApiServer.Req;
import com.talvovan.voice.server.State.Room;
import com.talvovan.voice.server.State.Seat;
import com.talvovan.voice.server.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.talvovan.voice.server.ApiServer.deny;
import static com.talvovan.voice.server.ApiServer.map;
import static com.talvovan.voice.server.ApiServer.o;
import static com.talvovan.voice.server.ApiServer.with;
import static com.talvovan.voice.server.ApiServer.ok;
import static com.talvovan.voice.server.ApiServer.page;

class RoomApi {

    /** The gold a tier costs from the standard one; the upgrade screen shows 7000 from tier 2 to 3. */
    private static final int[] LEVEL_PRICE = {0, 0, 1000, 8000};
    /** The turntable's round length (s), as AdventuresWidget counts it. */
    private static final int ROUND = 60;
    private static final String[] BANNED = {"badword", "spam"};

    private final ApiServer s;
    private final State st;
    /** Room id -> the start (s) of its turntable's last round. */
    private final Map<Integer, Long> rounds = new java.util.HashMap<>();

    RoomApi(ApiServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        // ---- discovery
        s.open("GET", "/api/banners", r -> page(r, "banners", map(st.banners, b -> !r.params.containsKey("type")
                    || b.get("type").equals(r.intOr("type", 0)), b -> b)));
        s.open("GET", "/api/banners/click", r -> {
            State.find(st.banners, r.id());
            st.bannerClicks.merge(r.id(), 1, Integer::sum);
            return ok("");
        });
        s.open("GET", "/api/rooms/all", r -> roomList(r));
        s.open("GET", "/api/rooms", r -> roomList(r));
        s.open("GET", "/api/room_labels", r -> ok("", "room_labels", st.labels));
        s.user("GET", "/api/rooms/interest", r -> {
            List<Room> list = sorted(Comparator.comparingInt((Room x) -> -x.online.size()));
            list.removeIf(x -> x.ownerId == r.me().id);
            return ok("", "rooms", briefs(list.subList(0, Math.min(6, list.size()))));
        });
        s.user("GET", "/api/rooms/hot_rank_list", r -> {
            long since = since(r.str("list_type"));
            List<Map<String, Object>> list = map(st.rooms.values(), x -> with(st.roomBrief(x), "rank_value",
                    String.valueOf(st.giftLog.stream().filter(g -> g[3] == x.id && g[0] >= since).mapToLong(g -> g[4]).sum())));
            list.sort(Comparator.comparingLong(m -> -Long.parseLong((String) m.get("rank_value"))));
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("rank", i + 1);
            }
            return page(r, "rooms", list);
        });
        s.user("GET", "/api/users/follow_rooms", r -> page(r, "rooms", map(st.rooms.values(),
                x -> x.followers.contains(r.me().id), st::roomBrief)));
        s.user("GET", "/api/users/family_rooms", r -> page(r, "rooms", map(st.rooms.values(), x -> x.family.containsKey(r.me().id)
                    || x.ownerId == r.me().id, st::roomBrief)));
        s.user("GET", "/api/rooms/signaling_key", r -> ok("", "app_id", "local", "signaling_key", "sig-" + r.me().id,
                "channel_key", "key-" + r.me().roomId + "-" + r.me().id));

        // ---- create, enter, info
        s.user("POST", "/api/rooms/quickly_create", r -> {
            int level = Math.max(1, Math.min(3, r.intOr("room_seat_level", 1)));
            deny(st.ownRoomId(r.me()) != 0, "you already have a room");
            pay(r.me(), LEVEL_PRICE[level]);
            Room room = st.newRoom(r.me(), level);
            return ok("", "id", room.id, "channel_name", "room_" + room.id);
        });
        s.user("POST", "/api/rooms/create", r -> {
            deny(st.ownRoomId(r.me()) != 0, "you already have a room");
            Room room = st.newRoom(r.me(), 1);
            room.name = r.need("name");
            room.topic = r.str("topic");
            room.countryId = r.intOr("country_id", room.countryId);
            room.labelId = r.intOr("room_label_id", 0);
            room.image = r.fileUrl("image_file") == null ? "" : r.fileUrl("image_file");
            return ok("", "id", room.id, "channel_name", "room_" + room.id);
        });
        s.user("POST", "/api/rooms/update", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            room.name = r.params.getOrDefault("name", room.name);
            room.topic = r.params.getOrDefault("topic", room.topic);
            room.topicDescription = r.params.getOrDefault("topic_description", room.topicDescription);
            room.labelId = r.intOr("room_label_id", room.labelId);
            room.countryId = r.intOr("country_id", room.countryId);
            room.applyGold = r.intOr("apply_i_gold", room.applyGold);
            room.canUpSeat = r.intOr("can_up_seat", room.canUpSeat);
            if (r.fileUrl("image_file") != null) {
                room.image = r.fileUrl("image_file");
            }
            return ok("saved", "name", room.name, "topic", room.topic, "topic_description", room.topicDescription,
                    "image_url", room.image, "image_small_url", room.image, "image_big_url", room.image,
                    "country_image_url", st.countryOf(room.countryId).get("image_url"));
        });
        s.user("GET", "/api/rooms/basic_info", r -> {
            Room room = st.room(r.id());
            return ok("", "id", room.id, "uid", st.user(room.ownerId).uid, "name", room.name, "channel_name", "room_" + room.id,
                    "topic", room.topic, "topic_description", room.topicDescription, "lock", room.password != null,
                    "image_url", room.image, "image_small_url", room.image, "room_label_id", room.labelId,
                    "room_label_name", st.labelName(room.labelId), "country_image_url", st.countryOf(room.countryId).get("image_url"),
                    "apply_i_gold", room.applyGold, "can_up_seat", room.canUpSeat, "is_follow", room.followers.contains(r.me().id),
                    "is_family", room.family.containsKey(r.me().id), "family_user_num", room.family.size(),
                    "level", st.level(room.hot), "family_bonus",
                    room.bonusDays.contains(r.me().id + "@" + State.today()) ? 0 : 10 * st.level(room.hot));
        });
        s.user("POST", "/api/rooms/enter", r -> {
            Room room = enter(r);
            return ok("", "id", room.id, "channel_name", "room_" + room.id);
        });
        // the app opens a room without entering it first (its owner's new room, a link app://rooms/detail?id=N)
        s.user("POST", "/api/rooms/detail", r -> st.roomDetail(st.room(r.id()).online.contains(r.me().id)
                ? st.room(r.id()) : enter(r), r.me()));
        s.user("POST", "/api/rooms/exit", r -> {
            st.leaveRoom(r.me());
            return ok("");
        });
        s.user("POST", "/api/rooms/minimize_room", r -> ok(""));
        s.user("GET", "/api/rooms/activities", r -> {
            Room room = st.room(r.id());
            List<Map<String, Object>> acts = new ArrayList<>();
            if (room.turntable) {
                acts.add(o("title", "Turntable", "url", "app://turntable", "icon", "", "num", room.online.size()));
            }
            return ok("", "activities", acts);
        });
        s.user("POST", "/api/rooms/follow", r -> {
            Room room = st.room(r.id());
            boolean now = room.followers.add(r.me().id) || !room.followers.remove(r.me().id);
            return ok(now ? "followed" : "unfollowed", "is_follow", now);
        });
        s.user("POST", "/api/rooms/update_topic", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            room.topic = r.str("topic");
            room.topicDescription = r.params.getOrDefault("topic_description", room.topicDescription);
            // the notice banner shows ext (GiftLightsB): who changed it, in which room
            User owner = st.user(room.ownerId);
            s.pushRoom(room, o("action", "room_notice", "room_id", room.id, "user_id", r.me().id, "content", room.topic,
                    "channel_name", "room_" + room.id, "expire_time", 10, "client_url", "app://rooms/detail?id=" + room.id,
                    "ext", o("sender_id", r.me().id, "sender_nickname", r.me().nickname, "sender_avatar_url", r.me().avatar,
                            "room_id", room.id, "room_uid", owner.uid)));
            return ok("saved", "topic", room.topic, "topic_description", room.topicDescription);
        });
        s.user("POST", "/api/rooms/upgrade_room_seat", r -> {
            Room room = st.room(r.id());
            int level = r.intOr("type", 1);
            deny(room.ownerId != r.me().id || level <= room.seatLevel || level > 3, "this upgrade is not possible");
            pay(r.me(), LEVEL_PRICE[level] - LEVEL_PRICE[room.seatLevel]);
            // the seats the new tier opens: the open room's grid already holds them, shown shut
            int[] ids = room.seats.stream().filter(x -> x.rank > State.openSeats(room.seatLevel)
                    && x.rank <= State.openSeats(level)).mapToInt(x -> x.id).toArray();
            room.seatLevel = level;
            s.pushRoom(room, o("action", "upgrade_room_seat", "room_id", room.id, "room_seat_level", level, "room_seat_ids", ids));
            return ok("upgraded", "room_seat_ids", ids);
        });

        // ---- lock, chat switches, themes
        s.user("POST", "/api/rooms/lock_expire_at", r -> {
            Room room = st.room(r.id());
            return ok("", "can_lock", room.lockExpireAt > State.now(), "expire_at", room.lockExpireAt);
        });
        s.user("POST", "/api/rooms/lock", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            deny(room.lockExpireAt <= State.now(), "buy a room lock first");
            room.password = r.need("password");
            return ok("the room is locked");
        });
        s.user("POST", "/api/rooms/unlock", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            room.password = null;
            return ok("the room is open");
        });
        s.user("POST", "/api/rooms/open_chat", r -> chatSwitch(r, true));
        s.user("POST", "/api/rooms/close_chat", r -> chatSwitch(r, false));
        s.user("POST", "/api/rooms/set_theme", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            int theme = r.intOr("room_theme_id", 0);
            deny(!st.user(room.ownerId).themes.contains(theme) && !r.me().themes.contains(theme), "buy this theme first");
            room.themeId = theme;
            return ok("", "theme_image_url", State.find(st.themes, theme).get("theme_image_url"));
        });
        s.user("POST", "/api/rooms/close_theme", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            room.themeId = 0;
            return ok("", "theme_image_url", "");
        });

        // ---- family
        s.user("GET", "/api/rooms/apply_family_confirm", r -> {
            Room room = st.room(r.id());
            return ok(room.applyGold > 0 ? "Joining this room's family costs " + room.applyGold + " gold" : "Join this room's family?");
        });
        s.user("POST", "/api/rooms/apply_family", r -> {
            Room room = st.room(r.id() > 0 ? r.id() : r.me().roomId);
            deny(room.family.containsKey(r.me().id) || room.ownerId == r.me().id, "you are already in this family");
            pay(r.me(), room.applyGold);
            st.user(room.ownerId).gold += room.applyGold;
            room.family.put(r.me().id, State.now());
            return ok("you joined the family");
        });
        s.user("POST", "/api/rooms/exit_family", r -> {
            Room room = st.room(r.id() > 0 ? r.id() : st.ownRoomId(r.me()));
            int who = r.intOr("user_id", 0) > 0 ? r.intOr("user_id", 0) : r.me().id;
            if (who != r.me().id) {
                st.mustManage(room, r.me());
            }
            room.family.remove(who);
            room.managers.remove(who);
            return ok("removed from the family");
        });
        s.user("GET", "/api/rooms/family", r -> {
            Room room = st.room(r.id() > 0 ? r.id() : st.ownRoomId(r.me()));
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(liveUser(room, st.user(room.ownerId)));
            for (Map.Entry<Integer, Long> e : room.family.entrySet()) {
                Map<String, Object> m = liveUser(room, st.user(e.getKey()));
                m.put("apply_family_time", java.time.Instant.ofEpochSecond(e.getValue()).toString().substring(0, 10));
                list.add(m);
            }
            return page(r, "users", list, "family_total", String.valueOf(list.size()));
        });
        s.user("GET", "/api/rooms/family_search", r -> {
            Room room = st.room(st.ownRoomId(r.me()) > 0 ? st.ownRoomId(r.me()) : r.me().roomId);
            String k = r.str("keywords").toLowerCase();
            return ok("", "users", map(st.users.values(), u -> !k.isEmpty() && (u.nickname.toLowerCase().contains(k)
                    || String.valueOf(u.uid).equals(k)), u -> liveUser(room, u)));
        });
        s.user("POST", "/api/rooms/receive_room_bonus", r -> {
            Room room = st.room(r.id());
            deny(room.ownerId != r.me().id && !room.family.containsKey(r.me().id), "only the family may claim the bonus");
            deny(!room.bonusDays.add(r.me().id + "@" + State.today()), "already claimed today");
            int bonus = 10 * st.level(room.hot);
            r.me().gold += bonus;
            return ok("you received " + bonus + " gold");
        });

        // ---- users of a room, managers, kicked and muted
        s.user("GET", "/api/rooms/users", r -> {
            Room room = st.room(r.id());
            return page(r, "users", map(room.online, id -> liveUser(room, st.user(id))));
        });
        s.user("GET", "/api/rooms/inviting_users", r -> {
            Room room = st.room(r.id());
            return page(r, "users", map(room.online, id -> st.user(id).seatId == 0, id -> liveUser(room, st.user(id))));
        });
        s.user("GET", "/api/rooms/managers", r -> {
            Room room = st.room(r.id());
            List<Map<String, Object>> list = map(room.managers.keySet(), id -> liveUser(room, st.user(id)));
            return ok("", "users", list, "managers", list);
        });
        s.user("POST", "/api/rooms/add_manager", r -> {
            Room room = st.room(r.id());
            deny(room.ownerId != r.me().id, "only the owner may add managers");
            User u = st.user(r.intOr("user_id", 0));
            int hours = r.intOr("duration", -1);
            long deadline = hours <= 0 ? 0 : State.now() + hours * 3600L;
            room.managers.put(u.id, deadline);
            return ok("added", "user_id", u.id, "uid", u.uid, "nickname", u.nickname, "avatar_url", u.avatar,
                    "avatar_small_url", u.avatar, "sex", u.sex, "is_permanent", deadline == 0, "deadline", deadline);
        });
        s.user("POST", "/api/rooms/delete_manager", r -> {
            Room room = st.room(r.id());
            deny(room.ownerId != r.me().id, "only the owner may remove managers");
            room.managers.remove(r.intOr("user_id", 0));
            return ok("removed");
        });
        s.user("POST", "/api/rooms/kicking", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            User u = st.user(r.intOr("user_id", 0));
            deny(st.role(room, u.id) == 5 || u == r.me(), "this user cannot be removed");
            int time = r.intOr("time", 600);
            room.kicked.put(u.id, State.now() + (time > 0 ? time : 600));
            if (u.roomId == room.id) {
                st.leaveRoom(u);
            }
            Map<String, Object> ev = o("action", "exit_room", "room_id", room.id, "user_id", u.id, "nickname", u.nickname,
                    "channel_name", "room_" + room.id, "proxy_id", r.me().id, "expire_time", time);
            s.push(u.id, ev);
            s.pushRoom(room, ev);
            Map<String, Object> m = st.roomDetail(room, r.me());
            m.put("error_reason", u.nickname + " was removed");
            return m;
        });
        s.user("GET", "/api/rooms/forbid_enter_room_list", r -> {
            Room room = st.room(r.id());
            return page(r, "users", map(room.kicked.entrySet(), e -> e.getValue() > State.now(),
                    e -> liveUser(room, st.user(e.getKey()))));
        });
        s.user("POST", "/api/rooms/del_forbid_enter_room_user", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            room.kicked.remove(r.intOr("user_id", 0));
            return ok("removed from the list");
        });
        s.user("POST", "/api/rooms/close_user_chat", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            room.muted.add(st.user(r.intOr("user_id", 0)).id);
            return ok("muted");
        });
        s.user("POST", "/api/rooms/open_user_chat", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            room.muted.remove(r.intOr("user_id", 0));
            return ok("unmuted");
        });
        s.user("GET", "/api/rooms/close_chat_users", r -> {
            Room room = st.room(r.id());
            return page(r, "users", map(room.muted, id -> liveUser(room, st.user(id))));
        });

        // ---- seats
        s.user("POST", "/api/users/set_microphone", r -> {
            r.me().microphone = Boolean.parseBoolean(r.need("microphone"));
            return ok("");
        });
        s.user("POST", "/api/room_seats/up", r -> {
            Seat seat = st.seat(r.id());
            Room room = st.room(seat.roomId);
            User u = r.intOr("user_id", 0) > 0 ? st.user(r.intOr("user_id", 0)) : r.me();
            boolean invited = r.intOr("is_inviting", 0) == 1 && seat.invitedUserId == u.id;
            if (u != r.me()) {
                st.mustManage(room, r.me());
            } else if (room.canUpSeat == 1 && st.role(room, u.id) == 0 && !invited) {
                throw new Fail(-1, -2, "join the room family first");
            }
            deny(seat.rank > State.openSeats(room.seatLevel), "upgrade the room to open this seat");
            deny(seat.status == 0 && !invited && !st.canManage(room, r.me()), "this seat is locked");
            deny(seat.userId != 0 && seat.userId != u.id, "this seat is taken");
            deny(u.roomId != room.id, "enter the room first");
            st.leaveSeat(u);
            seat.userId = u.id;
            seat.invitedUserId = 0;
            u.seatId = seat.id;
            Map<String, Object> m = st.seatMap(seat);
            s.pushRoom(room, o("action", "up", "room_id", room.id, "user_id", u.id, "nickname", u.nickname,
                    "avatar_small_url", u.avatar, "sex", u.sex, "channel_name", "room_" + room.id, "room_seat", m));
            return m;
        });
        s.user("POST", "/api/room_seats/down", r -> {
            Seat seat = st.seat(r.id());
            Room room = st.room(seat.roomId);
            int who = r.intOr("user_id", 0) > 0 ? r.intOr("user_id", 0) : r.me().id;
            if (who != r.me().id) {
                st.mustManage(room, r.me());
            }
            deny(seat.userId != who, "this user is not on the seat");
            st.leaveSeat(st.user(who));
            Map<String, Object> m = st.seatMap(seat);
            s.pushRoom(room, o("action", "down", "room_id", room.id, "user_id", who, "proxy_id", r.me().id,
                    "channel_name", "room_" + room.id, "room_seat", m));
            return m;
        });
        s.user("POST", "/api/room_seats/close", r -> seatChange(r, x -> {
            deny(x.userId != 0, "take the user off the seat first");
            x.status = 0;
        }));
        s.user("POST", "/api/room_seats/open", r -> seatChange(r, x -> x.status = 1));
        s.user("POST", "/api/room_seats/close_microphone", r -> seatChange(r, x -> x.microphone = false));
        s.user("POST", "/api/room_seats/open_microphone", r -> seatChange(r, x -> x.microphone = true));
        s.user("POST", "/api/room_seats/open_music_permission", r -> seatChange(r, x -> x.canPlayMusic = true));
        s.user("POST", "/api/room_seats/close_music_permission", r -> seatChange(r, x -> x.canPlayMusic = false));
        s.user("POST", "/api/room_seats/invite_users_lock", r -> {
            Seat seat = st.seat(r.id());
            st.mustManage(st.room(seat.roomId), r.me());
            deny(seat.userId != 0, "this seat is taken");
            seat.invitedUserId = st.user(r.intOr("user_id", 0)).id;
            return ok("the seat is held for the invited user");
        });
        s.user("POST", "/api/room_seats/check_up", r -> {
            Room room = st.room(r.intOr("room_id", 0));
            User u = st.user(r.intOr("user_id", 0));
            Seat seat = st.seats.get(u.seatId);
            boolean in = seat != null && seat.roomId == room.id;
            return ok("", "in_seat", in, "room_seat", in ? st.seatMap(seat) : null);
        });

        // ---- PK, turntable, shares, emoticons, words
        s.user("POST", "/api/rooms/initiate_pk", r -> {
            Room room = st.room(r.id());
            st.mustManage(room, r.me());
            User left = st.user(r.intOr("left_pk_user_id", 0));
            User right = st.user(r.intOr("right_pk_user_id", 0));
            long now = State.now();
            Map<String, Object> pk = o("id", st.nextId(), "created_at", now, "expire_at", now + r.intOr("pk_time", 300),
                    "pk_type", r.need("pk_type"), "current_user_id", r.me().id, "current_user_nickname", r.me().nickname,
                    "left_pk_user", pkUser(left), "right_pk_user", pkUser(right),
                    "created_at_text", java.time.Instant.ofEpochSecond(now).toString().substring(0, 16));
            room.pks.add(0, pk);
            s.pushRoom(room, o("action", "pk", "room_id", room.id, "pk_history", scored(st, room, pk)));
            return scored(st, room, pk);
        });
        s.user("GET", "/api/rooms/pk_histories", r -> {
            Room room = st.room(r.id());
            return page(r, "pk_histories", map(room.pks, pk -> scored(st, room, pk)));
        });
        s.user("GET", "/api/turntable_game", r -> turntable(r, true));
        s.user("GET", "/api/turntable_game/close", r -> turntable(r, false));
        s.user("GET", "/api/turntable_game/status", r -> {
            // 1 and the seconds left while a round runs, 0 between rounds
            long left = roundLeft(st.rooms.get(r.me().roomId));
            return ok("", "game_status", left > 0 ? 1 : 0, "time", left);
        });
        s.user("GET", "/api/turntable_game/start", r -> {
            // play_status (AdventuresWidget): 0 spun, 1 refused with the reason, 3 a round is running
            Room room = st.rooms.get(r.me().roomId);
            if (room == null || !room.turntable) {
                return ok("the turntable is not open", "play_status", 1);
            }
            List<Integer> seated = new ArrayList<>();
            room.seats.forEach(x -> {
                if (x.userId != 0) {
                    seated.add(x.userId);
                }
            });
            if (!seated.contains(r.me().id)) {
                return ok("take a seat to play", "play_status", 1);
            }
            if (roundLeft(room) > 0) {
                return ok("a round is running", "play_status", 3);
            }
            rounds.put(room.id, State.now());
            java.util.Random random = new java.util.Random();
            int winner = seated.get(random.nextInt(seated.size()));
            // the wheel has six prizes, table 0 to 5
            return ok("", "play_status", 0, "win", o("action", "turntable", "user_id", winner, "table_no", random.nextInt(6),
                    "msg", st.user(winner).nickname + " won"));
        });
        s.user("POST", "/api/shares/detail", r -> {
            int id = st.nextId();
            Room room = st.rooms.get(r.intOr("room_id", 0));
            st.shares.add(o("id", id, "user_id", r.me().id, "room_id", r.intOr("room_id", 0), "type", r.intOr("type", 0)));
            // a room card's tap reads the room from the link's ?id=
            return ok("", "id", id, "share_history_id", id, "url", s.url() + "/m/rooms?id=" + r.intOr("room_id", 0),
                    "title", room == null ? "Join me" : room.name, "description", room == null ? "" : room.topic,
                    "image_url", room == null ? "" : room.image);
        });
        s.user("POST", "/api/shares/result", r -> {
            for (Map<String, Object> sh : st.shares) {
                if (sh.get("id").equals(r.intOr("share_history_id", 0))) {
                    sh.put("status", r.intOr("status", 0));
                    return ok("");
                }
            }
            throw new Fail(-1, -1, "no such share");
        });
        s.user("GET", "/api/emoticon_images", r -> {
            String type = r.str("type");
            return ok("", "emoticon_images", map(st.emojis, e -> type.isEmpty() || type.equals("group_chat")
                    || e.get("type").equals(type) || e.get("type").equals("game"), e -> e));
        });
        s.user("GET", "/api/emoticon_images/send_game_emoticon", r -> ok(""));
        s.user("POST", "/api/chats/check_word", r -> {
            Room room = st.rooms.get(r.me().roomId);
            deny(room != null && (!room.chat || room.muted.contains(r.me().id)) && !st.canManage(room, r.me()),
                    "you cannot speak in this room now");
            String img = r.fileUrl("image");
            return ok("", "word", filter(r.str("word")), "image_url", img, "image_small_url", img, "image_big_url", img);
        });

        // ---- music
        s.user("GET", "/api/musics", r -> {
            String k = r.str("search_name").toLowerCase();
            return page(r, "musics", map(st.musics, m -> k.isEmpty() ? !r.params.containsKey("hot") || m.get("hot").equals(1)
                    : (m.get("name") + " " + m.get("singer_name")).toLowerCase().contains(k), m -> music(m, r.me())));
        });
        s.user("POST", "/api/musics/down", r -> {
            State.find(st.musics, r.id());
            if (!r.me().musics.contains(r.id())) {
                r.me().musics.add(r.id());
            }
            return ok("added to my music");
        });
        s.user("DELETE", "/api/musics/delete", r -> {
            r.me().musics.remove((Integer) r.id());
            return ok("deleted");
        });
        s.user("GET", "/api/users/musics", r -> page(r, "musics", map(r.me().musics, id -> music(State.find(st.musics, id), r.me()))));
        s.user("GET", "/api/audio_chapters", r -> page(r, "audio_chapters", new ArrayList<>()));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The user enters room id: refused while kicked, and for a locked room without its password. */
    private Room enter(Req r) {
        Room room = st.room(r.id());
        User me = r.me();
        Long until = room.kicked.get(me.id);
        deny(until != null && until > State.now(), "you were removed from this room; try again later");
        if (room.password != null && !st.canManage(room, me) && !room.password.equals(r.str("password"))) {
            throw new Fail(-1, -400, r.str("password").isEmpty() ? "this room is locked" : "wrong password");
        }
        if (me.roomId != room.id) {
            st.leaveRoom(me);
        }
        me.roomId = room.id;
        room.online.add(me.id);
        room.lastAt = State.now();
        return room;
    }

    private Map<String, Object> roomList(Req r) {
        int country = r.intOr("country_id", 0);
        int label = r.intOr("room_label_id", 0);
        List<Room> list = new ArrayList<>();
        for (Room x : st.rooms.values()) {
            if ((country == 0 || x.countryId == country) && (label == 0 || x.labelId == label)) {
                list.add(x);
            }
        }
        if (r.intOr("new", 0) == 1) {
            list.sort(Comparator.comparingLong(x -> -x.createdAt));
        } else {
            list.sort(Comparator.comparingInt((Room x) -> -x.online.size()).thenComparingInt(x -> -x.hot));
        }
        Map<String, Object> m = page(r, "rooms", briefs(list));
        if (r.user != null && st.rooms.get(r.user.roomId) != null) {
            m.put("current_room", st.roomBrief(st.rooms.get(r.user.roomId)));
        }
        return m;
    }

    private List<Room> sorted(Comparator<Room> c) {
        List<Room> list = new ArrayList<>(st.rooms.values());
        list.sort(c);
        return list;
    }

    private List<Map<String, Object>> briefs(List<Room> rooms) {
        return map(rooms, st::roomBrief);
    }

    /** The start of a rank period (hour, day, week, month), 0 for all time. */
    static long since(String listType) {
        long span = java.util.Map.of("hour", 3600L, "day", 86400L, "week", 7 * 86400L, "month", 30 * 86400L).getOrDefault(listType, 0L);
        return span == 0 ? 0 : State.now() - span;
    }

    static void pay(User u, int gold) {
        if (u.gold < gold) {
            throw new Fail(-2, -2, "not enough gold"); // the shop presenters read error, the others error_code
        }
        u.gold -= gold;
    }

    /** The seconds left of the room's running turntable round, 0 when none runs. */
    private long roundLeft(Room room) {
        Long start = room == null || !room.turntable ? null : rounds.get(room.id);
        return start == null ? 0 : Math.max(0, start + ROUND - State.now());
    }

    private Map<String, Object> liveUser(Room room, User u) {
        Map<String, Object> m = st.brief(u, null);
        m.put("user_role", st.role(room, u.id));
        Long deadline = room.managers.get(u.id);
        with(m, "is_permanent", deadline != null && deadline == 0, "deadline", deadline == null ? 0 : deadline,
                "room_seat_id", u.roomId == room.id ? u.seatId : 0);
        return m;
    }

    private Map<String, Object> chatSwitch(Req r, boolean open) {
        Room room = st.room(r.id());
        st.mustManage(room, r.me());
        room.chat = open;
        return ok(open ? "public chat is open" : "public chat is closed");
    }

    private Map<String, Object> seatChange(Req r, java.util.function.Consumer<Seat> change) {
        Seat seat = st.seat(r.id());
        st.mustManage(st.room(seat.roomId), r.me());
        change.accept(seat);
        return st.seatMap(seat);
    }

    private Map<String, Object> turntable(Req r, boolean open) {
        Room room = st.room(r.me().roomId);
        st.mustManage(room, r.me());
        room.turntable = open;
        rounds.remove(room.id);
        return ok(open ? "the turntable is open" : "the turntable is closed");
    }

    private Map<String, Object> pkUser(User u) {
        return o("id", u.id, "nickname", u.nickname, "avatar_small_url", u.avatar);
    }

    /**
     * The PK with each side's score: the gifts it got in the room while the PK ran, in gold
     * (send_gift_amount) or in senders (send_gift_user).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> scored(State st, Room room, Map<String, Object> pk) {
        Map<String, Object> m = new java.util.LinkedHashMap<>(pk);
        for (String side : new String[]{"left_pk_user", "right_pk_user"}) {
            Map<String, Object> user = new java.util.LinkedHashMap<>((Map<String, Object>) pk.get(side));
            int id = (Integer) user.get("id");
            List<long[]> gifts = new ArrayList<>();
            st.giftLog.forEach(g -> {
                if (g[3] == room.id && g[2] == id && g[0] >= (Long) pk.get("created_at") && g[0] <= (Long) pk.get("expire_at")) {
                    gifts.add(g);
                }
            });
            user.put("score", "send_gift_user".equals(pk.get("pk_type")) ? gifts.stream().mapToLong(g -> g[1]).distinct().count()
                    : gifts.stream().mapToLong(g -> g[4]).sum());
            m.put(side, user);
        }
        return m;
    }

    private Map<String, Object> music(Map<String, Object> m, User me) {
        Map<String, Object> x = new java.util.LinkedHashMap<>(m);
        with(x, "user_id", me.id, "user_name", me.nickname,
                "file_url", s.url() + "/files/music-" + m.get("id") + ".mp3",
                "type", me.musics.contains(((Number) m.get("id")).intValue()) ? 1 : 0);
        return x;
    }

    private static String filter(String word) {
        for (String b : BANNED) {
            word = word.replaceAll("(?i)" + b, "***");
        }
        return word;
    }
}
