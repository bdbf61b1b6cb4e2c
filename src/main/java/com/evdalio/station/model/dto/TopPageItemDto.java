/*
 * Serializable list item for a top page. It combines article data in upper-case fields with
 * display data: an item type defined by TopPageAdapter, a column span and a theme. ShareProperty
 * annotations map TITLE, URL, ABSTRACT and PICLINKS to the share title, link, text and image, so
 * an item can be shared as it is. Getters and setters expose each field. Nothing is derived or
 * checked here; every value is stored as given.
 */
package com.evdalio.station.model.dto;

import cn.sharesdk.annotation.ShareProperty;
import cn.sharesdk.eunm.Property;

import com.evdalio.station.adapter.TopPageAdapter;

import java.io.Serializable;

public class TopPageItemDto implements Serializable {

    private String ARTICLEID;
    private long ADDTIME;
    @ShareProperty(property = Property.TITLE)
    private String TITLE;
    @ShareProperty(property = Property.URL)
    private String URL;
    @ShareProperty(property = Property.TEXT)
    private String ABSTRACT;
    private String INTROTITLE;
    private String MULTIATTACH;
    @ShareProperty(property = Property.IMAGE_URL)
    private String PICLINKS;
    /**
     * The type is the nested ItemType from TopPageAdapter, which ties this DTO to that adapter
     * class.
     */
    private TopPageAdapter.ItemType type;
    /**
     * For example, in a grid of 2 columns, span 2 fills a whole row and span 1 fills half.
     */
    private int span; // recyclerview对每个item占的列数
    private String theme;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public TopPageAdapter.ItemType getType() {
        return type;
    }

    public void setType(TopPageAdapter.ItemType type) {
        this.type = type;
    }

    public void setARTICLEID(String ARTICLEID) {
        this.ARTICLEID = ARTICLEID;
    }

    /**
     * The int argument is widened into the long field.
     */
    public void setADDTIME(int ADDTIME) {
        this.ADDTIME = ADDTIME;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setABSTRACT(String ABSTRACT) {
        this.ABSTRACT = ABSTRACT;
    }

    public void setINTROTITLE(String INTROTITLE) {
        this.INTROTITLE = INTROTITLE;
    }

    public void setMULTIATTACH(String MULTIATTACH) {
        this.MULTIATTACH = MULTIATTACH;
    }

    public void setPICLINKS(String PICLINKS) {
        this.PICLINKS = PICLINKS;
    }

    public String getARTICLEID() {
        return ARTICLEID;
    }

    public long getADDTIME() {
        return ADDTIME;
    }

    public String getTITLE() {
        return TITLE;
    }

    /**
     * Returns the String field typed as Object, so callers must cast it to use it as text.
     */
    public Object getURL() {
        return URL;
    }

    public String getABSTRACT() {
        return ABSTRACT;
    }

    public String getINTROTITLE() {
        return INTROTITLE;
    }

    public String getMULTIATTACH() {
        return MULTIATTACH;
    }

    public String getPICLINKS() {
        return PICLINKS;
    }
}
