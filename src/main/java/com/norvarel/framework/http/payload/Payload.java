/*
 * Holds a single public text value and has no behavior of its own.
 */
package com.norvarel.framework.http.payload;

public class Payload {

    public String text;
}
