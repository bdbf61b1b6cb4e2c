/*
 * Holds one live channel: its id, name, now-playing name and a stream address named for iPhone.
 * The ShareProperty annotations pick which fields feed a share: the name as title, the now-playing
 * name as text, plus url and picture.
 */
package com.evdalio.station.model.beans;

import cn.sharesdk.annotation.ShareProperty;
import cn.sharesdk.eunm.Property;

import java.io.Serializable;

/**
 * 在线直播页面Bean类
 */
public class TOnLineBean extends BaseBean implements Serializable {
    private Integer id;
    @ShareProperty(property = Property.TITLE)
    private String onlinename;
    @ShareProperty(property = Property.TEXT)
    private String nowplayingname;
    private String onlineurlforiphone;
    @ShareProperty(property = Property.URL)
    private String url;
    @ShareProperty(property = Property.IMAGE_URL)
    private String picture;

    public Integer getId() {
        return id;
    }

    public String getOnlinename() {
        return onlinename;
    }

    public String getNowplayingname() {
        return nowplayingname;
    }

    public String getOnlineurlforiphone() {
        return onlineurlforiphone;
    }
}
