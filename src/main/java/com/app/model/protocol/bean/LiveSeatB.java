/*
 * Mutable data holder that serves as one seat in LiveRoomInfoB.room_seats. It also carries message
 * fields: msgType, liveMsg, dice arrays, game results, PK data, gift image and user profile
 * values. It extends BaseProtocol and adds no logic; setters store and getters return values
 * unchanged, and several public fields are also written directly. Defaults differ from Java's in
 * places: microphone is true, sex -1, user_id 0 and isBySelf false.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.PkActionInfoP;

import java.util.List;

public class LiveSeatB extends BaseProtocol {
  // type值的意义 1是文字消息 3是游戏 4 是pk 5 是礼物
  private int msgType;
  private int peerage_level;
  /**
   * These are instance finals, not static, so code needs a LiveSeatB object to read them; there is
   * no constant for type 1, and setMsgType accepts any int.
   */
  public final  int MSGTYPE_GAMERESULT=3;
  public final  int MSGTYPE_PKINFO=4;
  public final  int MSGTYPE_GIFT=5;

  public int getPeerage_level() {
    return peerage_level;
  }

  public void setPeerage_level(int peerage_level) {
    this.peerage_level = peerage_level;
  }

  /**
   *     0：无 1 为PK发起
   */
  private int pkType;

  public int getPkType() {
    return pkType;
  }

  public void setPkType(int pkType) {
    this.pkType = pkType;
  }

  /**
   * system_status, status, level, rank and giftNum are plain ints with no range checks.
   */
  private int system_status;

  public int getSystem_status() {
    return system_status;
  }

  public void setSystem_status(int system_status) {
    this.system_status = system_status;
  }

  private int giftNum;

  public int getGiftNum() {
    return giftNum;
  }

  public void setGiftNum(int giftNum) {
    this.giftNum = giftNum;
  }

  private PkActionInfoP pkActionInfoP;

  public PkActionInfoP getPkActionInfoP() {
    return pkActionInfoP;
  }

  public void setPkActionInfoP(PkActionInfoP pkActionInfoP) {
    this.pkActionInfoP = pkActionInfoP;
  }

  /**
   * i_segment and segment are separate Strings; setting one leaves the other unchanged.
   */
  public String getI_segment() {
    return i_segment;
  }

  public void setI_segment(String i_segment) {
    this.i_segment = i_segment;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  private int  level;
  private String i_segment;

  /**
   * Returns the stored array, not a copy, so a caller writing into it changes this seat's
   * gameResult; randomArrays behaves the same way.
   */
  public int[] getGameResult() {
    return gameResult;
  }

  public void setGameResult(int[] gameResult) {
    this.gameResult = gameResult;
  }

  private int[] gameResult;

  /**
   * colorRandomNumber and user_medals are stored by reference and are null until set.
   */
  public List<Integer> getColorRandomNumber() {
    return colorRandomNumber;
  }

  public List<UserMedals> getUser_medals() {
    return user_medals;
  }

  public void setUser_medals(List<UserMedals> user_medals) {
    this.user_medals = user_medals;
  }

  public void setColorRandomNumber(List<Integer> colorRandomNumber) {
    this.colorRandomNumber = colorRandomNumber;
  }

  private List<Integer> colorRandomNumber;

  private  List<UserMedals> user_medals;

  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean select) {
    isSelect = select;
  }

  private boolean isSelect;

  /**
   * is_hide is an int, not a boolean, as are is_system_assistant and is_peerage_send_image; the
   * accessors pass the int through unchanged.
   */
  public int getIs_hide() {
    return is_hide;
  }
  public void setIs_hide(int is_hide) {
    this.is_hide = is_hide;
  }
  private  HatGiftB user_hat_gift;

  public boolean isMusicPowerByHost() {
    return isMusicPowerByHost;
  }

  /**
   * Stores the flag only; setCan_play_music does not read it, so any blocking must happen in the
   * caller.
   */
  public void setMusicPowerByHost(boolean musicPowerByHost) {
    isMusicPowerByHost = musicPowerByHost;
  }

  private  boolean isMusicPowerByHost;//当前麦位的播放权限是否被房主设置了 如果是了 就不能在操作了


  /**
   * uid is a String, separate from the int user_id; nothing keeps them consistent.
   */
  public String getUid() {
    return uid;
  }
  public void setUid(String uid) {
    this.uid = uid;
  }
  private String uid;
  
  public  void setCan_play_music(boolean value) {
	  this.can_play_music=value;
  }
  
  public boolean isCan_play_music() {
	return can_play_music;
  }
    private boolean can_play_music;
  
  public void setMsgType(int msgType) {
	  this.msgType=msgType;
  }
  public int getMsgType() {
	  return msgType;
  }
  //重启服务摇一摇的骰子
  private int[] randomArrays;
  
  public void setRandomArrays(int[] randomArrays) {
	  this.randomArrays=randomArrays;
  }
  public int[] getRandomArrays() {
	  return randomArrays;
  }
  
  //礼物信息
  public String gifPicUrl;
  
  /**
   * gifPicUrl is public, so direct writes bypass this setter, which only assigns anyway.
   */
  public void setGifPicUrl(String gifPicUrl) {
	  this.gifPicUrl=gifPicUrl;
  }
  public String getGifPicUrl() {
	  return gifPicUrl;
  }
  
  /**
   * Explicitly false, the same as the Java default; isByHost below is an unrelated flag.
   */
  private boolean isBySelf=false;
  public boolean isBySelf() {
	  return isBySelf;
  }
  public void setBySelf(boolean isBySelf) {
	  this.isBySelf=isBySelf;
  }

  
  public void setCode(String code) {
	  this.code = code;
  }
  
  public String getCode() {
	  return code;
  }
  
  /**
   * Public fields with no accessors except code; TypeFrom starts at 0 and duration at 0.
   */
  public int TypeFrom=0;
  public String code;
  public int duration;

  private boolean user_chat;
