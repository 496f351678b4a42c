/*
 * Declares an empty public class with no fields or methods.
 */
package com.norvarel.qu.open.monitor;

public class IBlankWatchConfig$ {
}
