/*
 * Drives the mod inside a scripted client. The constructor builds a Minecraft client with a sized
 * window, reads the waystones file into the waystone list, the starting waystone and the player,
 * loads the mod, then joins a context and posts the logging-in event. After that, open builds a
 * selection menu over the waystone list and sets one of three Waystones screens. run turns text
 * commands into mouse and keyboard calls, keeping the last pointer position so a later render
 * draws at that point. logOut clears the screen and posts the logging-out event, and joinContext
 * can then be called again to switch context.
 */
package com.alvanix.waystonesuiplus.example;

import com.alvanix.waystonesuiplus.WaystonesUiPlus;
import com.alvanix.waystonesuiplus.client.WaystonesUiPlusClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.client.gui.screen.AdminSelectionScreen;
import net.blay09.mods.waystones.client.gui.screen.SharestoneSelectionScreen;
import net.blay09.mods.waystones.client.gui.screen.WaystoneSelectionScreen;
import net.blay09.mods.waystones.menu.WaystoneSelectionMenu;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Window;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Does the game's part for the mod: loads it as NeoForge does, joins a world, server or realm,
 * opens a Waystones selection screen, passes input to the screen shown and draws it as text.
 */
public final class Host {
    /**
     * Static, so every Host in one JVM shares it; it is null until the first loadMod and is read
     * by the config command to find the mod's config screen factory.
     */
    private static ModContainer container;

    /**
     * Public so Main and the tests read its screen and player directly.
     */
    public final Minecraft minecraft;
    /**
     * Filled from waystone lines in file order; open hands this list to each new menu it builds.
     */
    private final List<Waystone> waystones = new ArrayList<>();
    /**
     * Set by a from line; without one it stays null and the menu gets null.
     */
    private Waystone waystoneFrom;
    /**
     * The last position given by a mouse command; render draws with it.
     */
    private int mouseX;
    private int mouseY;

    /**
     * The context is world:FOLDER, server:ADDRESS, realm:ADDRESS or none. The waystones file lists
     * the waystones, the one the menu is opened from and the player (see the README).
     */
    public Host(Path gameDirectory, String context, Path waystonesFile, int width, int height, double guiScale) throws IOException {
        // Order matters: minecraft must exist before readWaystones sets its player, and the mod is
        // loaded before joinContext posts the logging-in event.
        minecraft = new Minecraft(gameDirectory.toFile(), new Window(width, height, guiScale));
        readWaystones(waystonesFile);
        loadMod();
        joinContext(context);
    }

    /** NeoForge constructs each @Mod class of the mod once, with the mod's event bus and container. */
    private static synchronized void loadMod() {
        // Only the first call builds the container and constructs both mod classes, so their
        // constructors run once per JVM; synchronized stops two hosts built at once from doing it
        // twice.
        if (container == null) {
            container = new ModContainer();
            // One new mod event bus, handed to both the common and the client mod class.
            var modEventBus = BusBuilder.builder().build();
            new WaystonesUiPlus(modEventBus, container);
            new WaystonesUiPlusClient(modEventBus, container);
        }
    }

    /** Logs in to a singleplayer world, a server, a realm or none, as the client does. */
    public void joinContext(String context) {
        // Splits at the first colon only, so an address with a port such as host:25565 stays whole
        // in parts[1]; for none there is no parts[1] and it is never read.
        String[] parts = context.split(":", 2);
        switch (parts[0]) {
            case "world" -> {
                // The folder is made absolute and its last name part becomes the world name, e.g.
                // saves/My World! gives My World!.
                Path folder = Path.of(parts[1]).toAbsolutePath();
                minecraft.setContext(new IntegratedServer(folder, folder.getFileName().toString()), null);
            }
            // A server and a realm differ only in the ServerData type, OTHER or REALM, which
            // LocalDataTest sees as the prefix of the raw id.
            case "server" -> minecraft.setContext(null, new ServerData("Server", parts[1], ServerData.Type.OTHER));
            case "realm" -> minecraft.setContext(null, new ServerData("Realm", parts[1], ServerData.Type.REALM));
            case "none" -> minecraft.setContext(null, null);
            // An unknown prefix throws before the event is posted, so no login happens.
            default -> throw new IllegalArgumentException("Unknown context: " + context);
        }
        // Posted only after setContext, so listeners see the new context.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /**
     * Closes the screen before posting the logging-out event; LocalDataTest pairs this with
     * joinContext to move between contexts.
     */
    public void logOut() {
        minecraft.setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /**
     * Lines: "waystone NAME; DIMENSION; X Y Z; POINTS", "from NAME" and
     * "player DIMENSION; X Y Z; LEVEL; POINTS"; # starts a comment.
     */
    private void readWaystones(Path file) throws IOException {
        for (String line : Files.readAllLines(file)) {
            // Splits off the keyword only; blank lines, lines with no arguments and any first word
            // starting with # are skipped.
            String[] words = line.trim().split("\\s+", 2);
            if (words.length < 2 || words[0].startsWith("#")) {
                continue;
            }
            // Fields are split at semicolons with surrounding spaces dropped, e.g. "Harbor;
            // minecraft:overworld; 10 64 -20; 100" gives four fields.
            String[] fields = words[1].split("\\s*;\\s*");
            switch (words[0]) {
                // The uid is a name-based UUID of the name's bytes in the platform charset, so it
                // is the same on each run and HostTestBase.uid rebuilds it; two waystones with one
                // name share a uid.
                case "waystone" -> waystones.add(new Waystone(UUID.nameUUIDFromBytes(fields[0].getBytes()), Component.literal(fields[0]),
                        dimension(fields[1]), blockPos(fields[2]), Integer.parseInt(fields[3])));
                // Matches by shown name among the waystones read so far, so the from line must
                // come after its waystone line; an unknown name throws NoSuchElementException, and
                // a later from line replaces an earlier one.
                case "from" -> waystoneFrom = waystones.stream().filter(waystone -> waystone.getName().getString().equals(fields[0])).findFirst().orElseThrow();
                case "player" -> {
                    BlockPos pos = blockPos(fields[1]);
                    // The player stands in a new level of the given dimension, at the block's
                    // integer coordinates.
                    minecraft.player = new LocalPlayer(new Level(dimension(fields[0])), new Vec3(pos.x(), pos.y(), pos.z()));
                    // Level and total points are set separately, as the file gives them, so they
                    // need not agree; ExperienceCostHelper clamps the points into the level's
                    // span.
                    minecraft.player.experienceLevel = Integer.parseInt(fields[2]);
                    minecraft.player.totalExperience = Integer.parseInt(fields[3]);
                }
                // Any other keyword throws, which fails the whole Host construction.
                default -> throw new IllegalArgumentException("Unknown line: " + line);
            }
        }
    }

    private static ResourceKey<Level> dimension(String id) {
        // The registry part is the fixed id dimension; the location is the id from the file, such
        // as minecraft:overworld.
        return ResourceKey.create(ResourceLocation.parse("dimension"), ResourceLocation.parse(id));
    }

    private static BlockPos blockPos(String text) {
        // Needs three whitespace-separated integers; fewer throws ArrayIndexOutOfBoundsException
        // and extra ones are ignored.
        String[] numbers = text.split("\\s+");
        return new BlockPos(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]));
    }

