/*
 * Tests the mod's local data store through the host. It checks where each world, server, realm or
 * no context keeps its waystones.json under the game directory, that a legacy config file is read
 * until the first save, and that a broken file or blank entries are dropped. It also checks that
 * favourite and folder moves clamp their index and renumber. Changes are made through screen
 * clicks or straight on the store, and the saved JSON is read back with Gson.
 */
package com.alvanix.waystonesuiplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvanix.waystonesuiplus.client.data.WaystoneLocalDataStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class LocalDataTest extends HostTestBase {
    /**
     * The store's single instance, which the screens also use, so changes made here show in
     * rows().
     */
    private final WaystoneLocalDataStore store = WaystoneLocalDataStore.getInstance();

    /**
     * The group folder, then a folder named by the directory name, a dash and the raw id's
     * String.hashCode in unsigned hex, then waystones.json.
     */
    private Path dataFile(String group, String directoryName, String rawId) {
        return gameDirectory.resolve("waystonesuiplus").resolve(group)
                .resolve(directoryName + "-" + Integer.toUnsignedString(rawId.hashCode(), 16)).resolve("waystones.json");
    }

    /**
     * Leaves one context and joins another, then reopens the screen so rows() reads the new
     * context's data.
     */
    private void switchTo(String context) {
        host.logOut();
        host.joinContext(context);
        host.open("waystone");
    }

    private JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void eachContextKeepsItsOwnFileUnderTheGameDirectory() {
        clickRow("Harbor");
        click("[Add to favorites]");
        // Favouriting saves at once, to the server's file keyed by type OTHER and its address.
        assertTrue(Files.exists(dataFile("multiplayer", "play.example.net", "OTHER:play.example.net")));

        Path world = gameDirectory.resolve("saves").resolve("My World!");
        String longAddress = "a".repeat(60) + ".example.net";
        // Each entry holds a context, its expected group/directory, and the raw id whose hash ends
        // the folder name. Names are reduced: My World! becomes My_World, ..my  realm!!.. becomes
        // my_realm, a long address is cut to 48 characters, and !!! with no usable character
        // becomes context.
        List<String[]> contexts = List.of(
                new String[] {"world:" + world, "singleplayer/My_World", world.toAbsolutePath().toString()},
                new String[] {"realm:..my  realm!!..", "realms/my_realm", "REALM:..my  realm!!.."},
                new String[] {"server:" + longAddress, "multiplayer/" + "a".repeat(48), "OTHER:" + longAddress},
                new String[] {"server:!!!", "multiplayer/context", "OTHER:!!!"});
        for (String[] context : contexts) {
            switchTo(context[0]);
            // No new context carries the Harbor favourite, so Desert Temple leads by name.
            assertEquals("Desert Temple", rows().get(0), context[0]);
            // Toggling writes the context's file, which the next assertion looks for.
            store.toggleFavorite(uid("Spawn"));
            String[] directory = context[1].split("/");
            assertTrue(Files.exists(dataFile(directory[0], directory[1], context[2])), context[0]);
        }
        // With no context there is one global file and no hashed folder.
        switchTo("none");
        store.toggleFavorite(uid("Spawn"));
        assertTrue(Files.exists(gameDirectory.resolve("waystonesuiplus/global/waystones.json")));

        switchTo("server:play.example.net");
        // Back on the first server, its own file still holds Harbor as a favourite.
        assertEquals("* Harbor", rows().get(0));
    }

    @Test
    void legacyFileIsReadUntilTheContextFileIsWritten() throws Exception {
        Files.createDirectories(gameDirectory.resolve("config"));
        // The legacy file gives Harbor a custom name; the new server has no file of its own yet.
        Files.writeString(gameDirectory.resolve("config/waystonesuiplus.json"),
                "{\"waystones\": {\"" + uid("Harbor") + "\": {\"customName\": \"Old harbor\"}}}");
        switchTo("server:legacy.example.net");
        assertTrue(rows().contains("Old harbor"));

        // The first save writes the context file, and the legacy custom name goes into it.
        store.toggleFavorite(uid("Spawn"));
        JsonObject saved = read(dataFile("multiplayer", "legacy.example.net", "OTHER:legacy.example.net"));
        assertEquals("Old harbor", saved.getAsJsonObject("waystones").getAsJsonObject(uid("Harbor").toString()).get("customName").getAsString());
    }

    @Test
    void malformedFileLeavesTheDefaultsAndTheNextSaveReplacesIt() throws Exception {
        Path file = dataFile("multiplayer", "broken.example.net", "OTHER:broken.example.net");
        Files.createDirectories(file.getParent());
        // Unparsable JSON leaves no local data, so the five waystones show in default name order.
        Files.writeString(file, "{ not json");
        switchTo("server:broken.example.net");
        assertEquals(List.of("Desert Temple", "Harbor", "Mountain Pass", "Nether Hub", "Spawn"), rows());

        store.toggleFavorite(uid("Spawn"));
        // The next save replaces the broken file with valid JSON.
        assertTrue(read(file).getAsJsonObject("waystones").has(uid("Spawn").toString()));
    }

    @Test
    void emptyRecordsAndBlankFolderNamesAreDropped() throws Exception {
        Path file = dataFile("multiplayer", "play.example.net", "OTHER:play.example.net");
        Files.createDirectories(file.getParent());
        // A record with a blank custom name and empty note, and a folder named by one space.
        Files.writeString(file, "{\"waystones\": {\"" + uid("Harbor") + "\": {\"customName\": \"  \", \"note\": \"\"}},"
                + " \"folders\": {\"" + UUID.randomUUID() + "\": {\"name\": \" \", \"waystones\": []}}}");
        switchTo("server:play.example.net");
        // The blank-named folder is dropped on load, and createFolder refuses a blank name by
        // returning null.
        assertTrue(store.getFolders().isEmpty());
        assertNull(store.createFolder("   "));

        // Home is saved, then replaced by a blank name with no note and no favourite; that empty
        // record is dropped, as is Harbor's, so both maps are written empty.
        store.save(uid("Spawn"), "Home", "", false);
        store.save(uid("Spawn"), " ", "", false);
        JsonObject saved = read(file);
        assertEquals(0, saved.getAsJsonObject("waystones").size());
        assertEquals(0, saved.getAsJsonObject("folders").size());
    }

    @Test
    void movingFavouritesAndFoldersClampsTheIndexAndRenumbers() {
        for (String name : List.of("Harbor", "Mountain Pass", "Nether Hub")) {
            store.toggleFavorite(uid(name));
        }
        // Unfavouriting Mountain Pass leaves Harbor and Nether Hub renumbered 0 and 1.
        store.toggleFavorite(uid("Mountain Pass"));
        // -5 is clamped to the top and 10 to the last place, 1, with the other favourite
        // renumbered each time.
        store.moveFavoriteToIndex(uid("Nether Hub"), -5);
        assertEquals(0, store.get(uid("Nether Hub")).favoriteOrder());
        assertEquals(1, store.get(uid("Harbor")).favoriteOrder());
        store.moveFavoriteToIndex(uid("Nether Hub"), 10);
        assertEquals(0, store.get(uid("Harbor")).favoriteOrder());
        assertEquals(1, store.get(uid("Nether Hub")).favoriteOrder());
        // Moving a waystone that is not a favourite does not make it one.
        store.moveFavoriteToIndex(uid("Spawn"), 0);
        assertFalse(store.get(uid("Spawn")).favorite());

        UUID first = store.createFolder("First");
        store.createFolder("Second");
        UUID third = store.createFolder("Third");
        // With First gone, Second and Third are renumbered; -1 clamps to the top and 99 to the
        // bottom.
        store.deleteFolder(first);
        store.moveFolderToIndex(third, -1);
        assertEquals(List.of("Third:0", "Second:1"), store.getFolders().stream().map(folder -> folder.name() + ":" + folder.order()).toList());
        store.moveFolderToIndex(third, 99);
        assertEquals(List.of("Second:0", "Third:1"), store.getFolders().stream().map(folder -> folder.name() + ":" + folder.order()).toList());
    }
}
