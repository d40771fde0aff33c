package com.ralsavex.forgivingtags;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ralsavex.forgivingtags.platform.Services;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.ServiceConfigurationError;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * The loader-independent part of the mod: reads the settings, names the tag entries the mixins skipped
 * and, if the settings ask for it, warns players in chat.
 */
public final class ForgivingTags {

	/** The settings file, in the loader's config directory. */
	public static final String CONFIG_FILE = "forgivingtags.json";
	public static final String KEY_CHAT_WARNING = "showChatWarning";
	public static final String KEY_ONLY_OPERATORS = "onlyOperatorsSeeWarning";

	/**
	 * Translation key of the chat warning, so a resource pack can change the message.
	 */
	public static final String MESSAGE_KEY = "forgivingtags.skipped_tags";

	/**
	 * English text shown when no translation for {@link #MESSAGE_KEY} exists.
	 */
	public static final String MESSAGE_FALLBACK = "Some data packs or mods list tag entries that do not exist. "
		+ "Those entries were skipped and the rest of each tag was kept. "
		+ "The server log names every skipped entry.";

	/**
	 * Pretty printing keeps the settings file it writes readable and easy to edit.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * The chat message can be turned off by the file setting and also by this JVM flag.
	 */
	private static final boolean DISABLED_BY_JVM = Boolean.getBoolean(Constants.MOD_ID + ".disable_chat_warning");

	/**
	 * Which tag is being built right now - set by the mixin's head injection on the same thread,
	 * cleared once its skipped entries are logged. Thread-local so work on other threads can't misname a tag.
	 */
	private static final ThreadLocal<Identifier> CURRENT_TAG = new ThreadLocal<>();

	/** Whether this reload skipped any tag entries that don't exist. */
	private static volatile boolean tagsSkipped = false;

	/** The settings, read from the file once, at startup or on the first warning. */
	private static boolean showChatWarning = true;
	private static boolean onlyOperators = false;
	/**
	 * Read and written only inside the synchronized ensureLoaded, so init and warn cannot both
	 * load.
	 */
	private static boolean loaded = false;

	private ForgivingTags() {
	}

	/**
	 * Loads the settings at startup and logs that the mod is ready.
	 */
	public static void init() {
		ensureLoaded();
		Constants.LOG.info("{}Ready.", Constants.PREFIX);
	}

	private static synchronized void ensureLoaded() {
		if (loaded) {
			return;
		}
		// Set before the file is read, so a failed read is never retried; the defaults then stay
		// for the whole run.
		loaded = true;

		Path file = null;
		try {
			Path dir = Services.PLATFORM.getConfigDir();
			file = dir.resolve(CONFIG_FILE);

			// A first run writes the defaults and returns, keeping the in-memory values true and
			// false.
			if (Files.notExists(file)) {
				Files.createDirectories(dir);
				var made = new JsonObject();
				made.addProperty(KEY_CHAT_WARNING, true);
				made.addProperty(KEY_ONLY_OPERATORS, false);
				Files.writeString(file, GSON.toJson(made) + System.lineSeparator());
				Constants.LOG.info("{}Made the settings file {} with the default settings.", Constants.PREFIX, file.getFileName());
				return;
			}

			var read = GSON.fromJson(Files.readString(file), JsonObject.class);
			// Gson gives null for an empty file; throwing sends it to the catch, which keeps the
			// defaults.
			if (read == null) {
				throw new IOException("the file is empty");
			}
			// A missing key keeps its current default; a value that isn't a boolean throws, so the
			// catch keeps both defaults.
			boolean chat = read.has(KEY_CHAT_WARNING) ? read.get(KEY_CHAT_WARNING).getAsBoolean() : showChatWarning;
			boolean ops = read.has(KEY_ONLY_OPERATORS) ? read.get(KEY_ONLY_OPERATORS).getAsBoolean() : onlyOperators;

			// Assigned only after both keys parse, so one bad key never leaves the settings half
			// applied.
			showChatWarning = chat;
			onlyOperators = ops;
			Constants.LOG.info("{}Read the settings file {}: {} = {}, {} = {}.",
				Constants.PREFIX, file.getFileName(),
				KEY_CHAT_WARNING, showChatWarning, KEY_ONLY_OPERATORS, onlyOperators);
		} catch (IOException | RuntimeException | ServiceConfigurationError | LinkageError failure) {
			// A broken settings file must never take the server down; keep the defaults and say why.
			Constants.LOG.error("{}Could not use the settings file {}; the default settings are used.",
				Constants.PREFIX, file, failure);
		}
	}

	/** Call it just before a tag is built; {@code onTagEntriesSkipped} names it back. */
	public static void rememberTagId(Identifier id) {
		CURRENT_TAG.set(id);
	}

	/** Call it with the entries of the tag being built that don't exist. Logs them and clears the list. */
	public static void onTagEntriesSkipped(List<?> skipped) {
		// Nothing to log; CURRENT_TAG stays set until the next rememberTagId overwrites it.
		if (skipped.isEmpty()) {
			return;
		}
		Identifier id = CURRENT_TAG.get();
		// Removed so a later skip on this thread with no fresh rememberTagId logs "(unknown tag)",
		// not a stale name.
		CURRENT_TAG.remove();

		Constants.LOG.warn("{}Tag {} skipped entries that do not exist: {}; its other entries were kept",
			Constants.PREFIX,
			id == null ? "(unknown tag)" : id,
			skipped.stream().map(Objects::toString).collect(Collectors.joining(", ")));

		// Emptying the caller's list is what makes vanilla's isEmpty check pass, so the tag gets
		// built.
		skipped.clear();
		// Stays true until onReloadStarted, so players who join later are still warned.
		tagsSkipped = true;
	}

	/** Call it when a reload starts, so a clean reload clears the previous notice. */
	public static void onReloadStarted() {
		tagsSkipped = false;
	}

	/** Warn the player in chat, if entries were skipped and the settings ask for it. */
	public static void warn(ServerPlayer player) {
		ensureLoaded();
		// The JVM flag turns the warning off whatever the file says.
		if (!tagsSkipped || DISABLED_BY_JVM || !showChatWarning) {
			return;
		}
		// With onlyOperators, players without moderator permission see nothing.
		if (onlyOperators && !player.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)) {
			return;
		}
		player.sendSystemMessage(warningMessage());
	}

	/** The chat warning: a bold red prefix followed by the red message. */
	public static Component warningMessage() {
		return Component.literal(Constants.PREFIX)
			.withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
			.append(Component.translatableWithFallback(MESSAGE_KEY, MESSAGE_FALLBACK).withStyle(ChatFormatting.RED));
	}
}
