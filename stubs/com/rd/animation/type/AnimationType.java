package com.rd.animation.type;

/**
 * Stand-in for PageIndicatorView (com.rd, not served): how the selected dot moves to a new page;
 * NONE jumps, SLIDE slides along the row.
 */
public enum AnimationType {
    NONE,
    SLIDE
}
