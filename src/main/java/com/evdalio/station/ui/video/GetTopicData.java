/*
 * Lets a host hand its current topic's ID and title to callers.
 */
package com.evdalio.station.ui.video;

public interface GetTopicData {
    String getTopicID();

    String getTopicTitle();
}
