/*
 * Unlike Minecraft, whose reload runs asynchronously, reloadResources here rebuilds the tags at
 * once and returns a future that is already complete.
 */
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;

/** Stand-in for Minecraft's server: builds a data pack's tags and reads console commands. */
public class MinecraftServer {

	private final PlayerList playerList = new PlayerList();
	private Path data;

	public static void main(String[] args) throws IOException {
		MinecraftServer server = new MinecraftServer();
		server.data = Path.of(args[0], "data");
		new TagLoader().loadAndBuild(server.data);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.equals("stop");) {
			if (line.equals("reload")) {
				server.reloadResources().join();
			} else if (line.startsWith("join ")) {
				server.playerList.placeNewPlayer(new ServerPlayer(line.split(" ")[1], line.endsWith(" op") ? Permissions.COMMANDS_MODERATOR : Permissions.NONE));
			}
		}
	}

	public CompletableFuture<Void> reloadResources() throws IOException {
		new TagLoader().loadAndBuild(data);
		return CompletableFuture.completedFuture(null);
	}
}
