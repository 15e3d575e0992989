/*
 * Response type adding one upload configuration object to what BaseProtocol holds; the getter
 * returns null until it is set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.OssUploadConfig;

public class GeneralOSSResultP extends BaseProtocol {

    /**
     * oss上传的配置文件
     */
    private OssUploadConfig ali_oss_config;

    public OssUploadConfig getAli_oss_config() {
        return ali_oss_config;
    }

    public void setAli_oss_config(OssUploadConfig ali_oss_config) {
        this.ali_oss_config = ali_oss_config;
    }
}
