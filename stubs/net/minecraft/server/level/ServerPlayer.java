package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

/** Stand-in for Minecraft's ServerPlayer: its chat is printed as a line naming it. */
public record ServerPlayer(String name, Permissions permissions) {

	public void sendSystemMessage(Component message) {
		System.out.println("[to " + name + "] " + message.getString());
	}
}
