package com.ralsavex.forgivingtags.mixin;

import com.ralsavex.forgivingtags.ForgivingTags;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Vanilla fails to build a tag when any of its entries doesn't exist.
 * This mixin logs and clears those entries before vanilla checks for them,
 * so the tag is built from the entries that do exist.
 */
@Mixin(value = TagLoader.class, priority = 800) // Lower than the default priority of 1000
public abstract class TagLoaderMixin {

	// Remembers which tag is being built, so its skipped entries can be named in the log
	@Inject(method = "lambda$build$1(Lnet/minecraft/tags/TagEntry$Lookup;Ljava/util/Map;Lnet/minecraft/resources/Identifier;Lnet/minecraft/tags/TagLoader$SortingEntry;)V",
			at = @At("HEAD"),
	        require = 1)
	private void forgivingtags$rememberTagId(
			CallbackInfo ci,
			@Local(ordinal = 0, argsOnly = true) Identifier id) {
		// require = 1 makes Mixin fail at load if this lambda is renamed, instead of skipping the
		// injection silently.
		ForgivingTags.rememberTagId(id);
	}

	// Logs and clears the missing entries before vanilla checks whether the list is empty
	@WrapOperation(
			method = "tryBuildTag(Lnet/minecraft/tags/TagEntry$Lookup;Ljava/util/List;)Lcom/mojang/datafixers/util/Either;",
			at = @At(value = "INVOKE", target = "Ljava/util/List;isEmpty()Z"),
	        require = 1
	)
	private boolean forgivingtags$keepExistingEntries(List<?> missingEntries,
	                                                  Operation<Boolean> original) {
		// Must run before original.call, which is vanilla's isEmpty check. Once the list is
		// emptied, that check sees no missing entries and the tag is built from the entries that
		// exist.
		ForgivingTags.onTagEntriesSkipped(missingEntries);
		return original.call(missingEntries);
	}
}
