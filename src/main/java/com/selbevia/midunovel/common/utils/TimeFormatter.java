/*
 * Turns a millisecond duration into a clock string: mm:ss below one hour and hh:mm:ss from one
 * hour up, with each field zero-padded to two digits.
 */
package com.selbevia.midunovel.common.utils;

public class TimeFormatter {

  public static String formatDuration(long ms) {
    // Fractional seconds are dropped: 3,725,999 ms gives 3725 s, which splits into 1 h, 2 min and
    // 5 s and prints as "01:02:05".
    int totalSeconds = (int) (ms / 1000);
    int hours = 0, minutes = 0;
    if (3600 <= totalSeconds) {
      hours = totalSeconds / 3600;
      totalSeconds -= hours * 3600;
    }
    if (60 <= totalSeconds) {
      minutes = totalSeconds / 60;
      totalSeconds -= minutes * 60;
    }
    // Negative input skips both divisions and is clamped here, so it prints "00:00".
    if (totalSeconds < 0) {
      totalSeconds = 0;
    }

    StringBuilder sb = new StringBuilder();
    if (hours > 0) {
      if (hours < 10) {
        sb.append("0").append(hours).append(":");
      } else {
        sb.append(hours).append(":");
      }
    }
    if (minutes < 10) {
      sb.append("0").append(minutes).append(":");
    } else {
      sb.append(minutes).append(":");
    }
    if (totalSeconds < 10) {
      sb.append("0").append(totalSeconds);
    } else {
      sb.append(totalSeconds);
    }

    return sb.toString();
  }
}
