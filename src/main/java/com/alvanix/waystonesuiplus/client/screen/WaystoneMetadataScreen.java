/*
 * Shows an edit dialog for one waystone's custom name, note and favourite flag. The favourite flag
 * comes from the metadata passed to the constructor and is flipped in memory by its button. The
 * two text fields are filled in init() from the parent's metadata and keep typed text when init()
 * runs again. Done sends all three values to parent.saveMetadata and returns to the parent. Cancel
 * returns without saving.
 */
package com.alvanix.waystonesuiplus.client.screen;

import com.alvanix.waystonesuiplus.client.data.WaystoneLocalDataStore;

import net.blay09.mods.waystones.api.Waystone;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class WaystoneMetadataScreen extends Screen {
    private final WaystonesPlusScreen parent;
    private final Waystone waystone;

    private EditBox customNameBox;
    private MultiLineEditBox noteBox;
    private Button favoriteButton;
    /**
     * This is a field rather than widget state, so a toggle survives init() being rerun.
     */
    private boolean favorite;

    public WaystoneMetadataScreen(WaystonesPlusScreen parent, Waystone waystone, WaystoneLocalDataStore.WaystoneLocalMetadata metadata) {
        super(Component.translatable("waystonesuiplus.edit.title"));
        this.parent = parent;
        this.waystone = waystone;
        // Only the favourite flag is read from this argument. The text fields read the parent's
        // metadata in init().
        this.favorite = metadata.favorite();
    }

    @Override
    protected void init() {
        int panelWidth = Math.min(320, width - 24);
        int panelHeight = Math.min(220, height - 24);
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        // The text fields are filled from the parent's current metadata, not from the constructor
        // argument. When init() runs again on resize, they keep the text typed so far.
        var metadata = parent.getMetadata(waystone);
        String customName = customNameBox != null ? customNameBox.getValue() : metadata.customName();
        String note = noteBox != null ? noteBox.getValue() : metadata.note();

        customNameBox = new EditBox(font, left + 16, top + 42, panelWidth - 32, 20, Component.translatable("waystonesuiplus.edit.custom_name"));
        // The limit is set before setValue, which cuts the value to the box's limit.
        customNameBox.setMaxLength(80);
        customNameBox.setValue(customName);
        addRenderableWidget(customNameBox);

        noteBox = new MultiLineEditBox(font, left + 16, top + 86, panelWidth - 32, 72,
                Component.translatable("waystonesuiplus.edit.note"),
                Component.translatable("waystonesuiplus.edit.note_placeholder"));
        // The note is capped at 240 characters. The counter in render() also shows 240, so change
        // both together.
        noteBox.setCharacterLimit(240);
        noteBox.setValue(note);
        addRenderableWidget(noteBox);

        int buttonY = top + 176;
        // The button is built with an empty label, which updateFavoriteLabel then sets. Clicking
        // it flips the flag and relabels the button; nothing is saved before Done.
        favoriteButton = Button.builder(Component.empty(), button -> {
            favorite = !favorite;
            updateFavoriteLabel();
        }).pos(left + 16, buttonY).size(96, 20).build();
        // This must run after favoriteButton is assigned, because updateFavoriteLabel dereferences
        // that field.
        updateFavoriteLabel();
        addRenderableWidget(favoriteButton);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .pos(left + 116, buttonY)
                .size(92, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .pos(left + panelWidth - 108, buttonY)
                .size(92, 20)
                .build());

        setInitialFocus(customNameBox);
    }

    private void updateFavoriteLabel() {
        favoriteButton.setMessage(Component.translatable(favorite ? "waystonesuiplus.favorite.remove.short" : "waystonesuiplus.favorite.add.short"));
    }

    private void saveAndClose() {
        // The raw text and flag are passed with no trimming, so any limits beyond the widgets' own
        // are up to saveMetadata.
        parent.saveMetadata(waystone, customNameBox.getValue(), noteBox.getValue(), favorite);
        onClose();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // Repeats the layout math from init(), so the panel lines up with the widgets.
        int panelWidth = Math.min(320, width - 24);
        int panelHeight = Math.min(220, height - 24);
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        guiGraphics.fill(left - 1, top - 1, left + panelWidth + 1, top + panelHeight + 1, 0xFF4B5B6A);
        guiGraphics.fill(left, top, left + panelWidth, top + panelHeight, 0xFF182028);
        guiGraphics.fill(left + 1, top + 1, left + panelWidth - 1, top + 28, 0xFF24313C);

        guiGraphics.drawString(font, title, left + 16, top + 10, 0xFFFFFF, false);
        // The official name is shown under the title so it stays visible while the custom name is
        // edited.
        guiGraphics.drawString(font, Component.translatable("waystonesuiplus.edit.official_name", parent.getOfficialName(waystone)), left + 16, top + 24, 0xAEB7C2, false);
        guiGraphics.drawString(font, Component.translatable("waystonesuiplus.edit.custom_name"), left + 16, top + 32, 0xFFFFFF, false);
        guiGraphics.drawString(font, Component.translatable("waystonesuiplus.edit.note"), left + 16, top + 76, 0xFFFFFF, false);
        // The length is read every frame, so the counter follows typing. It depends on init()
        // having created noteBox before render() runs.
        guiGraphics.drawString(font, Component.translatable("waystonesuiplus.edit.note_limit", noteBox.getValue().length(), 240), left + panelWidth - 56, top + 162, 0xAEB7C2, false);

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }
}
