package com.valtavio.pdf.model;

/**
 * Remote settings of the app, filled from getConfigList. The agreement and privacy addresses are
 * not in that list; AppProcess sets them when it creates the config.
 */
public class AppConfig {
    public String user_agreement_addr;
    public String user_privacy_addr;
    public String kefu_addr;
    public String share_addr;
    public String help_addr;
    public int free_count;
}
