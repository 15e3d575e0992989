package com.app.model.protocol;

import com.app.model.protocol.bean.VideoUserInfoB;

import java.io.Serializable;

/**
 * @ClassName: VideoUserInfoP
 * @Description: 获取视频双方的用户信息
 */

public class VideoUserInfoP extends BaseProtocol implements Serializable {

    //表示发送方（主叫方）信息
    public VideoUserInfoB sender_info;

    //表示接收方（被叫方）信息
    public VideoUserInfoB receiver_info;
    
  //表示剩余的通话时长（秒）
    public int remain_time;
  //秒转分文字提示
	public String description;


}
