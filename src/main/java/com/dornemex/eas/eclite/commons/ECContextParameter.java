/*
 * Builds storage paths under two roots: a private message folder from the app context, and the
 * shell module's root folder. Per-user folders are keyed by the current user's openId and id.
 * Fields are static and set at class load in textual order, so baseDir exists before the image,
 * temp and file paths are built from it.
 */
package com.dornemex.eas.eclite.commons;

import android.content.Context;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.security.MessageDigest;

/**
 * 保存与Application或Activity的context相关的启动参数
 */
public class ECContextParameter {
	public static String msgRootPath = AndroidUtils.getAppContext().getDir("yzjMsg", Context.MODE_PRIVATE).getPath() + File.separator;// 消息缓存目录
	/** 顶层目录 */
	public static String baseDir = ShellContextParamsModule.getInstance().getRootDir()
			+ File.separator;
	/**缓存文件夹绝对路径*/
	public static String cachePath = null;
	/**图片相关的子目录*/
	public static String imageDir = baseDir + "image";
	/** 临时文件目录 */
	public static String tempDir = baseDir + "temp";
	/** 文件相关的子目录 */
	public static String fileDir = baseDir + "file";
	static ShellContextParamsModule shellParams;

	static {
		// Creates the image folder and any missing parents once, at class load; the temp and file
		// folders are not created here.
		File f = new File(imageDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		shellParams = ShellContextParamsModule.getInstance();
	}

	public static class DBCryptKeyOutput {
	}

	public static String getOpenIdHash() {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update((Me.get().openId + "@kingdee").getBytes());
			byte s[] = m.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : s) {
				int d = b & 0xff;
				sb.append(Integer.toHexString(d));
			}
			// Takes an MD5 of the openId plus a fixed suffix and keeps hex characters 7 to 15,
			// nine in all. Bytes are written without zero padding, so the joined string can be
			// shorter than 32 characters. Any exception returns the raw openId.
			return sb.toString().substring(7, 16).toLowerCase();
		} catch (Exception e) {
			YZJLog.error("yzj-db", e.toString());
		}
		return Me.get().openId;
	}

	/**
	 * The cache folder under the root folder; {@link #cachePath} holds it once asked for.
	 */
	public static String getCacheDirPath() {
		if (cachePath == null) {
			cachePath = baseDir + "cache" + File.separator;
		}
		return cachePath;
	}

	public static String getDbPath() {
		// Unlike getDbDirPath, puts the user's id as a folder between openId and db.
		return msgRootPath + Me.get().openId + File.separator + Me.get().id
				+ File.separator + "db" + File.separator;
	}

	public static String getHeadersPath() {
		// Reads the root from the shell module on each call, not the baseDir value fixed at load.
		return shellParams.getRootDir() + File.separator + "headers"
				+ File.separator;
	}

	public static String getDbDirPath() {
		return msgRootPath + Me.get().openId + File.separator + "db"
				+ File.separator;
	}

	public static String getUserDirPath() {
		return msgRootPath + Me.get().openId + File.separator;
	}

	public static String getRootPathTrimmed() {
		// Drops the final character of the audio message path.
		return YZJFileUtils.getAudioMsgPath().substring(0, YZJFileUtils.getAudioMsgPath().length() - 1);
	}
}
