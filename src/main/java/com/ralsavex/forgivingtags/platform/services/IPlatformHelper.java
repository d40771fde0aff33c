package com.ralsavex.forgivingtags.platform.services;

import java.nio.file.Path;

/**
 * ForgivingTags needs only the config directory from the mod loader.
 */
public interface IPlatformHelper {

    /**
     * @return The config directory, obtained from the correct loader.
     */
    Path getConfigDir();
}
