/*
 * Drives the mod's waystone screen with host commands and checks what it draws, stores and sends.
 * It covers when the screen replaces the Waystones screens, search, sort and view modes kept
 * across screens, and cost details. It also covers teleport and edit requests, favourites and
 * folders with drag to reorder, the edit and folder-contents screens, and that no raw translation
 * key is drawn. Most tests set data on the store, reopen the screen so it reads that data, then
 * check rows() or the rendered frame.
 */
package com.alvanix.waystonesuiplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvanix.waystonesuiplus.client.data.WaystoneLocalDataStore;
import com.alvanix.waystonesuiplus.client.screen.FolderContentsScreen;
import com.alvanix.waystonesuiplus.client.screen.WaystoneMetadataScreen;
import com.alvanix.waystonesuiplus.client.screen.WaystonesPlusScreen;

import java.util.List;

import net.blay09.mods.waystones.client.gui.screen.WaystoneSelectionScreen;
import org.junit.jupiter.api.Test;

class WaystonesPlusScreenTest extends HostTestBase {
    /**
     * The store singleton the screens read, so data set here shows once a screen is opened.
     */
    private final WaystoneLocalDataStore store = WaystoneLocalDataStore.getInstance();

    @Test
    void eachWaystonesScreenIsReplacedOnlyWhenThereIsAPlayer() {
        // All three Waystones screen kinds become the mod's screen while there is a player;
        // without one the plain selection screen stays.
        for (String kind : List.of("waystone", "sharestone", "admin")) {
            host.open(kind);
            assertInstanceOf(WaystonesPlusScreen.class, host.minecraft.screen, kind);
        }
        host.minecraft.player = null;
        host.open("waystone");
        assertInstanceOf(WaystoneSelectionScreen.class, host.minecraft.screen);
    }

    @Test
    void searchMatchesCustomNameOfficialNameAndNote() {
        // Harbor gets the custom name Home and the note by the lake; the search matches the custom
        // name, the official name in any case, and the note, and the row shows Home.
        store.save(uid("Harbor"), "Home", "by the lake", false);
        assertTrue(frame().contains("Showing 5 of 5 waystones"));
        for (String query : List.of("home", "HARBOR", "lake")) {
            // Reopening starts each query with an empty search box.
            host.open("waystone");
            click("Search: [");
            host.run("type " + query);
            assertTrue(frame().contains("Showing 1 of 5 waystones"), query);
            assertEquals(List.of("Home"), rows(), query);
        }
        // The box still holds lake, so zzz is added to it and nothing matches.
        host.run("type zzz");
        assertTrue(frame().contains("No waystones match."));
    }

    @Test
    void sortCyclesAndIsRestoredOnTheNextScreen() {
        store.save(uid("Nether Hub"), "", "", true);
        store.save(uid("Spawn"), "Aardvark", "", false);
        host.open("waystone");
        // The default sort puts favourites first, then orders by shown name, so Aardvark, Spawn's
        // custom name, comes second.
        assertEquals(List.of("* Nether Hub", "Aardvark", "Desert Temple", "Harbor", "Mountain Pass"), rows());
        // Each click moves to the next mode, and the label names the mode in use: Favorites, then
        // Name, Official and Distance.
        click("[Sort: Favorites]");
        assertEquals(List.of("Aardvark", "Desert Temple", "Harbor", "Mountain Pass", "* Nether Hub"), rows());
        click("[Sort: Name]");
        assertEquals(List.of("Desert Temple", "Harbor", "Mountain Pass", "* Nether Hub", "Aardvark"), rows());
        click("[Sort: Official]");
        // Official order puts Spawn last by its real name; by distance Spawn, where the player
        // stands, comes first.
        assertEquals(List.of("Aardvark", "Harbor", "Mountain Pass", "Desert Temple", "* Nether Hub"), rows());
        host.open("waystone");
        // The last sort mode chosen is used again by the next screen.
        assertTrue(frame().contains("[Sort: Distance]"));
    }

    @Test
    void viewCyclesShowsFavouritesOnlyAndIsRestored() {
        store.save(uid("Harbor"), "", "", true);
        // View cycles All, Favorites, Folders; Favorites shows only Harbor, and with no folders
        // the Folders view shows its empty message.
        click("[View: All]");
        assertEquals(List.of("* Harbor"), rows());
        click("[View: Favorites]");
        assertTrue(frame().contains("No folders yet."));
        host.open("waystone");
        assertTrue(frame().contains("[View: Folders]"));
    }

