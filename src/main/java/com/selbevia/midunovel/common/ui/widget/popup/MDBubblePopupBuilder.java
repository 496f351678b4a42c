/*
 * Holds only the arrow-position enum for bubble popups: NONE, or a side of the bubble plus a spot
 * along that side.
 */
package com.selbevia.midunovel.common.ui.widget.popup;

public  class MDBubblePopupBuilder{


    /**
     * 箭头位置
     */
    public enum ArrowPosition {
        NONE,
        LEFT_TOP, LEFT_MIDDLE, LEFT_BOTTOM,
        TOP_LEFT, TOP_MIDDLE, TOP_RIGHT,
        RIGHT_TOP, RIGHT_MIDDLE, RIGHT_BOTTOM,
        BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT
    }

}
