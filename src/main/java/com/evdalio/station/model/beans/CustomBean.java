/*
 * A serializable subclass of the news sub-category bean that adds no fields or behaviour of its
 * own.
 */
package com.evdalio.station.model.beans;

import java.io.Serializable;

public class CustomBean extends NNewsClassBean implements Serializable {
}
