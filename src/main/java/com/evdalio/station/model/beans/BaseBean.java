package com.evdalio.station.model.beans;

import java.io.Serializable;

/**
 * Base of the beans, Serializable so lists of them can be saved and passed in intents.
 */
public class BaseBean implements Serializable {
}
