/*
 * Holds an ad record's id, status, site and channel, and defines the single-letter codes that the
 * site and channel fields take.
 */
package com.prinomex.bean;

public class ADStatus {
    public static final String SITE_SPLASH = "O";

    public static final String SITE_RADIO = "R";

    public static final String SITE_DDZ = "D";

    public static final String CHANNEL_BAI_DU = "B";
    public static final String CHANNEL_TENG_XUN = "T";

    public long ID;
    public String Status;

    public String Site;

    public String Channel;

    public ADStatus(long id, String status, String site, String channel) {
        ID = id;
        Status = status;
        Site = site;
        Channel = channel;
    }
}
