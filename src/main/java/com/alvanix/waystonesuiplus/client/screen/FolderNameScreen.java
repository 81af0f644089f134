/*
 * Shows a small dialog that asks for a folder name and either creates a folder or renames one,
 * depending on whether folderId is null. init() builds a name box filled with the initial name,
 * plus Done and Cancel buttons. Done passes the box text to the parent's createFolder or
 * renameFolder and then returns to the parent. Cancel only returns.
 */
package com.alvanix.waystonesuiplus.client.screen;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FolderNameScreen extends Screen {
    private final WaystonesPlusScreen parent;
    private final UUID folderId;
    /**
     * Never null, because a null argument becomes an empty string, so setValue always gets a
     * string.
     */
    private final String initialName;
    private EditBox nameBox;

    public FolderNameScreen(WaystonesPlusScreen parent, UUID folderId, String initialName) {
        // A null folderId means create mode. It selects both this title and, in saveAndClose,
        // which parent method is called.
        super(Component.translatable(folderId == null ? "waystonesuiplus.folder.create" : "waystonesuiplus.folder.rename"));
        this.parent = parent;
        this.folderId = folderId;
        this.initialName = initialName == null ? "" : initialName;
    }

    @Override
    protected void init() {
        int panelWidth = Math.min(280, width - 24);
        int panelHeight = 108;
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;

        nameBox = new EditBox(font, left + 16, top + 42, panelWidth - 32, 20, Component.translatable("waystonesuiplus.folder.name"));
        // The limit is set before setValue, so an initial name longer than 40 characters is cut.
        nameBox.setMaxLength(40);
        // Each init() call, including one after a resize, refills the new box from initialName
        // rather than from any earlier box.
        nameBox.setValue(initialName);
        addRenderableWidget(nameBox);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .pos(left + 16, top + 74)
                .size(100, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .pos(left + panelWidth - 116, top + 74)
                .size(100, 20)
                .build());

        setInitialFocus(nameBox);
    }

    private void saveAndClose() {
        if (folderId == null) {
            // The box text is passed as it is, with no trimming, even when it is empty.
            parent.createFolder(nameBox.getValue());
        } else {
            parent.renameFolder(folderId, nameBox.getValue());
        }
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
        // Repeats the layout math from init(). The panel height is fixed at 108 and only the width
        // shrinks.
        int panelWidth = Math.min(280, width - 24);
        int panelHeight = 108;
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        guiGraphics.fill(left - 1, top - 1, left + panelWidth + 1, top + panelHeight + 1, 0xFF4B5B6A);
        guiGraphics.fill(left, top, left + panelWidth, top + panelHeight, 0xFF182028);
        guiGraphics.fill(left + 1, top + 1, left + panelWidth - 1, top + 28, 0xFF24313C);
        guiGraphics.drawString(font, title, left + 16, top + 10, 0xFFFFFF, false);
        guiGraphics.drawString(font, Component.translatable("waystonesuiplus.folder.name"), left + 16, top + 30, 0xFFFFFF, false);
        // Widgets are drawn last so they sit on top of the panel and labels.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }
}
