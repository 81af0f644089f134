/*
 * Stand-in for Minecraft's client (the game itself cannot be had here). It holds what the mod
 * reads: the game directory, the player, the window, the options, the font, the current screen and
 * the client's context (a singleplayer world, a server or realm, or neither).
 */
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public LocalPlayer player;
    public Screen screen;
    private final Window window;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;

    public Minecraft(File gameDirectory, Window window) {
        this.gameDirectory = gameDirectory;
        this.window = window;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** Joins a singleplayer world (a server of its own), a server or realm, or neither. */
    public void setContext(IntegratedServer singleplayerServer, ServerData currentServer) {
        this.singleplayerServer = singleplayerServer;
        this.currentServer = currentServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    /** Lets listeners replace the screen, then shows the one they leave (null shows none). */
    public void setScreen(Screen screen) {
        ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen));
        this.screen = event.getNewScreen();
        if (this.screen != null) {
            this.screen.init(this, (int) (window.width / window.getGuiScale()), (int) (window.height / window.getGuiScale()));
        }
    }

    /** Draws one frame of the current screen and returns it as text. */
    public String renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) {
            screen.renderWithTooltip(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics.toString();
    }
}
