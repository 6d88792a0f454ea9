/*
 * Static file helpers that take a directory and name or a full path. They check, create and delete
 * files, and estimate an audio file's duration from its size. The lookup methods return null when
 * the file does not exist.
 */
package com.galvonex.euterpelib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

	// 创建目录. true 表示目录存在.
	private static boolean ensureDir(File f) {
		// mkdirs can fail without throwing, so existence is checked again to report the outcome.
		if (f.exists() == false) {
			f.mkdirs();
			if (f.exists() == false)
				return false;
		}
		return true;
	}

	/**
	 * 文件dir:path是否存在且非空
	 */
	public static boolean isFileValid(String path, String filename) {
		File f = getFile(path, filename);
		return f != null && f.exists() && f.length() > 0;
	}

	/**
	 * 准备目录
	 */
	private static boolean prepareDir(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File p = new File(path);
		// 目录已经存在,或创建无误.
		if (!ensureDir(p)) {
			return false;
		}
		// 存在p目录文件,删除.
		if (p.isDirectory() == false) {
			// A plain file at the directory path is deleted so the ensureDir call below can make
			// the directory in its place.
			if (p.delete() == false) {
				return false;
			}
		}
		// 创建p目录.
		if (ensureDir(p) == false) {
			return false;
		}

		return true;
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String path, String filename) {
		File file = getFile(path, filename);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * 获取录音文件的时长
	 */
	public static String getAudioDuration(String filePath) {
		String audioDuration = "";
		File file = new File(filePath);
		if (!file.exists()) {
			// The ".0" pattern below drops the leading zero for values under 1, so 0.5 is
			// formatted as ".5".
			return "0.0";
		}
		// Assumes 256000 bits per second, then multiplies by 10. Example: 64000 bytes gives 2.0,
		// times 10 is 20.0, returned as "20.0".
		float size = file.length() * 8 / 256000f;
		size *= 10;
		DecimalFormat fnum = new DecimalFormat(".0");
		audioDuration = fnum.format(size);
		return audioDuration;
	}

	/**
	 * 创建文件. 可能为null.
	 */
	public static File createFile(String path, String filename) {
		// 目录有问题
		if (prepareDir(path) == false) {
			return null;
		}
		File f = new File(path, filename);
		// An existing file is returned unchanged, not truncated.
		if (f.exists()) {
			// 文件已经存在
			return f;
		}
		try {
			f.createNewFile();
		} catch (IOException e) {
			return null;
		}
		return f;
	}

	public static File getExistingFile(String fullpath) {
		if (TextUtils.isEmpty(fullpath)) {
			return null;
		}
		File f = new File(fullpath);
		if (f.exists()) {
			return f;
		}
		return null;
	}

	public static File getFile(String path, String filename) {
		// Returns null for a missing file, which isFileValid and deleteFile check for.
		File f = new File(path, filename);
		if (f.exists()) {
			return f;
		}
		return null;
	}
}
