/*
 * Keeps client-side waystone annotations in a JSON file chosen by the current world or server:
 * custom names, notes, favorites with a manual order, named folders of waystones, and the last
 * view and sort mode strings. A single shared instance holds this data in memory. Each data
 * accessor goes through ensureLoaded, which compares the current storage context key with the
 * loaded one and reloads from disk when they differ. Methods that change something then call
 * persist, which rewrites the whole file. invalidateContext drops the cache so the next access
 * reloads.
 */
package com.alvanix.waystonesuiplus.client.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alvanix.waystonesuiplus.WaystonesUiPlus;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelResource;

public final class WaystoneLocalDataStore {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();
    /**
     * Written into each saved file; loading does not read it back.
     */
    private static final int CURRENT_VERSION = 5;
    private static final String DATA_DIRECTORY_NAME = "waystonesuiplus";
    private static final String DATA_FILE_NAME = "waystones.json";
    private static final String LEGACY_FILE_NAME = "waystonesuiplus.json";
    /**
     * Each run of characters other than letters, digits, dot, underscore and hyphen is replaced
     * when building directory names.
     */
    private static final Pattern INVALID_PATH_CHARS = Pattern.compile("[^a-zA-Z0-9._-]+");
    private static final WaystoneLocalDataStore INSTANCE = new WaystoneLocalDataStore();

    /**
     * Only non-empty metadata is kept here; a missing key reads as WaystoneLocalMetadata.EMPTY.
     */
    private final Map<UUID, WaystoneLocalMetadata> records = new HashMap<>();
    /**
     * LinkedHashMap keeps insertion order, which persist writes out; moveFolderToIndex rebuilds it
     * in display order.
     */
    private final Map<UUID, FolderEntry> folders = new LinkedHashMap<>();
    private String lastViewMode = "ALL";
    private String lastSortMode = "FAVORITES_THEN_NAME";
    /**
     * loaded and loadedScopeKey together decide whether ensureLoaded can reuse the cached maps;
     * loadedFilePath is where persist writes.
     */
    private boolean loaded;
    private String loadedScopeKey = "";
    private Path loadedFilePath;

    public static WaystoneLocalDataStore getInstance() {
        return INSTANCE;
    }

    /**
     * Resets everything to defaults and marks the store unloaded, so the next accessor reads the
     * file for whatever context is current then.
     */
    public void invalidateContext() {
        clearState();
        loaded = false;
        loadedScopeKey = "";
        loadedFilePath = null;
    }

    public WaystoneLocalMetadata get(final UUID waystoneUid) {
        ensureLoaded();
        return records.getOrDefault(waystoneUid, WaystoneLocalMetadata.EMPTY);
    }

    public void save(final UUID waystoneUid, final String customName, final String note, final boolean favorite) {
        ensureLoaded();
        // A favorite that stays a favorite keeps its order, a new favorite goes after the current
        // last one (orders 0 and 3 give 4), and an unfavorited entry gets -1.
        WaystoneLocalMetadata current = get(waystoneUid);
        int favoriteOrder = favorite ? (current.favorite() ? current.favoriteOrder() : getNextFavoriteOrder()) : -1;
        final WaystoneLocalMetadata metadata = new WaystoneLocalMetadata(customName, note, favorite, favoriteOrder);

        // Clearing the name, the note and the favorite flag deletes the record instead of storing
        // an empty one.
        if (metadata.isEmpty()) {
            records.remove(waystoneUid);
        } else {
            records.put(waystoneUid, metadata);
        }

        persist();
    }

    public void toggleFavorite(final UUID waystoneUid) {
        // Keeps the current name and note and only flips the favorite flag; turning it on appends
        // the waystone to the end of the favorite order through save.
        WaystoneLocalMetadata current = get(waystoneUid);
        save(waystoneUid, current.customName(), current.note(), !current.favorite());
    }

