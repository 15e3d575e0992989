// Stand-in for the Getui push SDK: com.igexin.sdk.message.GTTransmitMessage (a pass-through push and its payload).
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private byte[] payload;
    private String payloadId;

    public GTTransmitMessage() {
    }

    public GTTransmitMessage(String taskId, String messageId, String payloadId, byte[] payload) {
        setTaskId(taskId);
        setMessageId(messageId);
        this.payloadId = payloadId;
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
