package com.zenlabex.uiif.lib.thread;

import android.content.Context;

public class IssueRunnable$IssueParam {
    /** Context. */
    public Context context = null;
    /** spCode. */
    public String spCode = "";
    /** serviceCode. */
    public String serviceCode = "";
    /** aid. */
    public String aid = "";
    /** carrier. */
    public int carrier = 4;
    /** iccId. */
    public String iccId = "";
    /** tsmProVer. */
    public String tsmProVer = "";
    /** major version. */
    public String major = "";
    /** minor version. */
    public String minor = "";
    /** applink. */
    public String appLink = "";
    /** applabel. */
    public String appLabel = "";
    /** spAuthType. */
    public String spAuthType = "";
    /** requestType: "install", "delete", otherwise key update. */
    public String requestType = "";
    /** byteAid. */
    public byte[] byteAid = null;
    /** persoStatus. */
    public String persoStatus = "";
}
