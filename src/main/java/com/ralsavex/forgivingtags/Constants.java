package com.ralsavex.forgivingtags;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public final class Constants {

	public static final String MOD_ID = "forgivingtags";

	/** Prepended to every log line Forgiving Tags writes. */
	public static final String PREFIX = "[Forgiving Tags] ";

	/**
	 * One logger for the whole mod; every message also starts with PREFIX.
	 */
	public static final Logger LOG = LogUtils.getLogger();

	private Constants() {
	}
}
