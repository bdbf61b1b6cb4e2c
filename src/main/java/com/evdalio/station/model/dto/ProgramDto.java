/*
 * Serializable DTO for one schedule entry: a start time and a class name, both raw strings with no
 * parsing or checks.
 */
package com.evdalio.station.model.dto;

import java.io.Serializable;

public class ProgramDto implements Serializable {

    private String starttime;
    private String onlineclassname;

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setOnlineclassname(String onlineclassname) {
        this.onlineclassname = onlineclassname;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getOnlineclassname() {
        return onlineclassname;
    }
}
