/*
 * Carries object-storage access settings to the client. It holds a status code with an optional
 * error code and message, a temporary key id, key secret and security token with their expiry
 * text, and the endpoint and bucket to use them against. The values are stored and returned with
 * no validation or expiry checks.
 */
package com.app.model.protocol;

/**
 * oss 信息
 *
 */
public class OssConfigP extends BaseProtocol{

    /**
     * The capitalised field names differ from the lower-case endpoint and bucket below, so any
     * mapping by field name depends on this exact casing.
     */
    private int StatusCode;
    private String ErrorCode;
    private String ErrorMessage;
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    /**
     * The expiry is kept as unparsed text; callers must parse it to decide when the token needs
     * refreshing.
     */
    private String Expiration;

    private String endpoint;
    private String bucket;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int StatusCode) {
        this.StatusCode = StatusCode;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
