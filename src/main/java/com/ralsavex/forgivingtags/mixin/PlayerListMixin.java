package com.ralsavex.forgivingtags.mixin;

import com.ralsavex.forgivingtags.ForgivingTags;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Warns each joining player, once the join is done, if the last load skipped tag entries.
 */
@Mixin(PlayerList.class)
public abstract class PlayerListMixin {

	@Inject(method = "placeNewPlayer", at = @At("TAIL"))
	private void forgivingtags$warnOnJoin(CallbackInfo ci, @Local(argsOnly = true) ServerPlayer player) {
		ForgivingTags.warn(player);
	}
}
