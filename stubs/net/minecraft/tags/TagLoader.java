/*
 * Drops any tag with a missing entry, as Minecraft does. Unlike Minecraft, entries here are plain
 * element ids only, with no tag references or optional entries, and SortingEntry does no
 * dependency sorting.
 */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;

/** Stand-in for Minecraft's TagLoader. No lambda may come before build's two, lambda$build$0 and $1. */
public class TagLoader {

	private static final Logger LOG = LogUtils.getLogger();

	/** A tag with an entry that doesn't exist is not built. */
	public Map<Identifier, List<Identifier>> build(TagEntry.Lookup lookup, Map<Identifier, List<TagEntry>> entries) {
		Map<Identifier, SortingEntry> sorted = new HashMap<>();
		Map<Identifier, List<Identifier>> built = new HashMap<>();
		entries.forEach((id, list) -> sorted.put(id, new SortingEntry(list)));
		sorted.forEach((id, entry) -> {
			Either<List<TagEntry>, List<Identifier>> tag = tryBuildTag(lookup, entry.entries());
			if (tag.right().isPresent()) {
				built.put(id, tag.right().get());
				LOG.info("Built tag {}: {}", id, tag.right().get());
			} else {
				LOG.error("Couldn't build tag {}: missing entries {}", id, tag.left().get());
			}
		});
		return built;
	}

	private Either<List<TagEntry>, List<Identifier>> tryBuildTag(TagEntry.Lookup lookup, List<TagEntry> entries) {
		List<Identifier> values = new ArrayList<>();
		List<TagEntry> missing = new ArrayList<>();
		for (TagEntry entry : entries) {
			if (lookup.exists(entry.id())) {
				values.add(entry.id());
			} else {
				missing.add(entry);
			}
		}
		return missing.isEmpty() ? new Either<>(Optional.empty(), Optional.of(values)) : new Either<>(Optional.of(missing), Optional.empty());
	}

	/** Reads data/NAMESPACE/tags/REGISTRY/PATH.json; an element exists when data/NAMESPACE/REGISTRY/PATH.json does. */
	public void loadAndBuild(Path data) throws IOException {
		Map<String, Map<Identifier, List<TagEntry>>> registries = new HashMap<>();
		try (Stream<Path> files = Files.walk(data)) {
			for (Path file : files.filter(Files::isRegularFile).map(data::relativize).filter(at -> at.getNameCount() > 3 && at.getName(1).endsWith("tags")).toList()) {
				List<TagEntry> list = new ArrayList<>();
				for (JsonElement value : JsonParser.parseString(Files.readString(data.resolve(file))).getAsJsonObject().getAsJsonArray("values")) {
					list.add(new TagEntry(Identifier.parse(value.getAsString())));
				}
				registries.computeIfAbsent(file.getName(2).toString(), registry -> new HashMap<>())
					.put(new Identifier(file.getName(0).toString(), file.subpath(3, file.getNameCount()).toString().replace(".json", "")), list);
			}
		}
		registries.forEach((registry, tags) -> build(id -> Files.exists(data.resolve(id.namespace() + "/" + registry + "/" + id.path() + ".json")), tags));
	}

	record SortingEntry(List<TagEntry> entries) {
	}
}
