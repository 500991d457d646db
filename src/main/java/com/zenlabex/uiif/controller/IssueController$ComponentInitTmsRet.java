package com.zenlabex.uiif.controller;

public class IssueController$ComponentInitTmsRet {
    /**
     * ICCID.
     */
    public String iccId = "";
}
