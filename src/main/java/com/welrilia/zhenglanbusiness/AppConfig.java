/*
 * Holds app-wide static values: a debug switch fixed at true and one shared, mutable map from
 * string keys to long values.
 */
package com.welrilia.zhenglanbusiness;

import java.util.HashMap;

public class AppConfig {
	/**
	 * Debug：调试开关
	 */
	public static final boolean DEBUG = true;
	/**
	 * Session（存储会话信息）
	 */
	public static final HashMap<String, Long> Session = new HashMap<String, Long>();



}
