/*
 * Fabric entry point; startup loads or creates the settings and logs readiness.
 */
package com.ralsavex.forgivingtags;

import net.fabricmc.api.ModInitializer;

/**
 * Entry point for Fabric.
 */
public class ForgivingTagsFabric implements ModInitializer {

	@Override
	public void onInitialize() {
		ForgivingTags.init();
	}
}
