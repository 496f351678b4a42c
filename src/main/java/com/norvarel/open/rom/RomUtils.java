/*
 * Works out the device's ROM family and version from system properties read with the getprop
 * command, falling back to Build fields. romName and romVersion are static caches that the first
 * isRom call fills together. getRomName and getRomVersion call isRom("") only to trigger that
 * detection. getMajorVersion parses the leading part of the cached version.
 */
package com.norvarel.open.rom;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
	/**
	 * Null until detection runs. After that it holds one of the fixed family names or the
	 * upper-cased manufacturer.
	 */
	private static String romName;
	private static String romVersion;

	/**
	 * 获取 rom 名称
	 * @return ROM 名称 （MIUI, EMUI, ColorOS, Funtouch, FLYME, SMARTISAN, 或Manufacturer）
	 */
	public static String getRomName(){
		// The empty target only triggers detection; the comparison result is discarded.
		if(romName == null){
			isRom("");
		}

		return romName;
	}

	/**
	 * 获取 rom 版本
	 * @return ROM 版本名称
	 */
	public static String getRomVersion(){
		if(romVersion == null){
			isRom("");
		}

		return romVersion;
	}



	/**
	 * 获取 rom 主版本
	 * @return ROM 主版本号，无法解析时为 0
	 */
	public static int getMajorVersion(){
		// Example: V12.5 splits into V12 and 5, the first part loses its leading character, and
		// the result is 12.
		int mainVersion = 0;
		try {
			String version = getRomVersion();
			if (!TextUtils.isEmpty(version) && version.contains(".")) {
				String[] strArr = version.split("\\.");
			if (strArr != null && strArr.length > 0) {
					String tempStr = strArr[0];
					// If the first part contains V anywhere, its first character is dropped,
					// whatever that character is.
					tempStr = TextUtils.isEmpty(tempStr) ? tempStr : tempStr.contains("V") ? tempStr.substring(1) : tempStr;
					// Non-numeric text makes Integer.valueOf throw, which is caught below, so the
					// result stays 0. A version without a dot, such as the unknown fallback, also
					// gives 0.
					mainVersion = Integer.valueOf(tempStr);
				}
			}
		} catch (Exception ignored) {}

		return mainVersion;
	}

	/**
	 * 判断是否为指定 ROM
	 * @param tartgetType ROM 名称
	 * @return 结果 true / false
	 */
	public static boolean isRom(String tartgetType){
		boolean ret;
		if(romName != null){
			ret = romName.equals(tartgetType);
		} else {
			// Properties are tried in a fixed order and the first non-empty one wins. The
			// assignment inside each condition leaves romVersion holding that property's value.
			if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {   // 小米
				romName =  "MIUI";
			} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {    // 华为
				romName = "EMUI";
			} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) { // oppo
				romName =  "ColorOS";
			} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {   // vivo
				romName =  "Funtouch";
			} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {  // 锤子
				romName =  "SMARTISAN";
			} else {
                // With no known property, a Build.DISPLAY containing FLYME in any case marks Flyme
                // and keeps the display string as the version. Otherwise the family is the
                // upper-cased manufacturer and the version is unknown.
                romVersion = Build.DISPLAY;
                if (romVersion.toUpperCase().contains("FLYME")) { //魅族
                    romName =  "FLYME";
                } else {
                    romVersion = "unknown";
                    romName =  Build.MANUFACTURER.toUpperCase();
                }
			}
			// The comparison is case-sensitive, so callers must pass names exactly as set above,
			// e.g. MIUI, not miui.
			ret = romName.equals(tartgetType);
		}
		return ret;
	}

	/**
	 * 取出 SystemProperty
	 * @param propName 属性名称
	 * @return 取得属性的值或null
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		java.lang.Process p = null;
		try {
			// getprop prints the value on its first line. An empty or null line is treated by
			// isRom as a missing property, through TextUtils.isEmpty.
			p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			// On IOException the method returns null, and the finally block still closes the
			// reader and destroys the process.
			Log.e("Rom", "Unable to read prop " + propName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		return line;
	}
}
