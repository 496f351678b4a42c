/*
 * Collects small static helpers for the player: elapsed-time arithmetic, readable names for event
 * and error codes, short tags built from stack frames and from object strings, and CPU details
 * read from the kernel's proc and sysfs files. The helpers keep no state, and none of them needs
 * another to be called first.
 */
package com.cydarex.media.player.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class PlayerUtils {

    /**
     * 返回距 startTime 已经过的毫秒数
     *
     * @param startTime ms in long
     */
    public static long elapsedSince(long startTime) {
        // This is a wall-clock difference, so startTime must come from System.currentTimeMillis(),
        // and the result can go negative or jump if the system clock is changed.
        long now = System.currentTimeMillis();
        return now - startTime;
    }

    /**
     * Names codes that other methods produce, such as -204 from resolveErrorCode, 43 from
     * mapErrorCode and the 1200–1298 statistics codes. Any code not listed, such as -215 from the
     * -10000 table, becomes "unknow:" followed by the number.
     */
    static public String describeEvent(int event) {
        String s = "";
        switch (event) {
            case 4:
                s = "ERROR";
                break;
            case -206:
                s = "ERROR_OTHER";
                break;
            case -205:
                s = "ERROR_UNKNOWN";
                break;
            case -204:
                s = "ERROR_UNSUPPORTED";
                break;
            case -212:
                s = "ERROR_MALFORMED";
                break;
            case -200:
                s = "ERROR_IO";
                break;
            case -203:
                s = "ERROR_TIMED_OUT";
                break;
            case -201:
                s = "ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case -202:
                s = "ERROR_SERVER_DIED";
                break;
            case -214:
                s = "ERROR_AV_READ";
                break;
            case -213:
                s = "ERROR_NETWORK";
                break;
            case -209:
                s = "ERROR_DISPLAY";
                break;
            case -208:
                s = "ERROR_NATIVEWIN_LOCK";
                break;
            case -300:
                s = "ERROR_URL";
                break;
            case -301:
                s = "ERROR_SURFACE_VIEW_NOT_READY";
                break;
            case -302:
                s = "ERROR_CREATE_PALYER";
                break;
            case 2:
                s = "INFO";
                break;
            case 10:
                s = "INFO_NOT_SEEKABLE";
                break;
            case 12:
                s = "INFO_PREPARE";
                break;
            case 14:
                s = "INFO_BUFFERING_UPDATE";
                break;
            case 15:
                s = "INFO_VIDEO_SIZE_CHANGE";
                break;
            case 60:
                s = "INFO_FIND_STREAM_INFO";
                break;
            case 63:
                s = "INFO_COMPONENT_OPEN";
                break;
            case 16:
                s = "INFO_ACCURATE_SEEK_COMPLETE";
                break;
            case 31:
                s = "INFO_BAD_INTERLEAVING";
                break;
            case 34:
                s = "INFO_UNSUPPORTED_SUBTITLE";
                break;
            case 32:
                s = "INFO_SUBTITLE_TIMED_OUT";
                break;
            case 40:
                s = "INFO_VIDEO_DECODED_START";
                break;
            case 55:
                s = "INFO_RENDERING_START";
                break;
            case 51:
                s = "INFO_AUDIO_RENDERING_START";
                break;
            case 42:
                s = "INFO_VIDEO_SEEK_RENDERING_START";
                break;
            case 52:
                s = "INFO_AUDIO_SEEK_RENDERING_START";
                break;
            case 33:
                s = "INFO_TIMED_TEXT_ERROR";
                break;
            case 50:
                s = "INFO_AUDIO_DECODED_START";
                break;
            case 13:
                s = "INFO_RENDER_VIEW_CLICK";
                break;
            case 61:
                s = "INFO_METADATA_UPDATE";
                break;
            case 62:
                s = "INFO_NETWORK_BANDWIDTH";
                break;

            case 35:
                s = "INFO_UNKNOWN";
                break;
            case 37:
                s = "INFO_STARTED_AS_NEXT";
                break;
            case 30:
                s = "INFO_OPEN_INPUT";
                break;
            case 43:
                s = "INFO_VIDEO_ROTATION_CHANGED";
                break;
            case 57:
                s = "INFO_VIDEO_TRACK_LAGGING";
                break;
            case 17:
                s = "INFO_SEEK_TO_ZERO";
                break;

            case 80:
                s = "INFO_COMPELTE";
                break;
            case 6:
                s = "START_PLAY";
                break;
            case 100:
                s = "DOWANLOAD_FINISH";
                break;
            case 101:
                s = "RESUME_PLAY";
                break;
            case 8:
                s = "SURFACE_READY";
                break;
            case 1200:
                s = "INFO_PLAY_DATA_START";
                break;
            case 1201:
                s = "INFO_PLAY_DATA_REDIRECT_URI_TM";
                break;
            case 1202:
                s = "INFO_PLAY_DATA_DNS_PARSER_TM";
                break;
            case 1204:
                s = "INFO_PLAY_DATA_CONNECT_TM";
                break;
            case 1206:
                s = "INFO_PLAY_DATA_FIRST_PKG_RCV_TM";
                break;
            case 1208:
                s = "INFO_PLAY_DATA_FIRST_VID_FRAME_RCV_TM";
                break;
            case 1210:
                s = "INFO_PLAY_DATA_FIRST_VID_FRAME_RENDER_TM";
                break;
            case 1214:
                s = "INFO_PLAY_DATA_PLAY_CATON_START";
                break;
            case 1216:
                s = "INFO_PLAY_DATA_PLAY_CATON_STOP";
                break;
            case 1218:
                s = "INFO_PLAY_DATA_SEEK_START";
                break;
            case 1220:
                s = "INFO_PLAY_DATA_SEEK_STOP";
                break;
            case 1298:
                s = "INFO_PLAY_DATA_END";
                break;

            default:
                s = "unknow:" + event;
        }
        return s;
    }

    static public String callerTag() {
        // Frame 0 of the new exception's stack is callerTag itself, so frame 1 is the method that
        // called it.
        Exception e = new Exception();
        StackTraceElement[] traces = e.getStackTrace();
        StackTraceElement caller = traces[1]; // 调用者所在的栈帧
        return "[" + caller.getMethodName() + "]";
    }

    static public String formatTag(Object c, Object p) {
        return "[c:" + objectTag(c) + ", p:" + hashPart(p) + "]";
    }

    static String hashPart(Object object) {
        // Concatenation turns null into "null", which has no '@' and so comes back as "null";
        // otherwise the part from '@' onward is kept, e.g. "Foo@1a2b" gives "@1a2b".
        String s = "" + object;
        int at = s.indexOf('@');
        if (at >= 0)
            return s.substring(at);
        return "null";
    }

    static String objectTag(Object object) {
        // Keeps the text from the first '{' onward with its dots removed; a string with no '{',
        // including null, gives "no".
        String s = "" + object;
        int start = s.indexOf('{');
        if (start >= 0)
            return removeChar(s.substring(start), '.');
        return "no";
    }

    static String removeChar(String s, char c) {
        // Builds the result by repeated concatenation, and an empty input returns an empty string.
        String rs = "";
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c)
                continue;
            rs += s.charAt(i);
        }
        return rs;
    }

    /**
     * 获取CPU型号
     */
    public static String getCpuHardware() {
        // Checks each cpuinfo line that contains "Hardware" and takes the text after its first
        // ':'. The loop stops only when that text starts with a space, which is then stripped;
        // otherwise a later matching line overwrites it. Returns "" when no line matches or when
        // reading fails.
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String hardware = "";
            String text;
            String[] array;
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    array = text.split(":");
                    hardware = array[1];
                    if (hardware.startsWith(" ")) {
                        hardware = hardware.substring(1);
                        break;
                    }
                }
            }
            br.close();
            return hardware;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 获取CPU核心数
     */
    public static int getCpuCoreCount() {
        //Private Class to display only CPU devices in the directory listing
        class CpuDirFilter implements FileFilter {
            /**
             * Matches only "cpu" followed by exactly one digit, so entries such as cpufreq or
             * cpu10 are not counted and the count is at most ten.
             */
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        // Starts at 1 and stays 1 on API 10 or lower, or when listing fails: if listFiles returns
        // null, files.length throws, and the catch absorbs the exception.
        int coreCount = 1;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                //Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                //Filter to only list the devices we care about
                File[] files = dir.listFiles(new CpuDirFilter());
                //Return the number of cores (virtual CPU devices)
                coreCount = files.length;
            }
        } catch (Exception e) {
            //如果出现异常 返回 1
            e.printStackTrace();
        }
        return coreCount;
    }

}
