package com.callevex.entry;

/**
 * One channel's ad ids: the app id and the position ids of each kind of ad.
 */
public class AdIdModel {
    private final String appid, bid, spsid, spoid, awardid;

    /**
     * @param bid     banner
     * @param spsid   splash
     * @param spoid   interstitial spot
     * @param awardid reward video
     */
    public AdIdModel(String appid, String bid, String spsid, String spoid, String awardid) {
        this.appid = appid;
        this.bid = bid;
        this.spsid = spsid;
        this.spoid = spoid;
        this.awardid = awardid;
    }

    public String getAppid() {
        return appid;
    }

    public String getBid() {
        return bid;
    }

    public String getSpsid() {
        return spsid;
    }

    public String getSpoid() {
        return spoid;
    }

    public String getAwardid() {
        return awardid;
    }
}
