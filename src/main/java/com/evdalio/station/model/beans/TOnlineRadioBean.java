/*
 * Serializable bean for one live radio entry. Four fields carry ShareSDK ShareProperty
 * annotations: radio name to the share title, now-playing text to the share text, url to the share
 * link and radio picture URL to the share image. The object can then serve as the content of a
 * share. Other fields such as station id, channel, stream address and sort are plain data with
 * getters and setters.
 */
package com.evdalio.station.model.beans;

import cn.sharesdk.annotation.ShareProperty;
import cn.sharesdk.eunm.Property;

import java.io.Serializable;

/**
 * 实时电台页面Bean类
 */
public class TOnlineRadioBean extends BaseBean implements Serializable {
    private Integer id;
    private Integer stationid;
    @ShareProperty(property = Property.TITLE)
    private String radioname;
    @ShareProperty(property = Property.TEXT)
    private String nowplaying = "未知";
    private String nextpalying = "未知";
    private String radiochannel;
    /**
     * Shared as the link, separate from radiourlforandroid below.
     */
    @ShareProperty(property = Property.URL)
    private String url;
    @ShareProperty(property = Property.IMAGE_URL)
    private String radiopicurl;
    private String radiourlforandroid;//Android电台链接地址
    /**
     * Sort is a String here, while the news sub-category bean keeps its sort as an Integer.
     */
    private String sort;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRadiopicurl() {
        return radiopicurl;
    }

    public void setRadiopicurl(String radiopicurl) {
        this.radiopicurl = radiopicurl;
    }

    public String getRadiourlforandroid() {
        return radiourlforandroid;
    }

    public void setRadiourlforandroid(String radiourlforandroid) {
        this.radiourlforandroid = radiourlforandroid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStationid() {
        return stationid;
    }

    public void setStationid(Integer stationid) {
        this.stationid = stationid;
    }

    public String getRadioname() {
        return radioname;
    }

    public void setRadioname(String radioname) {
        this.radioname = radioname;
    }

    public String getNowplaying() {
        return nowplaying;
    }

    public void setNowplaying(String nowplaying) {
        this.nowplaying = nowplaying;
    }

    public String getNextpalying() {
        return nextpalying;
    }

    public void setNextpalying(String nextpalying) {
        this.nextpalying = nextpalying;
    }

    public String getRadiochannel() {
        return radiochannel;
    }

    public void setRadiochannel(String radiochannel) {
        this.radiochannel = radiochannel;
    }
}
