package com.galvonex.networksdk.network;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache under the app's cache folder: one file a key, each text stored with the time
 * it stops being valid.
 */
public class ACache {
	/**
	 * This map is static, so one table is shared process-wide.
	 */
	private static Map<String, ACache> caches = new HashMap<String, ACache>();
	private final ACacheManager manager;

	private ACache(File dir) {
		manager = new ACacheManager(dir);
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		ACache cache = caches.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			caches.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/** Stores value under key for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		manager.write(key, Utils.stamp(saveTime) + value);
	}

	/** The text stored under key, or null when there is none or it has expired (then it is dropped). */
	public String getAsString(String key) {
		String stored = manager.read(key);
		if (stored == null) {
			return null;
		}
		if (Utils.isDue(stored)) {
			remove(key);
			return null;
		}
		return Utils.clearStamp(stored);
	}

	public boolean remove(String key) {
		return manager.file(key).delete();
	}

	public class ACacheManager {
		private final File dir;

		ACacheManager(File dir) {
			this.dir = dir;
		}

		File file(String key) {
			return new File(dir, String.valueOf(key.hashCode()));
		}

		void write(String key, String text) {
			dir.mkdirs();
			try {
				Files.write(file(key).toPath(), text.getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		}

		String read(String key) {
			File file = file(key);
			if (!file.exists()) {
				return null;
			}
			try {
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				return null;
			}
		}
	}

	private static class Utils {
		private static final char SEPARATOR = ' ';

		static String stamp(int seconds) {
			return (System.currentTimeMillis() + seconds * 1000L) + String.valueOf(SEPARATOR);
		}

		static boolean isDue(String stored) {
			int at = stored.indexOf(SEPARATOR);
			try {
				return at <= 0 || System.currentTimeMillis() > Long.parseLong(stored.substring(0, at));
			} catch (NumberFormatException e) {
				return true;
			}
		}

		static String clearStamp(String stored) {
			return stored.substring(stored.indexOf(SEPARATOR) + 1);
		}
	}
}