    @Test
    void detailsShowDimensionCostsAndCurrentLocation() {
        String frame = frame();
        // Before any click the details show a 5000-point cost, more than the player has, so the
        // level cost is all 30 of the player's levels, drawn in red (FF5555) with Teleport
        // inactive.
        assertTrue(frame.contains("Dimension:") && frame.contains("Costs experience: 5000"), frame);
        assertTrue(frame.contains("#FF5555 Costs 30 levels") && frame.contains("#FF5555 Not enough experience"), frame);
        assertTrue(frame.contains("[Teleport] (inactive)"));

        clickRow("Harbor");
        frame = frame();
        // Harbor costs one level, which the player can pay.
        assertTrue(frame.contains("Costs 1 levels") && frame.contains("Ready to teleport"), frame);
        assertFalse(frame.contains("Not enough experience"));

        clickRow("Spawn");
        assertTrue(frame().contains("You are at this waystone."));
    }

    @Test
    void teleportButtonAndDoubleClickSendTheSelectedWaystone() {
        // The search leaves only Harbor, so Teleport sends its uid; sent() reads the message from
        // the captured console.
        click("Search: [");
        host.run("type harb");
        click("[Teleport]");
        assertTrue(sent().contains("SelectWaystoneMessage[waystoneUid=" + uid("Harbor") + "]"), sent());
        host.open("waystone");
        // Two clicks on one row count as a double-click and teleport too.
        clickRow("Mountain Pass");
        clickRow("Mountain Pass");
        assertTrue(sent().contains("SelectWaystoneMessage[waystoneUid=" + uid("Mountain Pass") + "]"));
    }

    @Test
    void favouriteButtonTogglesAndTheFavouriteLeads() {
        clickRow("Mountain Pass");
        click("[Add to favorites]");
        // The new favourite moves to the top; once removed it goes back to third, its place by
        // name.
        assertEquals("* Mountain Pass", rows().get(0));
        click("[Remove from favorites]");
        assertEquals("Mountain Pass", rows().get(2));
    }

    @Test
    void draggingAFavouriteBelowAnotherMovesItThereInTheListAndTheFile() throws Exception {
        for (String name : List.of("Harbor", "Mountain Pass", "Nether Hub")) {
            store.save(uid(name), "", "", true);
        }
        host.open("waystone");
        assertEquals(List.of("* Harbor", "* Mountain Pass", "* Nether Hub"), rows().subList(0, 3));
        // Harbor is pressed, then dragged and released at y 152, below Mountain Pass's row, so it
        // lands second.
        host.run("press " + pointOf("Harbor", LIST_TEXT_X));
        host.run("drag 150 152");
        host.run("release 150 152");
        assertEquals(List.of("* Mountain Pass", "* Harbor", "* Nether Hub"), rows().subList(0, 3));

        host.logOut();
        host.joinContext("server:play.example.net");
        // After logging out and in again, the saved favourite orders match the new list order.
        assertEquals(0, store.get(uid("Mountain Pass")).favoriteOrder());
        assertEquals(1, store.get(uid("Harbor")).favoriteOrder());

        // A search hides Mountain Pass: Nether Hub dropped above Harbor goes just before it.
        host.open("waystone");
        click("Search: [");
        host.run("type r");
        host.run("press " + pointOf("Nether Hub", LIST_TEXT_X));
        host.run("drag 150 105");
        host.run("release 150 105");
        assertEquals(List.of(uid("Mountain Pass"), uid("Nether Hub"), uid("Harbor")), store.getFavoriteUids());
    }

    @Test
    void editScreenSavesOnDoneAndKeepsOldValuesOnCancel() {
        String longName = "The harbor below the old lighthouse cliff";
        // The record expected after Done: the full long name, the note, favourite, and favourite
        // order 0.
        var saved = new WaystoneLocalDataStore.WaystoneLocalMetadata(longName, "by the sea", true, 0);
        clickRow("Harbor");
        click("[Edit name & note]");
        assertInstanceOf(WaystoneMetadataScreen.class, host.minecraft.screen);
        // The name box takes the typing as soon as the edit screen opens.
        host.run("type " + longName);
        click("Note: [");
        host.run("type by the sea");
        click("[Favorite]");
        click("[Done]");
        // Only the start of the long name is checked in the row.
        assertTrue(rows().get(0).startsWith("* The harbor"));
        assertEquals(saved, store.get(uid("Harbor")));

        click("[Edit name & note]");
        host.run("type  Two");
        click("[Unfavorite]");
        // Cancel drops both the typed change and the unfavourite.
        click("[Cancel]");
        assertEquals(saved, store.get(uid("Harbor")));
        click("[Edit name & note]");
        // Done with nothing changed saves the same record.
        click("[Done]");
        assertEquals(saved, store.get(uid("Harbor")));
    }

