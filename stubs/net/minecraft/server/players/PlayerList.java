package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's PlayerList: players join the server through it. */
public class PlayerList {

	public void placeNewPlayer(ServerPlayer player) {
		System.out.println(player.name() + " joined the game");
	}
}
