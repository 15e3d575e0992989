/*
 * Keeps all data in memory and turns it into reply maps: the constructor fills the catalogue lists
 * and the gift map, then creates two built-in users. Users, rooms, seats and chats draw their ids
 * from one shared counter, lookups by id pass a missing entry to ApiServer.deny, and the methods
 * at the end build the key/value maps that replies carry.
 */
package com.talvovan.voice.server;

// Stand-in for the app's backend (not part of the app): everything the stand-in holds, in
// memory, and how it is shown in replies (the JSON keys of the app's protocol classes).

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.talvovan.voice.server.ApiServer.o;
import static com.talvovan.voice.server.ApiServer.with;

public class State {

    private final SecureRandom random = new SecureRandom();
    private final ApiServer server;
    private int nextId = 1;

    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, Device> devices = new HashMap<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Code> codes = new HashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<Integer, Seat> seats = new HashMap<>();
    public final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final List<Chat> chats = new ArrayList<>();
    public final Map<Integer, Call> calls = new LinkedHashMap<>();
    public final Map<String, GameInvite> invites = new HashMap<>();
    public final List<Map<String, Object>> shares = new ArrayList<>();
    public final List<String> errorReports = new ArrayList<>();
    /** Every gift sent: {time (s), sender id, receiver id, room id, gold value}; the ranks are computed from it. */
    public final List<long[]> giftLog = new ArrayList<>();
    public final Map<Integer, Integer> bannerClicks = new HashMap<>();
    public final Set<Integer> matchQueue = new LinkedHashSet<>();
    /** Catalogues: {id, name, ...} rows the endpoints list and look up. */
    public final List<Map<String, Object>> countries = new ArrayList<>();
    public final List<Map<String, Object>> labels = new ArrayList<>();
    public final List<Map<String, Object>> themes = new ArrayList<>();
    public final List<Map<String, Object>> musics = new ArrayList<>();
    public final List<Map<String, Object>> games = new ArrayList<>();
    public final List<Map<String, Object>> peerages = new ArrayList<>();
    public final List<Map<String, Object>> medals = new ArrayList<>();
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> emojis = new ArrayList<>();
    public final int systemUserId;
    public int latestVersionCode = 3;
    public String latestVersionName = "1.1.0";
    public final int serviceUserId;

    State(ApiServer server) {
        this.server = server;
        String[][] c = {{"United States", "1"}, {"United Kingdom", "44"}, {"India", "91"},
                {"Saudi Arabia", "966"}, {"Egypt", "20"}, {"Turkey", "90"}, {"Indonesia", "62"}};
        for (String[] r : c) {
            countries.add(o("id", countries.size() + 1, "name", r[0], "area_code", Integer.parseInt(r[1]),
                    "image_url", "", "image_small_url", "", "texting", true));
        }
        for (String l : new String[]{"Chat", "Music", "Games", "Friends", "Stories"}) {
            labels.add(o("id", labels.size() + 1, "label_name", l));
        }
        String[][] g = {{"Rose", "10", "1"}, {"Heart", "50", "1"}, {"Crown", "500", "1"}, {"Rocket", "2000", "1"},
                {"Sports car", "3000", "2"}, {"Room lock", "200", "3"}, {"Gold frame", "800", "4"}};
        for (String[] r : g) {
            Gift x = new Gift(gifts.size() + 1, r[0], Integer.parseInt(r[1]), Integer.parseInt(r[2]));
            gifts.put(x.id, x);
        }
        for (String t : new String[]{"Night sky", "Garden", "Palace"}) {
            themes.add(o("id", themes.size() + 1, "name", t, "amount", 300 * (themes.size() + 1), "pay_type", "i_gold",
                    "expire_day", 30, "icon_url", "", "theme_image_url", "", "status", 1, "can_buy", true));
        }
        for (String m : new String[]{"Morning song", "Evening song", "Desert wind", "City lights"}) {
            musics.add(o("id", musics.size() + 1, "name", m, "singer_name", "Band " + (musics.size() + 1),
                    "file_size", "3.2M", "file_url", "", "hot", musics.size() < 2 ? 1 : 0));
        }
        for (String m : new String[]{"Dice duel", "Ludo", "Quiz"}) {
            games.add(o("id", games.size() + 1, "name", m, "icon_url", "", "icon_small_url", "",
                    "desc", m + " for two", "is_hot", games.size() < 2 ? 1 : 0, "url", "", "rule_text", "Win more rounds"));
        }
        String[] p = {"Knight", "Baron", "Viscount", "Earl", "Marquis", "Duke", "King"};
        for (int i = 0; i < p.length; i++) {
            peerages.add(o("id", i + 1, "level", i + 1, "name", p[i], "peerage_name", p[i], "diamond", 1000 * (i + 1),
                    "crystals", 0, "avatar_url", ""));
        }
        String[] md = {"Gift giver", "Popular", "Loyal"};
        for (int i = 0; i < md.length; i++) {
            medals.add(o("id", i + 1, "type", i + 1, "name", md[i], "level", 1, "description", md[i] + " medal",
                    "image_url", "", "image_small_url", "", "image_big_url", ""));
        }
        banners.add(o("id", 1, "type", 1, "image_url", "", "image_small_url", "", "url", "url://m/products"));
        banners.add(o("id", 2, "type", 5, "image_url", "", "image_small_url", "", "url", "url://m/gold_works"));
        for (String e : new String[]{"smile", "dice", "mora"}) {
            emojis.add(o("id", emojis.size() + 1, "name", e, "code", "[" + e + "]", "image_url", "",
                    "dynamic_image_url", "", "duration", 2, "type", emojis.size() == 0 ? "room" : "game"));
        }
        User sys = newUser();
        sys.nickname = "System";
        systemUserId = sys.id;
        User service = newUser();
        service.nickname = "Customer service";
        serviceUserId = service.id;
    }

