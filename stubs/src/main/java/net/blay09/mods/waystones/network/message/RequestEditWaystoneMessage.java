/*
 * Stand-in for the Waystones mod's message asking the server to open the edit screen of the
 * waystone at a position.
 */
package net.blay09.mods.waystones.network.message;

import net.minecraft.core.BlockPos;

public record RequestEditWaystoneMessage(BlockPos pos) {
}