    public void moveFavoriteToIndex(final UUID waystoneUid, final int targetIndex) {
        ensureLoaded();

        // Works on a fresh list sorted by favoriteOrder, so removing and inserting do not touch
        // records until the rewrite below.
        List<Map.Entry<UUID, WaystoneLocalMetadata>> favorites = getSortedFavorites();
        Map.Entry<UUID, WaystoneLocalMetadata> movingEntry = favorites.stream()
                .filter(candidate -> candidate.getKey().equals(waystoneUid))
                .findFirst()
                .orElse(null);

        if (movingEntry == null) {
            return;
        }

        favorites.remove(movingEntry);
        // Clamps the target into 0..size after the removal; with three favorites, moving one to
        // index 9 puts it last at index 2, and -1 puts it first.
        int insertionIndex = Math.max(0, Math.min(targetIndex, favorites.size()));
        favorites.add(insertionIndex, movingEntry);

        // Renumbers every favorite to its list position, so any gaps or duplicate orders become
        // 0..n-1.
        for (int i = 0; i < favorites.size(); i++) {
            Map.Entry<UUID, WaystoneLocalMetadata> entry = favorites.get(i);
            WaystoneLocalMetadata metadata = entry.getValue();
            records.put(entry.getKey(), new WaystoneLocalMetadata(
                    metadata.customName(),
                    metadata.note(),
                    true,
                    i
            ));
        }

        persist();
    }

    /**
     * Every favorite in stored order, as moveFavoriteToIndex counts them, including those that the
     * open menu does not list.
     */
    public List<UUID> getFavoriteUids() {
        ensureLoaded();
        return getSortedFavorites().stream().map(Map.Entry::getKey).toList();
    }