    /** Runs one command (see the README) and returns what it drew, for render, or an empty string. */
    public String run(String command) {
        // words[0] picks the command; type reads its text from the raw command instead, so spaces
        // inside it survive.
        String[] words = command.trim().split("\\s+");
        switch (words[0]) {
            case "render" -> {
                // The only command that returns text; it draws at the last stored pointer
                // position.
                return minecraft.renderFrame(mouseX, mouseY);
            }
            case "click", "press", "drag", "release", "scroll" -> {
                // Each mouse command stores its position first, so a following render draws at
                // that point.
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                switch (words[0]) {
                    case "click" -> minecraft.mouseHandler.click(mouseX, mouseY);
                    case "press" -> minecraft.mouseHandler.press(mouseX, mouseY);
                    case "drag" -> minecraft.mouseHandler.drag(mouseX, mouseY);
                    case "release" -> minecraft.mouseHandler.release(mouseX, mouseY);
                    // scroll needs a third number, the scroll amount, parsed as a double.
                    default -> minecraft.mouseHandler.scroll(mouseX, mouseY, Double.parseDouble(words[3]));
                }
            }
            // Drops the word type and the spaces after it: "type temple e" types temple e, and
            // "type  Two" types Two.
            case "type" -> minecraft.keyboardHandler.type(command.trim().substring(4).trim());
            // Only these four keys are named; inventory sends E.
            case "key" -> minecraft.keyboardHandler.keyPress(switch (words[1]) {
                case "escape" -> KeyboardHandler.KEY_ESCAPE;
                case "enter" -> KeyboardHandler.KEY_ENTER;
                case "backspace" -> KeyboardHandler.KEY_BACKSPACE;
                case "inventory" -> KeyboardHandler.KEY_E;
                default -> throw new IllegalArgumentException("Unknown key: " + words[1]);
            });
            case "open" -> open(words[1]);
            // If the mod registered no config screen factory nothing happens; otherwise the
            // current screen is passed to the new config screen.
            case "config" -> container.getCustomExtension(IConfigScreenFactory.class)
                    .ifPresent(factory -> minecraft.setScreen(factory.createScreen(container, minecraft.screen)));
            default -> throw new IllegalArgumentException("Unknown command: " + command);
        }
        // Every command but render returns an empty string; unknown commands throw above.
        return "";
    }

    /** The Waystones mod opens its selection screen of the kind given over a menu of the waystones. */
    public void open(String kind) {
        // A new menu on each call, over the waystone list and starting waystone, with an empty
        // item stack.
        var menu = new WaystoneSelectionMenu(waystones, waystoneFrom, ItemStack.EMPTY);
        // Without a player the inventory is null, and WaystonesPlusScreenTest expects the plain
        // Waystones screen to stay then.
        var inventory = minecraft.player != null ? minecraft.player.getInventory() : null;
        // The kind is matched case-insensitively under the root locale, so WAYSTONE works whatever
        // the default locale is.
        minecraft.setScreen(switch (kind.toLowerCase(Locale.ROOT)) {
            case "waystone" -> new WaystoneSelectionScreen(menu, inventory, Component.literal("Waystones"));
            case "sharestone" -> new SharestoneSelectionScreen(menu, inventory, Component.literal("Sharestone network"));
            case "admin" -> new AdminSelectionScreen(menu, inventory, Component.literal("All waystones (admin)"));
            default -> throw new IllegalArgumentException("Unknown screen: " + kind);
        });
    }
}
