package com.app.model.protocol.bean;

/**
 * Upload settings of GeneralOSSResultP.
 */
public class OssUploadConfig {
}
