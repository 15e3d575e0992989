package com.app.model.protocol;

import com.app.model.protocol.bean.Forbid;

/**
 * Common part of every server reply: error 0 means success; -100 asks for a new login
 * (error_url, sid), -101/-102 lock the account or device (forbid).
 */
public class BaseProtocol {

    /**
     * Value of error (and error_code) for a successful reply.
     */
    public static final int ERROR_NONE = 0;

    /**
     * Defaults to ERROR_NONE, so an object whose error is never set reads as a success in
     * isErrorNone.
     */
    private int error = ERROR_NONE;
    private int error_code = ERROR_NONE;
    private String error_reason;
    private String error_url;
    private String sid;
    private Forbid forbid;

    /**
     * Looks at error only. A reply with error 0 and a non-zero error_code still counts as success
     * here.
     */
    public boolean isErrorNone() {
        return error == ERROR_NONE;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Forbid getForbid() {
        return forbid;
    }

    public void setForbid(Forbid forbid) {
        this.forbid = forbid;
    }
}
