/*
 * Values for a signed form upload, all strings: the host to send to, a policy and its signature,
 * the object key, an access key id and a success_action_status value.
 */
package com.welranex.health.Model;

public class UploadToken {
    private String host;
    private String policy;
    private String signature;
    private String key;
    private String OSSAccessKeyId;
    private String success_action_status;

    public String getHost() {
        return host;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getKey() {
        return key;
    }

    public String getOSSAccessKeyId() {
        return OSSAccessKeyId;
    }

    public String getSuccess_action_status() {
        return success_action_status;
    }
}
