/*
 * Holds one user's profile and room placement as plain fields, covering identity, avatars, role,
 * age, level and segment, peerage data, family application time, live topic and two room and seat
 * pairs. No method derives or checks anything: each getter returns its field as stored and each
 * setter overwrites it. Fields that are never set keep Java defaults, so ints read 0, booleans
 * false and strings null.
 */
package com.app.model.protocol.bean;

public class LiveUserB {

    private int id;
    private int sex;
    private String avatar_url;
    private String avatar_small_url;
    private String nickname;
    private int user_role;

    /**
     * This accessor pair sits above its field, which is declared further down; Java resolves
     * instance fields anywhere in the class, so member order here has no effect.
     */
    public String getApply_family_time() {
        return apply_family_time;
    }

    public void setApply_family_time(String apply_family_time) {
        this.apply_family_time = apply_family_time;
    }

    /**
     * is_permanent and deadline are stored side by side, but no code here ties one to the other,
     * so a caller must read both.
     */
    private boolean is_permanent;
    private long deadline;
    private int peerage_level;
    private String apply_family_time;
    private String livetopic;

    /**
     * The accessor keeps the field's snake_case name, so bean-style property tools see the
     * property as is_permanent.
     */
    public boolean isIs_permanent() {
        return is_permanent;
    }

    public void setIs_permanent(boolean is_permanent) {
        this.is_permanent = is_permanent;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getPeerage_level() {
        return peerage_level;
    }

    public void setPeerage_level(int peerage_level) {
        this.peerage_level = peerage_level;
    }

    public String getLivetopic() {
        return livetopic;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getSegment_text() {
        return segment_text;
    }

    public void setSegment_text(String segment_text) {
        this.segment_text = segment_text;
    }

    /**
     * level, segment and segment_text back the accessors declared above them; segment and
     * segment_text are separate strings, and nothing here keeps them in step.
     */
    private int level;
    private String segment;
    private String segment_text;



    public void setLivetopic(String livetopic) {
        this.livetopic = livetopic;
    }
    
    private int age;
    private String monologue;
    /**
     * room_id with room_seat_id and current_room_id with current_room_seat_id are two independent
     * pairs; setting one pair leaves the other untouched, so readers must pick the pair they mean.
     */
    private int room_id;
    private int room_seat_id;
    private int current_room_id;
    private int current_room_seat_id;
    

        public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public void setRoom_seat_id(int room_seat_id) {
        this.room_seat_id = room_seat_id;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }
    
}
