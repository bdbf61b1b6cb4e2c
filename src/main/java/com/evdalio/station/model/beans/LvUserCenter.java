/*
 * Holds one user-center list entry: a display name, an int icon and a position, all set together
 * by the constructor and changeable through setters.
 */
package com.evdalio.station.model.beans;

public class LvUserCenter extends BaseBean {

    private String name;

    private int icon;

    private  int postion;

    /**
     * Argument order is position, name, icon, not the order the fields are declared in.
     */
    public LvUserCenter(int postion,String name,int icon){
        this.name=name;
        this.icon=icon;
        this.postion=postion;
    }

    public String getName() {
        return name;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
