// Stand-in for the Getui push SDK: com.igexin.sdk.message.FeedbackCmdMessage (third-party channel receipt, action 10006).
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    /**
     * In this stub, actionId and timeStamp are never set, so they read as null and 0, whereas the
     * Getui SDK fills them in from the third-party channel receipt.
     */
    private String actionId;
    private String result;
    private long timeStamp;

    public FeedbackCmdMessage() {
        super(10006);
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
