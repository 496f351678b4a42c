/*
 * Checks that RouteMapper's shared instance returns two app links, with their query strings,
 * unchanged from mapPath, and returns an empty input as an empty string.
 */
package com.selbevia.evan.config.route;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteMapperTest {

    @Test
    public void linksKeepTheirKnownPathAndUnknownOnesPassThrough() {
        RouteMapper mapper = RouteMapper.getInstance();
        assertEquals("evanopen://host/app/main?pos=1", mapper.mapPath("evanopen://host/app/main?pos=1"));
        assertEquals("evanopen://host/post/detail?id=3", mapper.mapPath("evanopen://host/post/detail?id=3"));
        assertEquals("", mapper.mapPath(""));
    }
}
