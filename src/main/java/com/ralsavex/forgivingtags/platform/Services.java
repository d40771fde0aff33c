package com.ralsavex.forgivingtags.platform;

import com.ralsavex.forgivingtags.platform.services.IPlatformHelper;

import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * The loader's helper, found through META-INF/services; fails loudly when none is registered.
 */
public final class Services {

	public static final IPlatformHelper PLATFORM = ServiceLoader.load(IPlatformHelper.class).findFirst()
		.orElseThrow(() -> new ServiceConfigurationError("No IPlatformHelper is registered"));

	private Services() {
	}
}