public boolean isUser_chat() {
    return user_chat;
}

public void setUser_chat(boolean user_chat) {
    this.user_chat = user_chat;
}

  public boolean isByHost() {
      return isByHost;
    }
    public void setByHost(boolean byHost) {
      isByHost = byHost;
    }
    private boolean isByHost;
    private String liveMsg;
    public String getLiveMsg() {
        return liveMsg;
    }

    public void setLiveMsg(String liveMsg) {
        this.liveMsg = liveMsg;
    }
    private String  avatar_small_url;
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

    private  String nickname;
    private  int is_system_assistant;

    public int getIs_system_assistant() {
        return is_system_assistant;
    }

    public void setIs_system_assistant(int is_system_assistant) {
        this.is_system_assistant = is_system_assistant;
    }

    /**
     * Starts true, so isMicrophone() returns true until setMicrophone(false) is called.
     */
    private  boolean microphone = true;
  private  int  id;
  /**
   * Set to 0 explicitly, the same as the Java int default.
   */
  private  int  user_id=0;
  private  int  room_id;

    /**
     * pkUserInfo and self_role are public with no accessors, and are written and read directly.
     */
    public  PKUserInfo pkUserInfo;
  private  int status;

    public int self_role;

    private String  image_url;
    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }
    private  String image_big_url;
    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }
    private  String image_small_url;
    private String  segment;

  public boolean isMicrophone() {
    return microphone;
  }

  public void setMicrophone(boolean microphone) {
    this.microphone = microphone;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public int getSex() {
    return sex;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }
  private  int rank;
  /**
   * Starts at -1 rather than 0, so a seat whose sex was never set can be told apart from one set
   * to 0.
   */
  private  int sex=-1;
  /**
   * Public, but also has accessors below.
   */
  public  String  system_prompt;
    private  int  is_peerage_send_image;
    public int getIs_peerage_send_image() {
        return is_peerage_send_image;
    }

    public void setIs_peerage_send_image(int is_peerage_send_image) {
        this.is_peerage_send_image = is_peerage_send_image;
    }
    public String getSystem_prompt() {
    return system_prompt;
  }

  public void setSystem_prompt(String system_prompt) {
    this.system_prompt = system_prompt;
  }


  /**
   * Returns the HatGiftB held by reference; null when no hat gift was set.
   */
  public HatGiftB getUser_hat_gift() {
    return user_hat_gift;
  }

  public void setUser_hat_gift(HatGiftB user_hat_gift) {
    this.user_hat_gift = user_hat_gift;
  }
private  int is_hide;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getUser_id() {
    return user_id;
  }

  public void setUser_id(int user_id) {
    this.user_id = user_id;
  }

  public int getRoom_id() {
    return room_id;
  }

  public void setRoom_id(int room_id) {
    this.room_id = room_id;
  }

  /**
   * status is stored unchanged; the class gives no meaning to its values.
   */
  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
