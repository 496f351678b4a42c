/*
 * Translates the player's numeric status and error codes from one numbering into another, and
 * names the playback statistics codes, using static switch tables that keep no state. mapErrorCode
 * folds a pair of engine error values into one code. resolveErrorCode and mapRawErrorCode turn a
 * mode plus a detail value into a result code, and hand mode -10000 to a second table keyed on the
 * detail value. keepKnownInfoCode and infoName cover the 1200–1298 statistics range, and no call
 * order matters between any of these methods.
 */
package com.cydarex.media.player.utils;

public class CodeMapper {

    /**
     *  统计相关数据
     */
    public static final int MEDIA_INFO_PLAY_DATA_START = 1200;
    /**
     * The statistics codes run from 1200 to 1298 with gaps after 1202, so keepKnownInfoCode,
     * infoName and PlayerUtils.describeEvent each list the exact values, and a new code needs a
     * case in every one of them.
     */
    public static final int MEDIA_INFO_PLAY_DATA_REDIRECT_URI_TM = 1201;
    public static final int MEDIA_INFO_PLAY_DATA_DNS_PARSER_TM = 1202;
    public static final int MEDIA_INFO_PLAY_DATA_CONNECT_TM = 1204;
    public static final int MEDIA_INFO_PLAY_DATA_FIRST_PKG_RCV_TM = 1206;
    public static final int MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RCV_TM = 1208;
    public static final int MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RENDER_TM = 1210;
    public static final int MEDIA_INFO_PLAY_DATA_PLAY_CATON_START = 1214;
    public static final int MEDIA_INFO_PLAY_DATA_PLAY_CATON_STOP = 1216;
    public static final int MEDIA_INFO_PLAY_DATA_SEEK_START = 1218;
    public static final int MEDIA_INFO_PLAY_DATA_SEEK_STOP = 1220;
    public static final int MEDIA_INFO_PLAY_DATA_END = 1298;

    /**
     * 区分info和error
     */
    public static final int MEDIA_ERROR_VALUE_OFFSET = 10000;

    /**
     * A listed playAvError value maps to a fixed code and mavPlayError is then ignored, e.g. 800
     * gives 31; 10010 maps to itself.
     */
    public static int mapErrorCode(int playAvError, int mavPlayError) {
        // 未映射的码：高16位为playAvError，低位为mavPlayError
        int what = playAvError << 16 | mavPlayError;
        // An unlisted playAvError keeps the packed form, e.g. playAvError 3 with mavPlayError 5
        // gives 3 << 16 | 5 = 196613; the two halves only split apart again when mavPlayError lies
        // in 0..65535 and playAvError fits in 16 bits.
        switch (playAvError) {
            case 1:
                what = 35;
                break;
            case 2:
                what = 37;
                break;
            case 700:
                what = 57;
                break;
            case 703:
                what = 62;
                break;
            case 800:
                what = 31;
                break;
            case 801:
                what = 10;
                break;
            case 802:
                what = 61;
                break;
            case 900:
                what = 33;
                break;
            case 901:
                what = 34;
                break;
            case 902:
                what = 32;
                break;
            case 10001:
                what = 43;
                break;
            case 10002:
                what = 51;
                break;
            case 10003:
                what = 50;
                break;
            case 10004:
                what = 40;
                break;
            case 10005:
                what = 30;
                break;
            case 10006:
                what = 60;
                break;
            case 10007:
                what = 63;
                break;
            case 10008:
                what = 42;
                break;
            case 10009:
                what = 52;
                break;
            case 10010:
                what = 10010;
                break;
            case 10100:
                what = 16;
                break;
            case 10108:
                what = 17;
                break;
        }
        return what;
    }

    /**
     * The four listed modes return a fixed code, mode -10000 is passed to mapErrorSubcode, and any
     * other mode comes back unchanged, e.g. -1004 gives -200 while -999 stays -999.
     */
    public static int resolveErrorCode(int mode, int errorValue) {
        switch (mode) {
            case -10000:
                // For -10000 the detail value decides, and an unlisted errorValue leaves -10000 as
                // the result because mapErrorSubcode starts from the mode it was given.
                mode = mapErrorSubcode(mode, errorValue);
                break;
            case -1010:
                mode = -204;
                break;
            case -1007:
                mode = -212;
                break;
            case -1004:
                mode = -200;
                break;
            case -110:
                mode = -203;
                break;

        }
        return mode;
    }

