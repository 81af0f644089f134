/*
 * Stand-in for the Waystones mod's message asking the server to teleport to a waystone.
 */
package net.blay09.mods.waystones.network.message;

import java.util.UUID;

public record SelectWaystoneMessage(UUID waystoneUid) {
}
