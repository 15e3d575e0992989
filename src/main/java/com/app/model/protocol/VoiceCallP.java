package com.app.model.protocol;

/**
 * @ClassName: VoiceCallP
 * @Description: 语音通话返回的参数
 */

public class VoiceCallP extends BaseProtocol  {
    //呼叫编号
    public String call_no;
    //信令频道名称
    public String channel_name;


    //接收方（被叫方）信令频道key
    public String receiver_channel_key;
    
  //发送方（主叫方）信令频道key
    public String sender_channel_key;

    //信令频道key
    public String channel_key;
    
   //呼叫id
    public int id;
    /**
     * Int flag returned with the call, not a boolean.
     */
    public int need_pay;

}
