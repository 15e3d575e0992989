/*
 * Holds one anchor's profile detail as Gson fills it: media URLs and durations, per-mode auth
 * statuses, accept flags and time windows, satisfaction counts, separate video and voice gift
 * lists, and a nested UserDetailP. Gson reads and writes fields directly, so field order, fields
 * placed between methods and setter names have no effect on parsing. The isVideo flag is written
 * through setMediaState rather than a setter named after it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主播详情
 */
public class AnchorDetailP extends BaseProtocol {

    /**
     * A key absent from the parsed data leaves its field at the Java default of 0, false or null,
     * so callers must null-check the String and List fields.
     */
    private String video_url;
    private String voice_url;
    private String voice_tab;
    /**
     * The description, voice and video auth statuses are raw ints; this class gives their values
     * no meaning.
     */
    private int description_auth_status;
    private String description;
    private String description_key;
    private int id;
    private int voice_auth_status;
    private int video_auth_status;
    /**
     * Elements are Integer objects, so a JSON null inside the list becomes a null element, unlike
     * the plain int fields.
     */
    private List<Integer> call_duration;
    private int satisfaction_num;
    private int voice_file_duration;
    /**
     * Gson still matches this field by its own name, while code sets it only through setMediaState
     * and reads it through isVideo().
     */
    private boolean isVideo;

    public int getVideo_satisfied_num() {
        return video_satisfied_num;
    }

    public void setVideo_satisfied_num(int video_satisfied_num) {
        this.video_satisfied_num = video_satisfied_num;
    }

    public int getVoice_satisfied_num() {
        return voice_satisfied_num;
    }

    public void setVoice_satisfied_num(int voice_satisfied_num) {
        this.voice_satisfied_num = voice_satisfied_num;
    }

    /**
     * Declared after their accessors; Java field order changes nothing for access or parsing.
     */
    private int video_satisfied_num;
    private int voice_satisfied_num;
    @SerializedName("now_at")
    private int now_atX;
    /**
     * Accept flags are ints rather than booleans, so callers compare values themselves; 0 is also
     * what an absent key gives.
     */
    private int is_accept_stranger;
    private int is_accept_video;
    private int is_accept_voice;
    /**
     * Start and over times are plain ints with no range check; nothing here ensures a start comes
     * before its over time.
     */
    private int video_start_time;
    private int video_over_time;
    private int voice_start_time;
    private int voice_over_time;
    /**
     * Durations are Strings here while voice_file_duration is an int, and this class parses
     * neither String into a number.
     */
    private String video_duration;
    private String video_cover_image;
    private String video_fragment_image;

    public String getVideo_fragment_image() {
        return video_fragment_image;
    }

    public void setVideo_fragment_image(String video_fragment_image) {
        this.video_fragment_image = video_fragment_image;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * Named setMediaState, so tools that pair setters to getters by name will not treat it as the
     * setter for isVideo().
     */
    public void setMediaState(boolean video) {
        this.isVideo = video;
    }

    public UserDetailP getUser_info() {
        return user_info;
    }

    public void setUser_info(UserDetailP user_info) {
        this.user_info = user_info;
    }

    /**
     * Nested object that stays null when absent, so callers of getUser_info() must check it first.
     */
    private UserDetailP user_info;

    public int getNow_atX() {
        return now_atX;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_auth_status() {
        return video_auth_status;
    }

    public void setVideo_auth_status(int video_auth_status) {
        this.video_auth_status = video_auth_status;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_tab() {
        return voice_tab;
    }

    public void setVoice_tab(String voice_tab) {
        this.voice_tab = voice_tab;
    }

    public int getVoice_auth_status() {
        return voice_auth_status;
    }

    public void setVoice_auth_status(int voice_auth_status) {
        this.voice_auth_status = voice_auth_status;
    }

    public String getDescription_key() {
        return description_key;
    }

    public void setDescription_key(String description_key) {
        this.description_key = description_key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDescription_auth_status() {
        return description_auth_status;
    }

    public void setDescription_auth_status(int description_auth_status) {
        this.description_auth_status = description_auth_status;
    }

    public int getIs_accept_stranger() {
        return is_accept_stranger;
    }

    public void setIs_accept_stranger(int is_accept_stranger) {
        this.is_accept_stranger = is_accept_stranger;
    }

    public int getIs_accept_video() {
        return is_accept_video;
    }

    public void setIs_accept_video(int is_accept_video) {
        this.is_accept_video = is_accept_video;
    }

    public int getIs_accept_voice() {
        return is_accept_voice;
    }

    public void setIs_accept_voice(int is_accept_voice) {
        this.is_accept_voice = is_accept_voice;
    }

    public int getVideo_start_time() {
        return video_start_time;
    }

    public void setVideo_start_time(int video_start_time) {
        this.video_start_time = video_start_time;
    }

    public int getVideo_over_time() {
        return video_over_time;
    }

    public void setVideo_over_time(int video_over_time) {
        this.video_over_time = video_over_time;
    }

    public int getVoice_start_time() {
        return voice_start_time;
    }

    public void setVoice_start_time(int voice_start_time) {
        this.voice_start_time = voice_start_time;
    }

    public int getVoice_over_time() {
        return voice_over_time;
    }

    public void setVoice_over_time(int voice_over_time) {
        this.voice_over_time = voice_over_time;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getVoice_duration() {
        return voice_duration;
    }

    public void setVoice_duration(String voice_duration) {
        this.voice_duration = voice_duration;
    }

    private String voice_duration;

    public int getSatisfaction_num() {
        return satisfaction_num;
    }

    public void setSatisfaction_num(int satisfaction_num) {
        this.satisfaction_num = satisfaction_num;
    }

    public int getVoice_file_duration() {
        return this.voice_file_duration;
    }

    public void setVoice_file_duration(int voice_file_duration) {
        this.voice_file_duration = voice_file_duration;
    }


    public String getVideo_cover_image() {
        return video_cover_image;
    }

    public void setVideo_cover_image(String video_cover_image) {
        this.video_cover_image = video_cover_image;
    }

    /**
     * Both stay 0 when absent, so a width-to-height ratio needs a zero check before dividing.
     */
    private int video_width;
    private int video_height;

    public int getVideo_width() {
        return video_width;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public int getVideo_height() {
        return video_height;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    private int apple_stable_version;

    /**
     * Null rather than empty when absent.
     */
    private List<String> voice_image_urls;

    public List<String> getVoice_image_urls() {
        return voice_image_urls;
    }

    public void setVoice_image_urls(List<String> voice_image_urls) {
        this.voice_image_urls = voice_image_urls;
    }


    /**
     * Video and voice gifts are kept in two separate GiftB lists; neither is derived from the
     * other.
     */
    private List<GiftB> video_gifts;
    private List<GiftB> voice_gifts;

    public List<GiftB> getVideo_gifts() {
        return video_gifts;
    }

    public void setVideo_gifts(List<GiftB> video_gifts) {
        this.video_gifts = video_gifts;
    }

    public List<GiftB> getVoice_gifts() {
        return voice_gifts;
    }

    public void setVoice_gifts(List<GiftB> voice_gifts) {
        this.voice_gifts = voice_gifts;
    }

    public List<Integer> getCall_duration() {
        return call_duration;
    }

    public void setCall_duration(List<Integer> call_duration) {
        this.call_duration = call_duration;
    }

}
