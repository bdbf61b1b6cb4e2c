/*
 * Holds two string keys for settings: a settings store name and the push switch key.
 */
package com.evdalio.station.model.common;

public class Constants {
    public static String SPSETTINGNAME = "setting";

    /**
     * 推送开关
     **/
    public static String SPPUSHSWITCH = "pushswitch";

}
