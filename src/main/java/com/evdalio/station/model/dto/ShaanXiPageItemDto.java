package com.evdalio.station.model.dto;

/**
 * An item of the Shaanxi page; the first item of each section also carries the section's name.
 */
public class ShaanXiPageItemDto extends TopPageItemDto {
    private String name;

    public String getName() {
        return name;
    }
}
