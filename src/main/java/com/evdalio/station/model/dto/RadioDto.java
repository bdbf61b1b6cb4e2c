/*
 * One slot with start, end, DJ and name, all kept as unparsed strings. Unlike ProgramDto, it does
 * not implement Serializable, so it cannot go where a Serializable value is required.
 */
package com.evdalio.station.model.dto;

public class RadioDto {

    private String start;
    private String dj;
    private String name;
    private String end;


    public void setStart(String start) {
        this.start = start;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getDj() {
        return dj;
    }

    public String getName() {
        return name;
    }

    public String getEnd() {
        return end;
    }
}