    // ---- entities ------------------------------------------------------------------------

    public static class Session {
        public String sid, deviceId;
        public int userId;
    }

    public static class Device {
        public String id;
        public Map<String, String> fields = new HashMap<>();
    }

    public static class Code {
        public String code, token, type;
    }

    public static class User {
        public int id, uid;
        public String loginName = "", email = "", mobile = "", password = "", nickname = "", monologue = "",
                avatar = "", imPassword;
        public int sex = 1, age, height, countryId, areaCode;
        public long birthday;
        public int gold, diamond, charm, wealth, peerage;
        public boolean microphone = true;
        public String clientStatus = "1", pushToken = "", googlePushToken = "";
        public long createdAt = now();
        public int roomId, seatId;
        public final Map<String, String> thirdIds = new HashMap<>();
        public final Set<Integer> following = new LinkedHashSet<>();
        public final Set<Integer> friends = new LinkedHashSet<>();
        public final Map<Integer, String> friendRequests = new LinkedHashMap<>();
        public final Map<Integer, Integer> backpack = new LinkedHashMap<>();
        public final Map<Integer, Long> owned = new LinkedHashMap<>();
        public final Map<Integer, Integer> received = new LinkedHashMap<>();
        public int carInUse;
        public final Set<Integer> themes = new LinkedHashSet<>();
        public final List<Integer> musics = new ArrayList<>();
        public final Set<String> signDays = new LinkedHashSet<>();
        public final List<Map<String, Object>> albums = new ArrayList<>();
        public final Set<Integer> shieldFeeds = new LinkedHashSet<>();
        public final Set<Integer> shielded = new LinkedHashSet<>();
        public final Set<Integer> disturbed = new LinkedHashSet<>();
        public final Map<Integer, Integer> medalsWorn = new LinkedHashMap<>();
        public final Set<Integer> hidden = new LinkedHashSet<>();
    }

    public static class Room {
        public int id, ownerId;
        public String name = "", topic = "", topicDescription = "", image = "";
        public int labelId, countryId;
        public String password;
        public boolean chat = true;
        public int themeId, seatLevel = 1, applyGold, canUpSeat, hot; // canUpSeat: 0 everyone, 1 family only
        public long createdAt = now(), lastAt = now(), lockExpireAt;
        public boolean turntable;
        public final List<Seat> seats = new ArrayList<>();
        public final Map<Integer, Long> managers = new LinkedHashMap<>();
        public final Map<Integer, Long> family = new LinkedHashMap<>();
        public final Set<Integer> online = new LinkedHashSet<>();
        public final Map<Integer, Long> kicked = new LinkedHashMap<>();
        public final Set<Integer> muted = new LinkedHashSet<>();
        public final Set<Integer> followers = new LinkedHashSet<>();
        public final List<Map<String, Object>> pks = new ArrayList<>();
        public final Set<String> bonusDays = new LinkedHashSet<>();
    }

    public static class Seat {
        public int id, roomId, rank, userId, status = 1;
        public boolean microphone = true, canPlayMusic;
        public int invitedUserId;
    }

    /** A catalogue item; type 1 gift, 2 car, 3 room lock, 4 mic frame (the app's gift_type). */
    public static class Gift {
        public final int id, amount, type;
        public final String name;
        public String payType = "i_gold";

