/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.selbevia.evan.holder;

public class MarkerValue {
}