    /**
     * Sorted by order, then by name ignoring case when orders tie, which loaded files can contain.
     */
    public List<FolderEntry> getFolders() {
        ensureLoaded();
        return folders.values().stream()
                .sorted(Comparator.comparingInt(FolderEntry::order)
                        .thenComparing(FolderEntry::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    public FolderEntry getFolder(final UUID folderId) {
        ensureLoaded();
        return folders.get(folderId);
    }

    /**
     * A blank name returns null and creates nothing; otherwise the folder gets a random id and is
     * placed after the current last folder.
     */
    public UUID createFolder(final String name) {
        ensureLoaded();
        String normalizedName = FolderEntry.normalizeName(name);
        if (normalizedName.isEmpty()) {
            return null;
        }

        UUID folderId = UUID.randomUUID();
        folders.put(folderId, new FolderEntry(folderId, normalizedName, List.of(), getNextFolderOrder()));
        persist();
        return folderId;
    }

    public void renameFolder(final UUID folderId, final String name) {
        ensureLoaded();
        FolderEntry folder = folders.get(folderId);
        if (folder == null) {
            return;
        }

        // A blank new name is ignored, so a folder never ends up without a name.
        String normalizedName = FolderEntry.normalizeName(name);
        if (normalizedName.isEmpty()) {
            return;
        }

        folders.put(folderId, new FolderEntry(folderId, normalizedName, folder.waystoneUids(), folder.order()));
        persist();
    }

    public void deleteFolder(final UUID folderId) {
        ensureLoaded();
        // Only the folder entry is removed; the waystones it listed keep their own metadata.
        if (folders.remove(folderId) != null) {
            persist();
        }
    }

    public void moveFolderToIndex(final UUID folderId, final int targetIndex) {
        ensureLoaded();

        // Starts from the sorted view of getFolders, so targetIndex counts positions as they are
        // displayed.
        List<FolderEntry> orderedFolders = new ArrayList<>(getFolders());
        FolderEntry movingFolder = orderedFolders.stream()
                .filter(candidate -> candidate.id().equals(folderId))
                .findFirst()
                .orElse(null);
        if (movingFolder == null) {
            return;
        }

        orderedFolders.remove(movingFolder);
        int insertionIndex = Math.max(0, Math.min(targetIndex, orderedFolders.size()));
        orderedFolders.add(insertionIndex, movingFolder);

        // The map is cleared and refilled in the new order with orders 0..n-1, so iteration order
        // and order values agree.
        folders.clear();
        for (int i = 0; i < orderedFolders.size(); i++) {
            FolderEntry folder = orderedFolders.get(i);
            folders.put(folder.id(), new FolderEntry(folder.id(), folder.name(), folder.waystoneUids(), i));
        }

        persist();
    }

    public void setFolderWaystones(final UUID folderId, final Collection<UUID> waystoneUids) {
        ensureLoaded();
        FolderEntry folder = folders.get(folderId);
        if (folder == null) {
            return;
        }

        // Replaces the whole member list; FolderEntry drops null and duplicate ids and keeps
        // first-seen order.
        folders.put(folderId, new FolderEntry(folderId, folder.name(), new ArrayList<>(waystoneUids), folder.order()));
        persist();
    }

    public boolean folderContains(final UUID folderId, final UUID waystoneUid) {
        FolderEntry folder = getFolder(folderId);
        return folder != null && folder.waystoneUids().contains(waystoneUid);
    }

    public String getLastViewMode() {
        ensureLoaded();
        return lastViewMode;
    }

    public void setLastViewMode(final String lastViewMode) {
        ensureLoaded();
        // A null or blank value falls back to "ALL", and the file is written only when the value
        // actually changes.
        String normalized = Objects.requireNonNullElse(lastViewMode, "ALL").trim();
        if (normalized.isEmpty()) {
            normalized = "ALL";
        }

        if (!Objects.equals(this.lastViewMode, normalized)) {
            this.lastViewMode = normalized;
            persist();
        }
    }

    public String getLastSortMode() {
        ensureLoaded();
        return lastSortMode;
    }

    public void setLastSortMode(final String lastSortMode) {
        ensureLoaded();
        // Same rule as setLastViewMode, with "FAVORITES_THEN_NAME" as the fallback.
        String normalized = Objects.requireNonNullElse(lastSortMode, "FAVORITES_THEN_NAME").trim();
        if (normalized.isEmpty()) {
            normalized = "FAVORITES_THEN_NAME";
        }

        if (!Objects.equals(this.lastSortMode, normalized)) {
            this.lastSortMode = normalized;
            persist();
        }
    }

    /**
     * Returns a mutable ArrayList because moveFavoriteToIndex removes and inserts entries in it.
     */
    private List<Map.Entry<UUID, WaystoneLocalMetadata>> getSortedFavorites() {
        return new ArrayList<>(records.entrySet().stream()
                .filter(entry -> entry.getValue().favorite())
                .sorted(Map.Entry.<UUID, WaystoneLocalMetadata>comparingByValue(
                        (left, right) -> Integer.compare(left.favoriteOrder(), right.favoriteOrder())))
                .toList());
    }

    /**
     * One past the highest favorite order, or 0 when there are no favorites; orders 0, 1 and 5
     * give 6.
     */
    private int getNextFavoriteOrder() {
        return records.values().stream()
                .filter(WaystoneLocalMetadata::favorite)
                .mapToInt(WaystoneLocalMetadata::favoriteOrder)
                .max()
                .orElse(-1) + 1;
    }

    /**
     * Same rule for folders: the highest order plus one, or 0 when there are no folders.
     */
    private int getNextFolderOrder() {
        return folders.values().stream()
                .mapToInt(FolderEntry::order)
                .max()
                .orElse(-1) + 1;
    }

    private void ensureLoaded() {
        // The context is resolved on each call, so a change of world or server is detected even
        // without invalidateContext.
        StorageContext context = resolveStorageContext();
        if (loaded && Objects.equals(loadedScopeKey, context.key())) {
            return;
        }

        // State is cleared and marked loaded before reading, so a missing or unreadable file still
        // leaves an empty, loaded store for this scope.
        clearState();
        loaded = true;
        loadedScopeKey = context.key();
        loadedFilePath = context.filePath();

        Path file = context.filePath();
        // When the per-context file is absent, the single legacy file under config is read
        // instead. persist later writes to the per-context path, not back to the legacy file.
        if (!Files.exists(file)) {
            Path legacyFile = getLegacyFilePath();
            if (!Files.exists(legacyFile)) {
                return;
            }

            file = legacyFile;
        }

        loadFromFile(file);
    }

    private void clearState() {
        records.clear();
        folders.clear();
        lastViewMode = "ALL";
        lastSortMode = "FAVORITES_THEN_NAME";
    }

    private void loadFromFile(final Path file) {
        if (!Files.exists(file)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Gson fills StoredData by field name; a null result or a missing waystones map means
            // there is nothing to load.
            StoredData storedData = GSON.fromJson(reader, StoredData.class);
            if (storedData == null || storedData.waystones == null) {
                return;
            }

            for (Map.Entry<String, StoredMetadata> entry : storedData.waystones.entrySet()) {
                try {
                    // A key that is not a UUID throws IllegalArgumentException, which skips only
                    // that entry.
                    UUID waystoneUid = UUID.fromString(entry.getKey());
                    StoredMetadata storedMetadata = entry.getValue();
                    if (storedMetadata == null) {
                        continue;
                    }

                    // The record constructor normalizes the strings and the order, and an entry
                    // that ends up empty is not kept.
                    WaystoneLocalMetadata metadata = new WaystoneLocalMetadata(
                            storedMetadata.customName,
                            storedMetadata.note,
                            storedMetadata.favorite,
                            storedMetadata.favoriteOrder
                    );
                    if (!metadata.isEmpty()) {
                        records.put(waystoneUid, metadata);
                    }
                } catch (IllegalArgumentException ignored) {
                    // Ignore corrupted entries and keep the rest of the file.
                }
            }

            if (storedData.folders != null) {
                for (Map.Entry<String, StoredFolder> entry : storedData.folders.entrySet()) {
                    try {
                        UUID folderId = UUID.fromString(entry.getKey());
                        StoredFolder storedFolder = entry.getValue();
                        if (storedFolder == null) {
                            continue;
                        }

                        List<UUID> waystoneUids = new ArrayList<>();
                        if (storedFolder.waystones != null) {
                            for (String waystoneId : storedFolder.waystones) {
                                try {
                                    waystoneUids.add(UUID.fromString(waystoneId));
                                } catch (IllegalArgumentException ignored) {
                                    // Ignore invalid waystone ids in the folder.
                                }
                            }
                        }

                        FolderEntry folderEntry = new FolderEntry(
                                folderId,
                                storedFolder.name,
                                waystoneUids,
                                storedFolder.order
                        );

                        // Folders whose name is blank after trimming are dropped.
                        if (!folderEntry.isEmpty()) {
                            folders.put(folderId, folderEntry);
                        }
                    } catch (IllegalArgumentException ignored) {
                        // Ignore corrupted folders and preserve the rest of the file.
                    }
                }
            }

            // Blank stored modes leave the defaults that clearState set.
            if (storedData.lastViewMode != null && !storedData.lastViewMode.isBlank()) {
                this.lastViewMode = storedData.lastViewMode;
            }
            if (storedData.lastSortMode != null && !storedData.lastSortMode.isBlank()) {
                this.lastSortMode = storedData.lastSortMode;
            }
        } catch (IOException | JsonSyntaxException exception) {
            // A read or JSON syntax error is logged and leaves the store empty, with default
            // modes.
            WaystonesUiPlus.LOGGER.warn("Failed to load local Waystones UI+ data from {}", file, exception);
        }
    }

    private void persist() {
        // Writes to the path fixed at load time; the context is resolved again only if nothing has
        // been loaded yet.
        Path file = loadedFilePath != null ? loadedFilePath : resolveStorageContext().filePath();

        try {
            Files.createDirectories(file.getParent());

            StoredData storedData = new StoredData();
            storedData.version = CURRENT_VERSION;
            storedData.lastViewMode = lastViewMode;
            storedData.lastSortMode = lastSortMode;
            storedData.waystones = new LinkedHashMap<>();
            storedData.folders = new LinkedHashMap<>();

            // The whole file is rebuilt from memory each time, skipping empty records and unnamed
            // folders.
            for (Map.Entry<UUID, WaystoneLocalMetadata> entry : records.entrySet()) {
                WaystoneLocalMetadata metadata = entry.getValue();
                if (metadata == null || metadata.isEmpty()) {
                    continue;
                }

                StoredMetadata storedMetadata = new StoredMetadata();
                storedMetadata.customName = metadata.customName();
                storedMetadata.note = metadata.note();
                storedMetadata.favorite = metadata.favorite();
                storedMetadata.favoriteOrder = metadata.favoriteOrder();
                storedData.waystones.put(entry.getKey().toString(), storedMetadata);
            }

            for (Map.Entry<UUID, FolderEntry> entry : folders.entrySet()) {
                FolderEntry folder = entry.getValue();
                if (folder == null || folder.isEmpty()) {
                    continue;
                }

                StoredFolder storedFolder = new StoredFolder();
                storedFolder.name = folder.name();
                storedFolder.order = folder.order();
                storedFolder.waystones = folder.waystoneUids().stream()
                        .map(UUID::toString)
                        .toList();
                storedData.folders.put(entry.getKey().toString(), storedFolder);
            }

            // newBufferedWriter truncates an existing file before writing.
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(storedData, writer);
            }
        } catch (IOException exception) {
            WaystonesUiPlus.LOGGER.warn("Failed to save local Waystones UI+ data to {}", file, exception);
        }
    }

    /**
     * Chooses the file by connection: an integrated server maps to its world folder, and a remote
     * server or realm maps to its address or name. With neither, the global file is used.
     */
    private StorageContext resolveStorageContext() {
        Minecraft minecraft = Minecraft.getInstance();
        Path baseDirectory = minecraft.gameDirectory.toPath().resolve(DATA_DIRECTORY_NAME);

        if (minecraft.hasSingleplayerServer()) {
            IntegratedServer server = minecraft.getSingleplayerServer();
            if (server != null) {
                Path worldRoot = server.getWorldPath(LevelResource.ROOT).normalize();
                // Falls back to the level name when the world path has no file name part.
                String levelFolder = worldRoot.getFileName() != null
                        ? worldRoot.getFileName().toString()
                        : server.getWorldData().getLevelName();
                // The full world path is the identity, so two worlds whose folders share a name
                // but sit under different roots still get different keys.
                String rawId = worldRoot.toString();
                return new StorageContext(
                        "singleplayer:" + rawId,
                        baseDirectory.resolve("singleplayer").resolve(buildContextDirectory(levelFolder, rawId)).resolve(DATA_FILE_NAME)
                );
            }
        }

        ServerData serverData = minecraft.getCurrentServer();
        if (serverData != null) {
            String group = serverData.isRealm() ? "realms" : "multiplayer";
            // Prefers the address and uses the server list name only when the address is blank.
            String displayName = !serverData.ip.isBlank() ? serverData.ip : serverData.name;
            String rawId = serverData.type().name() + ":" + displayName;
            return new StorageContext(
                    group + ":" + rawId,
                    baseDirectory.resolve(group).resolve(buildContextDirectory(displayName, rawId)).resolve(DATA_FILE_NAME)
            );
        }

        return new StorageContext(
                "global",
                baseDirectory.resolve("global").resolve(DATA_FILE_NAME)
        );
    }

    /**
     * Builds a readable directory name from letters, digits, dot, underscore and hyphen, then adds
     * a hex hash of rawId. For example, "My World!" becomes "My_World_", then "My_World" once the
     * trailing "_" is trimmed, and then "-" and the hash are appended.
     */
    private String buildContextDirectory(final String displayName, final String rawId) {
        String sanitized = INVALID_PATH_CHARS.matcher(Objects.requireNonNullElse(displayName, "").trim())
                .replaceAll("_");
        sanitized = sanitized.replaceAll("_+", "_");
        sanitized = sanitized.replaceAll("^[._-]+|[._-]+$", "");

        // A name made only of invalid characters, such as "???", trims to nothing and becomes
        // "context", so only the hash suffix tells such contexts apart.
        if (sanitized.isEmpty()) {
            sanitized = "context";
        }

        // Caps the readable part at 48 characters; the hash suffix is added after the cap.
        if (sanitized.length() > 48) {
            sanitized = sanitized.substring(0, 48);
        }

        // Uses the hashCode of the full raw id, printed as unsigned hex so a negative hash gives
        // no minus sign.
        String suffix = Integer.toUnsignedString(rawId.hashCode(), 16);
        return sanitized + "-" + suffix;
    }

    private Path getLegacyFilePath() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(LEGACY_FILE_NAME);
    }

    /**
     * Per-waystone annotation; favoriteOrder matters only for favorites.
     */
    public record WaystoneLocalMetadata(String customName, String note, boolean favorite, int favoriteOrder) {
        public static final WaystoneLocalMetadata EMPTY = new WaystoneLocalMetadata("", "", false, -1);

        public WaystoneLocalMetadata {
            customName = normalize(customName);
            note = normalize(note);
            // Non-favorites are forced to -1 and favorites to at least 0, so a favorite loaded
            // with -1 becomes 0.
            favoriteOrder = favorite ? Math.max(0, favoriteOrder) : -1;
        }

        /**
         * favoriteOrder is ignored here, so an entry with no name, no note and no favorite flag
         * counts as empty.
         */
        public boolean isEmpty() {
            return customName.isEmpty() && note.isEmpty() && !favorite;
        }

        private static String normalize(final String value) {
            return Objects.requireNonNullElse(value, "").trim();
        }
    }

    /**
     * Folder with a trimmed name, an immutable list of distinct non-null waystone ids in
     * first-seen order, and an order of at least 0.
     */
    public record FolderEntry(UUID id, String name, List<UUID> waystoneUids, int order) {
        public FolderEntry {
            // The id is the only field that rejects null; every other field is normalized instead.
            id = Objects.requireNonNull(id, "id");
            name = normalizeName(name);
            LinkedHashSet<UUID> uniqueWaystones = new LinkedHashSet<>();
            if (waystoneUids != null) {
                for (UUID waystoneUid : waystoneUids) {
                    if (waystoneUid != null) {
                        uniqueWaystones.add(waystoneUid);
                    }
                }
            }
            waystoneUids = List.copyOf(uniqueWaystones);
            order = Math.max(0, order);
        }

        public boolean isEmpty() {
            return name.isEmpty();
        }

        public static String normalizeName(final String value) {
            return Objects.requireNonNullElse(value, "").trim();
        }
    }

    /**
     * The JSON shape on disk: field names are the JSON keys, and the map keys are UUID strings.
     */
    private static final class StoredData {
        int version;
        String lastViewMode;
        String lastSortMode;
        Map<String, StoredMetadata> waystones;
        Map<String, StoredFolder> folders;
    }

    private static final class StoredMetadata {
        String customName;
        String note;
        boolean favorite;
        /**
         * Defaults to -1 when a stored entry omits favoriteOrder.
         */
        int favoriteOrder = -1;
    }

    private static final class StoredFolder {
        String name;
        int order;
        List<String> waystones;
    }

    /**
     * key decides whether cached data is reused; filePath is where that scope's data is stored.
     */
    private record StorageContext(String key, Path filePath) {
    }
}