    @Test
    void editCurrentAsksTheServerForTheWaystoneTheMenuWasOpenedFrom() {
        click("[Edit current]");
        assertTrue(sent().contains("RequestEditWaystoneMessage[pos=BlockPos[x=0, y=64, z=0]]"));
    }

    @Test
    void foldersAreCreatedRenamedOpenedReorderedAndDeleted() {
        click("[View: All]");
        // Two clicks reach the Folders view.
        click("[View: Favorites]");
        for (String name : List.of("Trips", "Base", "Camp")) {
            // New folders are added at the end, so the list keeps creation order.
            click("[New folder]");
            host.run("type " + name);
            click("[Done]");
        }
        assertEquals(List.of("Trips", "Base", "Camp"), rows());

        clickRow("Trips");
        click("[Rename folder]");
        // The rename box starts with the folder's name: two backspaces leave Tri, and ck makes
        // Trick.
        host.run("key backspace");
        host.run("key backspace");
        host.run("type ck");
        click("[Done]");
        assertEquals(List.of("Trick", "Base", "Camp"), rows());

        click("[Open]");
        assertTrue(frame().contains("Folder: Trick"));
        click("[Back to folders]");
        clickRow("Base");
        // A double-click on a folder opens it, as Open does.
        clickRow("Base");
        assertTrue(frame().contains("Folder: Base"));
        click("[Back to folders]");

        host.run("press " + pointOf("Trick", LIST_TEXT_X));
        // Trick is dragged below Base's row, which swaps the first two folders.
        host.run("drag 150 152");
        host.run("release 150 152");
        assertEquals(List.of("Base", "Trick", "Camp"), rows());

        clickRow("Base");
        click("[Delete folder]");
        assertEquals(List.of("Trick", "Camp"), rows());
    }

    @Test
    void folderContentsDoneSetsTheOpenFolderCancelKeepsItAndSearchNarrows() {
        // Made straight on the store, this is the only folder in the Folders view that Open acts
        // on.
        store.createFolder("Trips");
        click("[View: All]");
        click("[View: Favorites]");
        click("[Open]");
        click("[Edit contents]");
        assertInstanceOf(FolderContentsScreen.class, host.minecraft.screen);
        // Unchecked entries read [ ] and checked ones [x]; Done sets the folder's contents to the
        // checked waystones.
        click("[ ] Harbor");
        click("[ ] Nether Hub");
        click("[Done]");
        assertEquals(List.of("Harbor", "Nether Hub"), rows());

        click("[Edit contents]");
        click("[x] Harbor");
        click("[Cancel]");
        assertEquals(List.of("Harbor", "Nether Hub"), rows());

        // At 224 high, four rows fit in a list of 100: a click in the strip below them changes nothing.
        click("[Edit contents]");
        host.minecraft.screen.init(host.minecraft, 640, 224);
        // This point is in that strip; Done must still save the same two waystones.
        host.run("click 200 162");
        click("[Done]");
        assertEquals(List.of("Harbor", "Nether Hub"), rows());

        click("[Edit contents]");
        // Typing goes to the contents screen's search, which hides Harbor while Nether Hub stays
        // checked.
        host.run("type nether");
        String frame = frame();
        assertTrue(frame.contains("[x] Nether Hub") && !frame.contains("Harbor"), frame);
    }

    @Test
    void typingAnEInTheSearchBoxKeepsTheScreenOpen() {
        click("Search: [");
        // The text holds an e, the letter of the inventory key, yet the screen stays open and the
        // box shows temple e with its cursor.
        host.run("type temple e");
        assertInstanceOf(WaystonesPlusScreen.class, host.minecraft.screen);
        assertTrue(frame().contains("Search: [temple e_]"));
    }

    @Test
    void mainScreenDrawsNoRawTranslationKey() {
        // Clicks a point on the main screen, then checks that no drawn text still holds the mod's
        // translation key prefix.
        host.run("click 150 112");
        assertFalse(frame().contains("waystonesuiplus."), frame());
    }
}