    /**
     * Maps the detail value that goes with mode -10000, e.g. 100 gives -202; the mode parameter
     * only serves as the fallback return value.
     */
    private static int mapErrorSubcode(int mode, int errorValue) {
        switch (errorValue) {
            case -914:
                mode = -215;
                break;
            case -103:
                mode = -214;
                break;
            case -5:
                mode = -213;
                break;
            case 1:
                mode = -205;
                break;
            case 100:
                mode = -202;
                break;
            case 200:
                mode = -201;
                break;
            case 300:
                mode = -208;
                break;
            case 310:
                mode = -209;
                break;

        }
        return mode;
    }

    /**
     * Uses the same mode table as resolveErrorCode but a different fallback: an unlisted mode
     * yields errorValue minus MEDIA_ERROR_VALUE_OFFSET instead of the mode itself.
     */
    public static int mapRawErrorCode(int mode, int errorValue) {
        // This is the default result, e.g. errorValue 10005 with mode 7 gives 5.
        int code = errorValue - MEDIA_ERROR_VALUE_OFFSET;
        switch (mode) {
            case -1010:
                code = -204;
                break;
            case -1007:
                code = -212;
                break;
            case -1004:
                code = -200;
                break;
            case -110:
                code = -203;
                break;
            case -10000:
                // A detail value under -10000 goes through mapRawSubcode, which uses the same
                // offset fallback, so errorValue 10042 gives 42 while -5 gives -213.
                code = mapRawSubcode(mode, errorValue);
                break;

        }
        return code;
    }

    private static int mapRawSubcode(int mode, int errorValue) {
        int code;
        switch (errorValue) {
            case -914:
                code = -215;
                break;
            case -103:
                code = -214;
                break;
            case -5:
                code = -213;
                break;
            case 1:
                code = -205;
                break;
            case 100:
                code = -202;
                break;
            case 200:
                code = -201;
                break;
            case 300:
                code = -208;
                break;
            case 310:
                code = -209;
                break;
            default:
                // Unlisted values reuse the offset rule here, so, unlike mapErrorSubcode, this
                // method never returns -10000 as its fallback.
                code=errorValue - MEDIA_ERROR_VALUE_OFFSET;
                break;
        }
        return code;
    }
    /**
     * Each listed code returns itself and so does any other value, so the result always equals the
     * input; the cases only record which codes are known.
     */
    public static int keepKnownInfoCode(int what) {
        switch (what) {
            case CodeMapper.MEDIA_INFO_PLAY_DATA_START:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_START;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_REDIRECT_URI_TM:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_REDIRECT_URI_TM;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_DNS_PARSER_TM:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_DNS_PARSER_TM;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_CONNECT_TM:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_CONNECT_TM;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_PKG_RCV_TM:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_PKG_RCV_TM;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RCV_TM:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RCV_TM;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RENDER_TM:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RENDER_TM;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_PLAY_CATON_START:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_PLAY_CATON_START;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_PLAY_CATON_STOP:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_PLAY_CATON_STOP;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_SEEK_START:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_SEEK_START;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_SEEK_STOP:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_SEEK_STOP;
            case CodeMapper.MEDIA_INFO_PLAY_DATA_END:
                return CodeMapper.MEDIA_INFO_PLAY_DATA_END;


        }

        return what;
    }

    /**
     * Returns the constant's name for the twelve statistics codes and "UNKNOW-MSG" for anything
     * else, including gaps inside the range such as 1203.
     */
    public static String infoName(int stat) {
        switch (stat) {
            case CodeMapper.MEDIA_INFO_PLAY_DATA_START: {
                return "MEDIA_INFO_PLAY_DATA_START";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_REDIRECT_URI_TM: {
                return "MEDIA_INFO_PLAY_DATA_REDIRECT_URI_TM";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_DNS_PARSER_TM: {
                return "MEDIA_INFO_PLAY_DATA_DNS_PARSER_TM";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_CONNECT_TM: {
                return "MEDIA_INFO_PLAY_DATA_CONNECT_TM";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_PKG_RCV_TM: {
                return "MEDIA_INFO_PLAY_DATA_FIRST_PKG_RCV_TM";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RCV_TM: {
                return "MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RCV_TM";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RENDER_TM: {
                return "MEDIA_INFO_PLAY_DATA_FIRST_VID_FRAME_RENDER_TM";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_PLAY_CATON_START: {
                return "MEDIA_INFO_PLAY_DATA_PLAY_CATON_START";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_PLAY_CATON_STOP: {
                return "MEDIA_INFO_PLAY_DATA_PLAY_CATON_STOP";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_SEEK_START: {
                return "MEDIA_INFO_PLAY_DATA_SEEK_START";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_SEEK_STOP: {
                return "MEDIA_INFO_PLAY_DATA_SEEK_STOP";
            }
            case CodeMapper.MEDIA_INFO_PLAY_DATA_END: {
                return "MEDIA_INFO_PLAY_DATA_END";
            }
            default:
                return "UNKNOW-MSG";
        }
    }
}