        Gift(int id, String name, int amount, int type) {
            this.id = id;
            this.name = name;
            this.amount = amount;
            this.type = type;
        }
    }

    public static class Group {
        public int id;
        public String groupId;
        public int ownerId;
        public String name = "", introduce = "", avatar = "", joinType = "all";
        public boolean allMuted;
        public long createdAt = now(), lastAt = now();
        public final Map<Integer, Integer> members = new LinkedHashMap<>();
        public final Set<Integer> muted = new LinkedHashSet<>();
        public final Map<Integer, Long> applicants = new LinkedHashMap<>();
        public final Map<Integer, Integer> remind = new HashMap<>();
        public final List<Map<String, Object>> messages = new ArrayList<>();
    }

    public static class Chat {
        public int id, from, to;
        public String content, contentType;
        public long createdAt = now();
        public boolean read;
    }

    public static class Call {
        public int id;
        public String callNo;
        public int from, to, type, status;
        public long startedAt = now(), connectedAt, endedAt;
    }

    public static class GameInvite {
        public int gameId, from, to;
        public String messageId = "", status = "initiate";
    }

    // ---- helpers -------------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return java.time.LocalDate.now().toString();
    }

    int nextId() {
        return nextId++;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    Chat chat(int from, int to, String content, String type) {
        Chat c = new Chat();
        c.id = nextId();
        c.from = from;
        c.to = to;
        c.content = content;
        c.contentType = type.isEmpty() ? "text" : type;
        chats.add(c);
        return c;
    }

    User newUser() {
        User u = new User();
        u.id = nextId();
        u.uid = 100000 + u.id;
        u.imPassword = token(6);
        users.put(u.id, u);
        return u;
    }

    /** A new session: a guest's sid starts with digits and "d" (the app's guest pattern). */
    Session newSession(String deviceId, int userId) {
        Session s = new Session();
        s.deviceId = deviceId;
        s.userId = userId;
        s.sid = userId == 0 ? (sessions.size() + 1) + "d" + token(12) : "s" + userId + "x" + token(12);
        sessions.put(s.sid, s);
        return s;
    }

    User user(int id) {
        return get(users, id, "user");
    }

    Room room(int id) {
        return get(rooms, id, "room");
    }

    Seat seat(int id) {
        return get(seats, id, "seat");
    }

    Gift gift(int id) {
        return get(gifts, id, "gift");
    }

    Group group(int id) {
        return get(groups, id, "group");
    }

    private static <T> T get(Map<Integer, T> map, int id, String what) {
        T t = map.get(id);
        ApiServer.deny(t == null, what + " " + id + " not found");
        return t;
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, int id) {
        Map<String, Object> row = rows.stream().filter(r -> ((Number) r.get("id")).intValue() == id).findFirst().orElse(null);
        ApiServer.deny(row == null, "item " + id + " not found");
        return row;
    }

    Room newRoom(User owner, int seatLevel) {
        Room r = new Room();
        r.id = nextId();
        r.ownerId = owner.id;
        r.seatLevel = seatLevel;
        r.name = owner.nickname + "'s room";
        r.countryId = owner.countryId;
        rooms.put(r.id, r);
        while (r.seats.size() < 8) {
            Seat s = new Seat();
            s.id = nextId();
            s.roomId = r.id;
            s.rank = r.seats.size() + 1;
            s.canPlayMusic = s.rank == 1;
            r.seats.add(s);
            seats.put(s.id, s);
        }
        return r;
    }

    /** The seats a tier opens, as the upgrade screen shows them: 4, 6, 8 of the room's 8; the rest are shown shut. */
    static int openSeats(int seatLevel) {
        return 2 + 2 * seatLevel;
    }

    /** Owner of a room the user holds, or 0. */
    int ownRoomId(User u) {
        return rooms.values().stream().filter(r -> r.ownerId == u.id).mapToInt(r -> r.id).findFirst().orElse(0);
    }

    /** 5 owner, 10 manager (while the term lasts), 12 family member, 0 audience. */
    int role(Room r, int userId) {
        Long until = r.managers.get(userId);
        return r.ownerId == userId ? 5 : until != null && (until == 0 || until > now()) ? 10 : r.family.containsKey(userId) ? 12 : 0;
    }

    boolean canManage(Room r, User u) {
        int role = role(r, u.id);
        return role == 5 || role == 10;
    }

    void mustManage(Room r, User u) {
        ApiServer.deny(!canManage(r, u), "only the owner or a manager may do this");
    }

    void leaveSeat(User u) {
        Seat s = seats.get(u.seatId);
        if (s != null && s.userId == u.id) {
            s.userId = 0;
        }
        u.seatId = 0;
    }

    void leaveRoom(User u) {
        Room r = rooms.get(u.roomId);
        if (r != null) {
            r.online.remove(u.id);
        }
        leaveSeat(u);
        u.roomId = 0;
    }

    int level(int value) {
        int lv = 1;
        for (int need = 100; value >= need && lv < 50; need *= 2) {
            lv++;
        }
        return lv;
    }

    // ---- how things are shown ------------------------------------------------------------

    Map<String, Object> countryOf(int id) {
        return countries.stream().filter(c -> c.get("id").equals(id)).findFirst().orElse(o("name", "", "image_url", ""));
    }

    /** A user as the list beans show him (UserSimpleB, FollowerB, LiveUserB, UserSearchB ...). */
    Map<String, Object> brief(User u, User viewer) {
        Map<String, Object> m = o("id", u.id, "uid", String.valueOf(u.uid), "user_id", u.id, "nickname", u.nickname,
                "sex", u.sex, "age", u.age, "avatar_url", u.avatar, "avatar_small_url", u.avatar,
                "avatar_100x100_url", u.avatar, "monologue", u.monologue, "login_name", u.loginName,
                "room_id", ownRoomId(u), "current_room_id", u.roomId, "current_room_seat_id", u.seatId,
                "current_room_lock", u.roomId != 0 && rooms.get(u.roomId).password != null,
                "level", level(u.wealth), "peerage_level", u.peerage,
                "country_image_url", countryOf(u.countryId).get("image_url"),
                "created_at_text", java.time.Instant.ofEpochSecond(u.createdAt).toString().substring(0, 10));
        if (viewer != null) {
            with(m, "followed", viewer.following.contains(u.id), "is_follow", viewer.following.contains(u.id),
                    "friend_status", viewer.friends.contains(u.id) ? 2 : u.friendRequests.containsKey(viewer.id) ? 1 : 0);
        }
        return m;
    }

    /** A user as UserDetailP shows him. */
    Map<String, Object> detail(User u, User viewer) {
        Map<String, Object> m = brief(u, viewer);
        long fans = users.values().stream().filter(x -> x.following.contains(u.id)).count();
        with(m, "mobile", u.mobile, "height", u.height, "i_birthday", (int) (u.birthday / 1000),
                "birthday", u.birthday == 0 ? "" : java.time.Instant.ofEpochMilli(u.birthday).toString().substring(0, 10),
                "country_id", u.countryId, "country_english_name", countryOf(u.countryId).get("name"),
                "i_gold", String.valueOf(u.gold), "diamond", String.valueOf(u.diamond), "charm_value", u.charm,
                "experience", (float) u.wealth, "followed_num", fans, "follow_num", u.following.size(),
                "friend_num", u.friends.size(), "is_friend", viewer != null && viewer.friends.contains(u.id),
                "albums", u.albums);
        int received = u.received.values().stream().mapToInt(Integer::intValue).sum();
        with(m, "receive_gift_num", received, "microphone", u.microphone,
                "im_password", viewer == u ? u.imPassword : "", "app_id", "local", "signaling_key", "sig-" + u.id);
        List<Map<String, Object>> worn = new ArrayList<>();
        for (int medal : new java.util.TreeMap<>(u.medalsWorn).values()) {
            worn.add(new LinkedHashMap<>(find(medals, medal)));
        }
        m.put("user_medals", worn);
        return m;
    }

    Map<String, Object> seatMap(Seat s) {
        User u = users.get(s.userId);
        Room r = rooms.get(s.roomId);
        Map<String, Object> m = o("id", s.id, "room_id", s.roomId, "rank", s.rank, "status", s.status,
                "microphone", s.microphone, "can_play_music", s.canPlayMusic, "user_id", s.userId,
                "system_status", s.rank > openSeats(r.seatLevel) ? 1 : 0,
                "system_prompt", s.rank > openSeats(r.seatLevel) ? "Upgrade the room" : "");
        if (u != null) {
            with(m, "uid", String.valueOf(u.uid), "nickname", u.nickname, "avatar_small_url", u.avatar,
                    "sex", u.sex, "peerage_level", u.peerage, "level", level(u.wealth), "self_role", role(r, u.id),
                    "user_chat", !r.muted.contains(u.id));
        }
        return m;
    }

    /** A room as the list beans show it (RoomsB). */
    Map<String, Object> roomBrief(Room r) {
        User owner = users.get(r.ownerId);
        return o("id", r.id, "name", r.name, "topic", r.topic, "user_id", r.ownerId, "channel_name", "room_" + r.id,
                "lock", r.password != null, "chat", r.chat, "user_num", r.online.size(), "created_at", (int) r.createdAt,
                "last_at", (int) r.lastAt, "image_url", r.image, "image_small_url", r.image, "image_big_url", r.image,
                "nickname", owner.nickname, "sex", owner.sex, "age", owner.age, "avatar_url", owner.avatar,
                "avatar_small_url", owner.avatar, "monologue", owner.monologue, "room_label_name", labelName(r.labelId),
                "country_image_url", countryOf(r.countryId).get("image_url"), "online_status", r.online.isEmpty() ? 0 : 1,
                "rank_value", String.valueOf(r.hot));
    }

    String labelName(int id) {
        return labels.stream().filter(l -> l.get("id").equals(id)).map(l -> (String) l.get("label_name")).findFirst().orElse("");
    }

    /** The room as LiveRoomInfoP shows it to the given user. */
    Map<String, Object> roomDetail(Room r, User viewer) {
        Map<String, Object> m = roomBrief(r);
        User owner = users.get(r.ownerId);
        List<Map<String, Object>> seatList = new ArrayList<>();
        for (Seat s : r.seats) {
            seatList.add(seatMap(s));
        }
        List<Map<String, Object>> managers = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : r.managers.entrySet()) {
            User u = users.get(e.getKey());
            managers.add(o("user_id", u.id, "uid", u.uid, "nickname", u.nickname, "avatar_url", u.avatar,
                    "avatar_small_url", u.avatar, "sex", u.sex, "is_permanent", e.getValue() == 0, "deadline", e.getValue()));
        }
        Map<String, Object> theme = r.themeId == 0 ? null : find(themes, r.themeId);
        with(m, "uid", owner.uid, "current_room_id", r.id, "app_id", "local",
                "channel_key", "key-" + r.id + "-" + viewer.id, "topic_description", r.topicDescription,
                "room_seat_level", r.seatLevel, "room_label_id", r.labelId, "room_theme_id", r.themeId,
                "theme_image_url", theme == null ? "" : theme.get("theme_image_url"),
                "is_follow", r.followers.contains(viewer.id), "self_role", role(r, viewer.id),
                "user_role", role(r, viewer.id), "user_chat", !r.muted.contains(viewer.id),
                "microphone", viewer.microphone, "speaker", true, "hot_value", String.valueOf(r.hot),
                "level", level(r.hot), "open_turntable_game", r.turntable, "room_seats", seatList,
                "managers", managers, "menu_config", new ArrayList<>(), "system_tips", new ArrayList<>(),
                "user_info", o("id", owner.id, "uid", owner.uid, "avatar_small_url", owner.avatar));
        return m;
    }

    Map<String, Object> giftMap(Gift g) {
        String image = server.url() + "/files/gift-" + g.id + ".png";
        return o("id", g.id, "gift_id", g.id, "name", g.name, "amount", g.amount, "gold", g.amount, "pay_type", g.payType,
                "image_url", image, "image_small_url", image, "image_big_url", image, "dynamic_image_url", "", "svga_image_url", "",
                "render_type", "image", "expire_day", g.type == 1 ? 0 : 30, "can_buy", true, "status", 1);
    }

    Map<String, Object> groupMap(Group g, User viewer) {
        User owner = users.get(g.ownerId);
        Integer role = viewer == null ? null : g.members.get(viewer.id);
        return o("id", g.id, "group_id", g.groupId, "user_id", g.ownerId, "uid", owner.uid, "name", g.name,
                "introduce", g.introduce, "avatar_file_url", g.avatar, "avatar_file_small_url", g.avatar,
                "join_type", g.joinType, "user_number", g.members.size(), "manager_num", countRole(g, 10),
                "nickname", owner.nickname, "avatar_small_url", owner.avatar, "role", role == null ? 0 : role,
                "is_member", role != null, "remind_type", viewer == null ? 0 : g.remind.getOrDefault(viewer.id, 0),
                "chat", !g.allMuted, "can_chat", role != null && !g.allMuted && !g.muted.contains(viewer.id),
                "status", 1,
                "created_at_text", java.time.Instant.ofEpochSecond(g.createdAt).toString().substring(0, 19).replace('T', ' '),
                "last_at_text", java.time.Instant.ofEpochSecond(g.lastAt).toString().substring(0, 16));
    }

    int countRole(Group g, int role) {
        return (int) g.members.values().stream().filter(r -> r == role).count();
    }
}
