package net.minecraft;

/** Stand-in for Minecraft's chat formats the mod uses. */
public enum ChatFormatting {
	RED, BOLD
}
