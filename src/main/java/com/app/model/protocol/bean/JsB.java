package com.app.model.protocol.bean;

/**
 * File handed over by the web page through the JS bridge: file_type "base64" means data is a
 * data URL ("data:image/...;base64,..."), otherwise data is a file url.
 */
public class JsB {

    /**
     * Both fields stay null until set; data may hold a whole base64 file body, so it can be large.
     */
    private String file_type;
    private String data;

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
