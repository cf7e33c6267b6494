// Stand-in for the vendor ECG library's UploadErrorReqBean (com.symetia.ecg.axd.lib, not served by
// any registry): the crash report read back from crash.txt (Gson) before it is posted.
package com.symetia.ecg.axd.lib.collect.bean;

public class UploadErrorReqBean {

    private String content;
    private String feedback_type;
    private String app_type;
    private String app_version;
    private String terminal_os;
    private String terminal_brand;
    private String terminal_model;
    private String network_type;

    public String getContent() { return content; }
    public String getFeedback_type() { return feedback_type; }
    public String getApp_type() { return app_type; }
    public String getApp_version() { return app_version; }
    public String getTerminal_os() { return terminal_os; }
    public String getTerminal_brand() { return terminal_brand; }
    public String getTerminal_model() { return terminal_model; }
    public String getNetwork_type() { return network_type; }
}
