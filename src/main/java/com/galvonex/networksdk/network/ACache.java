package com.galvonex.networksdk.network;

import java.util.HashMap;
import java.util.Map;

public class ACache {
	/**
	 * This map is static, so one table is shared process-wide.
	 */
	private static Map<String, ACache> caches = new HashMap<String, ACache>();
	public class ACacheManager {
	}
	
	private static class Utils {

	}
}
