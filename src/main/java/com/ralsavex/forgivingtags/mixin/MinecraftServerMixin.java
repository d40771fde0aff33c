/*
 * Injects at the very start of the server's resource reload, so ForgivingTags.onReloadStarted runs
 * before that reload builds any tags.
 */
package com.ralsavex.forgivingtags.mixin;

import com.ralsavex.forgivingtags.ForgivingTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clears the notice when a reload starts, before the tags are built again.
 */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {

	/**
	 * The injection is not cancellable, so the reload always goes on and its returned future is
	 * left as it was.
	 */
	@Inject(method = "reloadResources", at = @At("HEAD"))
	private void forgivingtags$clearNotice(CallbackInfoReturnable<CompletableFuture<Void>> cir) {
		ForgivingTags.onReloadStarted();
	}
}
