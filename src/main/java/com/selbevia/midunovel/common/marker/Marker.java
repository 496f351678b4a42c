package com.selbevia.midunovel.common.marker;

/**
 * just a remarkable interface to identify some classes having something in common.
 */
public interface Marker {
}
