/*
 * Implements the loader-independent config-directory lookup by asking Fabric's loader for its
 * config directory.
 */
package com.ralsavex.forgivingtags.platform;

import com.ralsavex.forgivingtags.platform.services.IPlatformHelper;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class FabricPlatformHelper implements IPlatformHelper {

	@Override
	public Path getConfigDir() {
		return FabricLoader.getInstance().getConfigDir();
	}
}
