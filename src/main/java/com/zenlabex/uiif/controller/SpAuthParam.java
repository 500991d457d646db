package com.zenlabex.uiif.controller;

/**
 * @brief Parameters.
 *
 */
public class SpAuthParam {
    /**
     * @brief Parameter of major.
     */
    public String major = "";

    /**
     * @brief Parameter of minor.
     */
    public String minor = "";

    /**
     * @brief Parameter of appLink.
     */
    public String appLink = "";

    /**
     * @brief Parameter of appLabel.
     */
    public String appLabel = "";

    /**
     * @brief Parameter of spAuthType.
     */
    public String spAuthType = "";
}
