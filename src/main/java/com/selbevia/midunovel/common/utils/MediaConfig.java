/*
 * Holds file-suffix lists for images and for media, and a startup hook that initialises the shared
 * component config and then hands the context to an optional callback.
 */
package com.selbevia.midunovel.common.utils;

import android.content.Context;

import com.selbevia.midunovel.common.config.CommonComponent;

public class MediaConfig{
   /**
    * Entries are lower case and include the leading dot.
    */
   public static String [] imageSuffixes ={".bmp",".gif",".jpeg",".jpg",".png"};
   /**
    * Besides video formats, this list also holds audio extensions such as .m4a and .mp2.
    */
   public static String [] videoSuffixes ={".mp3",".3gp",".avi",".m3u",".m4a",
                                            ".m4b",".m4p",".m4u"
                                            ,".m4v",".mov",".mp2",".mp3",".mpc",".mpe",".mpeg",
                                          ".mpg",".mpg4"
                                           ,".rmvb"};

   public static void initConfig(final Context context,
                                 final OnConfigReadyListener callback){
       CommonComponent.getConfig().init();
       // The callback runs synchronously on the calling thread after init returns.
       if (null != callback) callback.onReady(context);
   }

   public interface OnConfigReadyListener{
       void onReady(Context context);
   }
}
