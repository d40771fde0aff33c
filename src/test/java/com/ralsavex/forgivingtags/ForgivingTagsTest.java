/*
 * Each test writes a small data pack into a fresh temporary folder, starts KnotServer in a child
 * JVM on the test's own class path, types console commands into it and checks the merged output
 * for log lines and "[to NAME]" chat lines. start must run before talk, because start sets the
 * server process and its reader, and talk then writes to and reads from them. run chains both
 * steps and always ends with stop, so its read ends when the child process exits.
 */
package com.ralsavex.forgivingtags;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the stand-in server on a pack whose tag lists an element that exists and one that doesn't. */
class ForgivingTagsTest {

	@TempDir
	Path dir;
	Process server;
	BufferedReader out;

	void start(String settings, String... flags) throws IOException {
		// The item file makes forgiving:real exist. No ghost.json is written, so forgiving:ghost
		// is a missing entry in the mix tag.
		Files.writeString(Files.createDirectories(dir.resolve("pack/data/forgiving/item")).resolve("real.json"), "{}");
		Files.writeString(Files.createDirectories(dir.resolve("pack/data/forgiving/tags/item")).resolve("mix.json"),
			"{\"values\": [\"forgiving:real\", \"forgiving:ghost\"]}");
		// A null value leaves config/ without a settings file, which is the first-start case.
		if (settings != null) {
			Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("forgivingtags.json"), settings);
		}
		List<String> command = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path")));
		// The flags go in at index 1, right after "java". So for run(null, "", "-Dx=y") the
		// command is java -Dx=y -cp ..., and the JVM options come before the main class.
		command.addAll(1, List.of(flags));
		command.addAll(List.of("net.fabricmc.loader.impl.launch.knot.KnotServer", "pack"));
		// The pack argument is a relative path, so the working folder must be the temporary
		// folder. Standard error is merged into standard output, so log lines and chat lines
		// arrive in one stream.
		server = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		out = server.inputReader();
	}

	/** Types console lines, then reads the output up to a line holding {@code until}, or to its end. */
	String talk(String lines, String until) throws IOException {
		server.getOutputStream().write(lines.getBytes());
		server.getOutputStream().flush();
		String text = "";
		// Starting from an empty line lets the loop test its condition before the first read. The
		// loop stops after appending the line that holds until, or at end of stream when until is
		// null.
		for (String line = ""; line != null && (until == null || !line.contains(until)); line = out.readLine()) {
			text += line + "\n";
		}
		return text;
	}

	String run(String settings, String lines, String... flags) throws IOException {
		start(settings, flags);
		// Ending with stop makes the server leave its console loop, so reading to the end returns
		// once the process exits.
		return talk(lines + "stop\n", null);
	}

	@Test
	void firstStartWritesTheDefaultsAndALaterStartReadsThem() throws IOException {
		assertTrue(run(null, "").contains("Made the settings file"));
		// This second run uses the same folder, so it finds the settings file written by the first
		// run.
		String log = run(null, "");
		assertTrue(log.contains("showChatWarning = true, onlyOperatorsSeeWarning = false") && log.contains("Ready."));
	}

	@Test
	void aBrokenSettingsFileKeepsTheDefaults() throws IOException {
		// The settings are empty text, an unclosed brace, and a list where a boolean is expected.
		// Each must fall back to the defaults, under which Alice is still warned.
		for (String settings : List.of("", "{", "{\"showChatWarning\": []}")) {
			String log = run(settings, "join Alice\n");
			assertTrue(log.contains("Could not use the settings file") && log.contains("[to Alice]"), settings);
		}
	}

	@Test
	void aTagWithMissingEntriesIsBuiltFromTheOthers() throws IOException {
		String log = run(null, "");
		assertTrue(log.contains("Tag forgiving:mix skipped entries that do not exist: forgiving:ghost;") && log.contains("Built tag forgiving:mix: [forgiving:real]"));
	}

	@Test
	void playersWhoJoinAfterASkippingLoadAreWarned() throws IOException {
		// Bob joins after the reload, which skips forgiving:ghost again, so he is warned as well.
		String log = run(null, "join Alice\nreload\njoin Bob\n");
		assertTrue(log.contains("[to Alice] [Forgiving Tags] " + ForgivingTags.MESSAGE_FALLBACK) && log.contains("[to Bob]"));
	}

	@Test
	void aCleanReloadClearsTheWarning() throws IOException {
		start(null);
		// Waits for the first load's "Built tag forgiving:mix" line, so the pack is changed only
		// after that load.
		talk("", "tag forgiving:mix");
		// Creating ghost.json makes every entry of the tag exist, so the next reload skips
		// nothing.
		Files.writeString(dir.resolve("pack/data/forgiving/item/ghost.json"), "{}");
		assertFalse(talk("reload\njoin Dave\nstop\n", null).contains("[to Dave]"));
	}

	@Test
	void onlyOperatorsSeeTheWarningWhenAsked() throws IOException {
		// A trailing "op" gives Carol moderator permission in the console's join command.
		String log = run("{\"onlyOperatorsSeeWarning\": true}", "join Bob\njoin Carol op\n");
		assertTrue(!log.contains("[to Bob]") && log.contains("[to Carol]"));
	}

	@Test
	void theSettingAndTheJvmFlagEachTurnTheWarningOff() throws IOException {
		assertFalse(run("{\"showChatWarning\": false}", "join Alice\n").contains("[to"));
		// Through start, this flag lands before -cp as a JVM system property.
		assertFalse(run(null, "join Alice\n", "-Dforgivingtags.disable_chat_warning=true").contains("[to"));
	}
}
