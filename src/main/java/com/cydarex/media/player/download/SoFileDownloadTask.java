/*
 * Downloads a zipped native library, checks it against an MD5, unpacks it and installs the library
 * chosen by soType into a directory named after the app version. start() prunes other version
 * directories on an io thread, then canDownload() decides whether the cached so.zip can be reused
 * or a fresh download is needed. onDownloaded() verifies the new file, copies it to
 * so_temp/zip/so.zip, unzips it into so_temp/so_libs and installs it. The installed name is stored
 * under key_video_p2p_so_name, which getP2pSoFile() reads back. Success ends in notifyStopped();
 * every failure path calls notifyStarted().
 */
package com.cydarex.media.player.download;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.crypto.FileHashUtils;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.lib.statistic.StatisticService;
import com.cydarex.media.player.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 1.拿到 so zip 进行检查（存在、md5等）是否需要下载。
 * 2.下载 so zip 文件
 * 3.下载保存成功后，安装 so库（解压zip、并安装 so）
 * 4.安装成功后，需要调用 {@link #notifyStopped()} 标记完成。
 */
public class SoFileDownloadTask extends AbstractDownloadTask {

  private static String soName = null;
  /**
   * Static, so a type set through one task's setIntent stays in effect for later tasks too; 1
   * selects libxyvodsdk.so, 2 selects libcncp2p.so, and any other value makes installSoLib return
   * false.
   */
  private static int soType = 0;
  /**
   * Either a hex digest or an http(s) URL whose response body is the digest; when empty, the
   * downloaded zip is not verified and canDownload always asks for a download.
   */
  private String md5;
  private String url;

  /**
   * Returns a file only when the version directory exists and the stored name points to an
   * existing regular file; an empty stored name, which installSoLib writes after a digest
   * mismatch, yields null.
   */
  public static @Nullable File getP2pSoFile() {
    File soDir = getVersionSoDir();
    File file = null;
    if (null != soDir && soDir.exists() && soDir.isDirectory()) {
      Application context = App.get();
      if (null != context) {
        String name = PreferenceUtil.getString(context, "key_video_p2p_so_name");
        if (!TextUtils.isEmpty(name)) {
          file = new File(soDir, name);
          if (!file.exists() || !file.isFile()) {
            file = null;
          }
        }
      }
    }
    return file;
  }

  /**
   * Resolves files/so_libs/<versionName> and tries to create it; null when there is no application
   * context or the version name cannot be read, so each app version gets its own directory.
   */
  private static @Nullable File getVersionSoDir() {
    File file = null;
    Application context = App.get();
    if (null != context) {
      String name = getVersionName();
      if (!TextUtils.isEmpty(name)) {
        file = ensureFileDir("so_libs/" + name);
      }
    }
    return file;
  }

  /**
   * 清理历史 so 库
   */
  private static void cleanOldSoDirs() {
    // Only subdirectories whose name differs from the current version name are passed to
    // deleteDir; plain files are left alone, and nothing is touched when the version name is
    // unavailable.
    File targetDir = ensureFileDir("so_libs");
    if (targetDir != null) {
      String versionName = getVersionName();
      if (!TextUtils.isEmpty(versionName)) {
        File[] list = targetDir.listFiles();
        if (null != list && list.length > 0) {
          for (File file : list) {
            // 只清理文件夹
            if (file.isDirectory()) {
              if (!TextUtils.equals(file.getName(), versionName)) {
                deleteDir(file.getAbsolutePath(), true);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Any exception, including one from a null App.get(), is logged and turned into null, which
   * callers treat as having no version directory.
   */
  private static @Nullable String getVersionName() {
    String versionName = null;
    try {
      Context context = App.get();
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      Log.i("SOFileDownloadTask", "info.versionName = " + info.versionName);
      versionName = info.versionName;
    } catch (Exception e) {
      Logger.errorWithThrowable("SOFileDownloadTask", "getVersionName() error: ", e);
    }
    return versionName;
  }

  /**
   * 确保文件路径可用
   */
  private static @Nullable File ensureFileDir(String subDirName) {
    File targetFile = getFileInFilesDir(subDirName);
    if (targetFile != null && !targetFile.exists()) {
      targetFile.mkdirs();
    }
    return targetFile;
  }

  /**
   * Builds files/<subDirName> and makes sure its parent exists without creating the target itself;
   * for "so_temp/zip/so.zip" this creates files/so_temp/zip but not so.zip. Returns null when
   * context or filesDir is missing, the name is empty, or the parent cannot be created.
   */
  private static @Nullable File getFileInFilesDir(String subDirName) {
    File targetFile = null;
    Context context = App.get();
    if (null != context && !TextUtils.isEmpty(subDirName)) {
      File filesDir = context.getFilesDir();
      if (null != filesDir) {
        targetFile = new File(filesDir, subDirName);
        File parentFile = targetFile.getParentFile();
        if (parentFile.exists() && parentFile.isDirectory()) {
        } else {
          //mkdirs
          boolean mkdirsSuccess = parentFile.mkdirs();
          if (!mkdirsSuccess) {
            Logger.info("SOFileDownloadTask", "getFiles[" + subDirName + "] file mkdirs failure");
            targetFile = null;
          }
        }
      }
    }
    return targetFile;
  }

  public SoFileDownloadTask(Context context) {
    super(context);
  }

  /**
   * A missing field_so_type keeps the current static soType rather than resetting it to 0.
   */
  @Override public void setIntent(Intent intent) {
    this.md5 = intent.getStringExtra("field_md5");
    this.url = intent.getStringExtra("field_url");
    soType = intent.getIntExtra("field_so_type", soType);
  }

  @Override public void start() {
    final Context context = getContext();
    // Without a URL or a context nothing is scheduled and notifyStarted is called at once, the
    // same signal the failure paths use.
    if (!TextUtils.isEmpty(url) && context != null) {
      // Cleanup and the digest check do file I/O, and may fetch the digest over the network, so
      // they run on the io scheduler; the consumer below has no observeOn and runs there as well.
      Observable.create(new ObservableOnSubscribe<Boolean>() { // 检查是否可以下载
        @Override public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
          // A cleanup failure is only logged so it cannot stop the download decision.
          try {
            //清理历史版本的so文件。。。
            cleanOldSoDirs();
          } catch (Exception ex) {
            Logger.error("SOFileDownloadTask", ex.toString());
          }
          emitter.onNext(canDownload());
          emitter.onComplete();
        }
      }).subscribeOn(Schedulers.io()).subscribe(new Consumer() {
        @Override public void accept(Object o) throws Exception {
          handleResult((Boolean) o);
        }

        void handleResult(Boolean up) throws Exception {
          // True means no matching cached zip exists (or no digest was given), so a fresh download
          // is required.
          if (up == Boolean.TRUE) {
            // 删除p2p so
            File file = getP2pSoFile();
            // The previously installed library is deleted first, so getP2pSoFile returns null
            // until the new one is installed.
            if (null != file && file.exists()) {
              deleteFile(file, true);
            }
            reportStatistic("pre_down", "1");
            Logger.info("SOFileDownloadTask", "download --> " + url);
            // The result callback hands off to onDownloaded, which verifies and installs on
            // another io thread.
            HttpDownloader.downloadFile(context, url, new HttpDownloader.DownloadResultCallback() {
              @Override
              public void onResult(boolean fromNet, int statusCode, String message, File file) {
                onDownloaded(fromNet, statusCode, message, file);
              }
            }, null);
          } else {
            File file = getP2pSoFile();
            // The cached zip is valid, so when no installed library is found, first try the
            // already unpacked so_temp/so_libs; thanks to short-circuiting, unzipSoFile runs only
            // if that first installSoLib fails.
            if (null == file || !file.exists() || !file.isFile()) {
              boolean installed = installSoLib() || (unzipSoFile() && installSoLib());
              if (installed) {
                activateTempLibs();
              }
              Logger.info("SOFileDownloadTask", "not need download and mv p2p so:" + installed);
              reportStatistic("ignore_down", installed ? "1" : "0");
            }
            // 若不需要下载，则标记启动完成
            notifyStopped();
          }
        }
      }, new Consumer() {
        @Override public void accept(Object o) throws Exception {
          handleError((Throwable) o);
        }

        // An error before any download starts is reported through notifyStarted, like the other
        // failures.
        void handleError(Throwable throwable) throws Exception {
          notifyStarted();
        }
      });
    } else {
      notifyStarted();
    }
  }

  /**
   * Returns false only when a digest is given and either the URL is empty or so_temp/zip/so.zip
   * exists and matches it; any other case asks for a download.
   */
  private boolean canDownload() {
    boolean canDownload = true;
    if (!TextUtils.isEmpty(md5)) {
      if (TextUtils.isEmpty(url)) {
         Logger.info("SOFileDownloadTask", "canDownload: 传入参数错误");
        canDownload = false;
      } else {
        File targetFile = getFileInFilesDir("so_temp/zip/so.zip");
        if (null != targetFile && targetFile.exists() && targetFile.isFile() && checkFileMd5(targetFile, md5)) {
          canDownload = false;
        }
      }
    }
    return canDownload;
  }

  /**
   * Verification and installation run off the main thread, and the outcome is observed on the main
   * thread: true leads to notifyStopped, false or an error to notifyStarted.
   */
  private void onDownloaded(boolean fromNet, final int statusCode, String message, final File downloadedFile) {
    Observable.create(new ObservableOnSubscribe<Boolean>() {
      @Override public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        try {
          reportStatistic("on_down", downloadedFile != null && downloadedFile.exists() ? "1" : "0");
          // An empty md5 skips verification, so any downloaded file goes on to installation.
          boolean verified = TextUtils.isEmpty(md5) || checkFileMd5(downloadedFile, md5);
          if (!verified) {
            reportStatistic("zip_md5_fai", "0");
          }
          // Each step runs only if the previous one succeeded. The zip kept at so_temp/zip/so.zip
          // is what canDownload checks next time, so a later start can skip the network.
          boolean installed = verified && installZip(downloadedFile) && unzipSoFile() && installSoLib();
          if (installed) {
            activateTempLibs();
            emitter.onNext(true);
          } else {
            emitter.onNext(false);
          }
        } catch (Exception ex) {
          Logger.error("SOFileDownloadTask", ex.toString());
          emitter.onNext(false);
        }
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
      @Override public void accept(Object o) throws Exception {
        handleResult((Boolean) o);
      }

      void handleResult(Boolean result) throws Exception {
         Logger.info("SOFileDownloadTask", "result:" + result);
        if (result == Boolean.TRUE) {
          reportStatistic("after_down", "1");
          // 至此完成 so 下载
          notifyStopped();
        } else {
          reportStatistic("after_down", "0");
          notifyStarted();
        }
      }
    }, new Consumer() {
      @Override public void accept(Object o) throws Exception {
        handleError((Throwable) o);
      }

      void handleError(Throwable throwable) throws Exception {
        notifyStarted();
      }
    });
  }

  /**
   * Called only after installSoLib has copied the library into the version directory; only the
   * unpacked so_temp/so_libs is passed to deleteDir, and the cached zip is kept.
   */
  private void activateTempLibs() {
    File targetDir = getFileInFilesDir("so_temp/so_libs");
    if (null != targetDir) {
      deleteDir(targetDir.getAbsolutePath(), false);
    }
  }

  /**
   * Returns false when the file is missing or the expected value ends up empty; otherwise it
   * compares the file's digest with the expected one, ignoring case.
   */
  private boolean checkFileMd5(final File file, String md5) {
    boolean check = false;
    if (URLUtil.isHttpsUrl(md5) || URLUtil.isHttpUrl(md5)) {
       Logger.info("SOFileDownloadTask", "checkFileMd5: md5是http地址，开始请求md5：");
      // This is a network call, so checkFileMd5 must run off the main thread whenever md5 is a
      // URL; both current callers run on io threads.
      md5 = HttpDownloader.fetchText(md5, null, false);
       Logger.info("SOFileDownloadTask", "checkFileMd5: 请求到的md5：" + md5);
    } else {
       Logger.info("SOFileDownloadTask", "checkFileMd5: md5:" + md5);
      if (TextUtils.isEmpty(md5)) {
        md5 = "xxx";
      }
    }
    if (!TextUtils.isEmpty(md5)) {
      if (null == file || !file.exists()) {
         Logger.info("SOFileDownloadTask", "checkFileMd5: file not exists:" + file);
      } else {
        String fileMd5 = FileHashUtils.getFileMd5(file.getAbsolutePath());
         Logger.info("SOFileDownloadTask", "checkFileMd5:文件md5：" + fileMd5);
        check = md5.equalsIgnoreCase(fileMd5);
      }
    }
    return check;
  }

  /**
   * Replaces any previous copy at the fixed cache path with the downloaded file; false when the
   * source is missing or not a regular file, the path cannot be resolved, or the copy fails.
   */
  private boolean installZip(File zipFile) {
    boolean success;
    if (zipFile == null || !zipFile.exists() || !zipFile.isFile()) {
      success = false;
    } else {
      File file = getFileInFilesDir("so_temp/zip/so.zip");
      if (file == null) {
        success = false;
      } else {
        if (file.exists()) {
          file.delete();
        }
        success = copyFile(zipFile, file);
        if (!success) {
           Logger.info("SOFileDownloadTask", "unZip:移动模板文件失败\n\t" + zipFile.getAbsolutePath() + "\n\tto:" + file.getAbsolutePath());
          reportStatistic("move_zip_fai", file.exists() ? "1" : "0");
        }
      }
    }
    return success;
  }

  /**
   * Needs the cached zip from installZip or an earlier run; so_temp/so_libs is passed to deleteDir
   * before the archive is extracted into it.
   */
  private boolean unzipSoFile() {
    boolean success;
    File soZipFile = getFileInFilesDir("so_temp/zip/so.zip");
    if (soZipFile == null || !soZipFile.exists() || !soZipFile.isFile()) {
      success = false;
    } else {
      File soLibsFileDir = ensureFileDir("so_temp/so_libs");
      if (soLibsFileDir == null) {
        success = false;
      } else {
        if (soLibsFileDir.exists()) {
          deleteDir(soLibsFileDir.getAbsolutePath(), false);
        }
        success = FileUtil.unzip(soZipFile.getAbsolutePath(), soLibsFileDir.getAbsolutePath());
        if (!success) {
           Logger.info("SOFileDownloadTask", "unZip: 解压zip失败");
          reportStatistic("un_zip_fai", soLibsFileDir.exists() ? "1" : "0");
        } else {
           Logger.info("SOFileDownloadTask", "unZip: toFile\n\t" + soLibsFileDir.getAbsolutePath());
        }
      }
    }
    return success;
  }

  /**
   * Picks the library and its .md5 sidecar by soType, then copies the library into the version
   * directory under its own digest, so a library with digest abc123 becomes
   * so_libs/<version>/abc123.so. When the digest cannot be computed, the current time in
   * milliseconds is used as the name.
   */
  private boolean installSoLib() {
    boolean success;
    File soLibFile = null;
    File soMd5File = null;
    if (soType == 1) {
      soLibFile = getFileInFilesDir("so_temp/so_libs/libxyvodsdk.so");
      soMd5File = getFileInFilesDir("so_temp/so_libs/libxyvodsdk.so.md5");
    } else if (soType == 2) {
      soLibFile = getFileInFilesDir("so_temp/so_libs/libcncp2p.so");
      soMd5File = getFileInFilesDir("so_temp/so_libs/libcncp2p.so.md5");
    }
    if (soLibFile == null || !soLibFile.exists() || !soLibFile.isFile()) {
      success = false;
    } else if (soMd5File == null || !soMd5File.exists() || !soMd5File.isFile()) {
      success = false;
    } else {
      // The sidecar content is the expected digest, or a URL for it, and is handed to checkFileMd5
      // unchanged.
      String md5 = FileUtil.readFileToString(soMd5File.getAbsolutePath());
      if (TextUtils.isEmpty(md5)) {
        reportStatistic("md5", "md5 is empty");
        success = false;
      } else {
        String soFileMd5 = FileHashUtils.getFileMd5(soLibFile.getAbsolutePath());
        String targetName;
        if (TextUtils.isEmpty(soFileMd5)) {
          targetName = System.currentTimeMillis() + ".so";
        } else {
          targetName = soFileMd5 + ".so";
        }
        File soDir = getVersionSoDir();
        if (soDir == null) {
          success = false;
        } else {
          Application context = App.get();
          if (context == null) {
            success = false;
          } else {
            File targetFile = new File(soDir, targetName);
            // A matching file with the same name is reused without copying; a mismatching one is
            // deleted and the stored name cleared before a fresh copy.
            if (targetFile.exists() && targetFile.isFile()) {
              if (checkFileMd5(targetFile, md5)) {
                PreferenceUtil.putObject(context, "key_video_p2p_so_name", targetName);
                return true;
              } else {
                PreferenceUtil.putObject(context, "key_video_p2p_so_name", "");
                reportStatistic("md5_changed1", "md5 changed " + FileHashUtils.getFileMd5(targetFile.getAbsolutePath()));
                deleteFile(targetFile, true);
              }
            }
            // The copy is checked again, and only a match records its name for getP2pSoFile.
            if (copyFile(soLibFile, targetFile)) {
              if (checkFileMd5(targetFile, md5)) {
                PreferenceUtil.putObject(context, "key_video_p2p_so_name", targetName);
                success = true;
              } else {
                PreferenceUtil.putObject(context, "key_video_p2p_so_name", "");
                reportStatistic("md5_changed2", "md5 changed " + FileHashUtils.getFileMd5(targetFile.getAbsolutePath()));
                deleteFile(targetFile, true);
                success = false;
              }
            } else {
              reportStatistic("on_zip_fai", "copy");
              success = false;
            }
          }
        }
      }
    }
    return success;
  }

  /**
   * Events are sampled through SampleUtil under content_so_download with argument 10, then sent as
   * event 100002 with stage and result; an exception while building or sending the event is
   * printed and swallowed.
   */
  private static void reportStatistic(String stage, String result) {
    if (SampleUtil.shouldSample("content_so_download", 10)) {
      try {
        final Map<String, String> params = new HashMap<>();
        params.put("result", result);
        params.put("type", stage);
        StatisticService.DELAY.onEvent(100002, params);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
