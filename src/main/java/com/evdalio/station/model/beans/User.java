/*
 * Carries the logged-in user's account and profile fields, filled and read through its getters and
 * setters, and builds the JSON object sent when those fields are saved.
 */
package com.evdalio.station.model.beans;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 登录用户, with the field names of the server's login answer. sex: 1 male, 0 female, null unset.
 */
public class User extends BaseBean implements Serializable {
    private int userid;
    private String username;
    private String password;
    private String nickname;
    private String email;
    private String phonenum;
    private String facepicurl;
    /**
     * A boxed Integer, so null can mark a sex the user never chose, unlike the int fields that
     * default to 0.
     */
    private Integer sex;
    /**
     * Read-only here: it has no setter, and getJsonObject never sends it.
     */
    private int point;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getFacepicurl() {
        return facepicurl;
    }

    public void setFacepicurl(String facepicurl) {
        this.facepicurl = facepicurl;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public int getPoint() {
        return point;
    }

    /**
     * The user's fields as the update request sends them; an unset sex is left out.
     */
    public JSONObject getJsonObject() throws JSONException {
        // Keys match the field names, and point is not among them. With org.json, putting a null
        // value removes the key, so any null string field is left out as well, not only sex.
        JSONObject json = new JSONObject();
        json.put("userid", userid);
        json.put("username", username);
        json.put("password", password);
        json.put("nickname", nickname);
        json.put("email", email);
        json.put("phonenum", phonenum);
        json.put("facepicurl", facepicurl);
        json.put("sex", sex);
        return json;
    }
}
