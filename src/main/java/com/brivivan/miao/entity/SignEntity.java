/*
 * A read-only bundle of upload credentials taken from the server response: host and upload
 * addresses, type, access id, policy, signature, callback and target filename. It has no setters,
 * so the values stay as received.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 上传签名（/resource/get_upload_sign）
 */
public class SignEntity implements Serializable {
    private String host;
    private String upload;
    private int type;
    private String accessid;
    private String policy;
    private String signature;
    private String callback;
    private String filename;

    public String getHost() {
        return host;
    }

    public String getUpload() {
        return upload;
    }

    public int getType() {
        return type;
    }

    public String getAccessid() {
        return accessid;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getCallback() {
        return callback;
    }

    public String getFilename() {
        return filename;
    }
}
