/*
 * Decides a media URL's type by checking whether the last dot in the string starts a known
 * extension.
 */
package com.cydarex.media.player.utils;

public class MediaUrlUtils {

    public static boolean isMp4(String url){
        boolean result =false;
        if(url==null||url.isEmpty()){
         return result;
        }
        // The last '.' must begin ".mp4", ".Mp4" or ".MP4", so "v.mp4?t=1" matches and "v.mp4.bak"
        // does not; end >= 0 stops a URL with no dot from matching through -1 == -1.
        int end=url.lastIndexOf('.');
        int lower=url.lastIndexOf(".mp4");
        int mixed=url.lastIndexOf(".Mp4");
        int upper=url.lastIndexOf(".MP4");
        if(end>=0&&(end==lower||end==mixed||end==upper)){
            result=true;
        }
        return result;
    }

    public static boolean isM3u8(String url){
        boolean result =false;
        if(url==null||url.isEmpty()){
            return result;
        }
        int end=url.lastIndexOf('.');
        int lower=url.lastIndexOf(".m3u8");
        int upper=url.lastIndexOf(".M3U8");
        if(end>=0&&(end==lower||end==upper)){
            result=true;
        }
        return result;
    }

    public static boolean isNotEmpty(String url){
        return url!=null&&!url.isEmpty();
    }
}
