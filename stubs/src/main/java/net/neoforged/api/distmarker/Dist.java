/*
 * Stand-in for NeoForge's side of the game: the client is the one this mod runs on.
 */
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT
}
