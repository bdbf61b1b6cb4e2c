/*
 * Serializable bean for a news sub-category, keyed by id and linked by typeid, with a name, a
 * picture URL, a sort value and a bookable flag kept as a string. The fields are boxed types, so
 * any field not given to a constructor or setter stays null.
 */
package com.evdalio.station.model.beans;

import java.io.Serializable;

/**
 * 说明:新闻大分类下的小分类
 */
public class NNewsClassBean extends BaseBean implements Serializable {

    private Integer id;
    private Integer typeid;
    private String newsclassname;
    private String newsclasspicurl;
    private Integer sort;
    /**
     * Held as a String, not a boolean, and set only through its setter, since no constructor takes
     * it.
     */
    private String isbookable;

    public String getIsbookable() {
        return isbookable;
    }

    public void setIsbookable(String isbookable) {
        this.isbookable = isbookable;
    }

    /**
     * Leaves the picture URL, sort and bookable flag null.
     */
    public NNewsClassBean(Integer id, Integer typeid, String newsclassname) {
        this.id = id;
        this.typeid = typeid;
        this.newsclassname = newsclassname;
    }

    /**
     * Fills every field but the bookable flag, which stays null.
     */
    public NNewsClassBean(Integer id, Integer typeid, String newsclassname, String newsclasspicurl, Integer sort) {
        this.id = id;
        this.typeid = typeid;
        this.newsclassname = newsclassname;
        this.newsclasspicurl = newsclasspicurl;
        this.sort = sort;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public NNewsClassBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTypeid() {
        return typeid;
    }

    public void setTypeid(Integer typeid) {
        this.typeid = typeid;
    }

    public String getNewsclassname() {
        return newsclassname;
    }

    public void setNewsclassname(String newsclassname) {
        this.newsclassname = newsclassname;
    }

    public String getNewsclasspicurl() {
        return newsclasspicurl;
    }

    public void setNewsclasspicurl(String newsclasspicurl) {
        this.newsclasspicurl = newsclasspicurl;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
