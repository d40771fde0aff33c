package net.minecraft.server.permissions;

/** Stand-in for Minecraft's permission levels: a level holds those below it. */
public enum Permissions {
	NONE, COMMANDS_MODERATOR;

	public boolean hasPermission(Permissions permission) {
		return compareTo(permission) >= 0;
	}
}
