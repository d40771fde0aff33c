package net.minecraft.tags;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's TagEntry: one element id listed in a tag. */
public record TagEntry(Identifier id) {

	@Override
	public String toString() {
		return id.toString();
	}

	public interface Lookup {

		boolean exists(Identifier id);
	}
}
