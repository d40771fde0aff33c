package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stand-in for Minecraft's chat Component: its plain text. */
public record Component(String text) {

	public static Component literal(String text) {
		return new Component(text);
	}

	/** The server has no translations. */
	public static Component translatableWithFallback(String key, String fallback) {
		return new Component(fallback);
	}

	/** Only a client draws styles. */
	public Component withStyle(ChatFormatting... formats) {
		return this;
	}

	public Component append(Component sibling) {
		return new Component(text + sibling.text);
	}

	public String getString() {
		return text;
	}
}
