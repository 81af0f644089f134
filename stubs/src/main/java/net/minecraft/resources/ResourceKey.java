/*
 * Stand-in for Minecraft's typed key of a registry entry. Keys are interned, as in the game, so
 * equal keys are the same object and can be compared with ==.
 */
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry + " / " + location, ignored -> new ResourceKey<>(location));
    }

    public ResourceLocation location() {
        return location;
    }
}
