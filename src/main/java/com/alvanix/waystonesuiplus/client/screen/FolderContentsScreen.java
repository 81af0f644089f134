/*
 * Shows a list screen for choosing which waystones belong to one folder. The constructor copies
 * the waystone list and the current selection. init() lays out the panel, search box and
 * Done/Cancel buttons, then calls refreshWaystones(), which filters by display name, official name
 * or note and sorts by display name. Left clicks in the list toggle a waystone's id in the working
 * selection, the wheel moves scrollOffset one row at a time, and render() draws the rows starting
 * at scrollOffset. Done hands the selection to parent.saveFolderContents before returning to the
 * parent, while Cancel only returns, so its toggles are dropped.
 */
package com.alvanix.waystonesuiplus.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.blay09.mods.waystones.api.Waystone;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class FolderContentsScreen extends Screen {
    private static final int PANEL_WIDTH = 372;
    private static final int PANEL_HEIGHT = 272;
    private static final int ROW_HEIGHT = 24;

    private final WaystonesPlusScreen parent;
    private final UUID folderId;
    private final List<Waystone> allWaystones;
    /**
     * This is the working selection, a separate set filled from the constructor argument. It keeps
     * the order in which ids were added, and it reaches the parent only through saveAndClose.
     */
    private final Set<UUID> selectedWaystoneUids = new LinkedHashSet<>();
    /**
     * Holds the entries of allWaystones that match the search, in sorted order. Row indices and
     * scrollOffset always refer to this list, not to allWaystones.
     */
    private final List<Waystone> filteredWaystones = new ArrayList<>();

    private EditBox searchBox;
    /**
     * Index in filteredWaystones of the entry drawn in the top row. It is kept within
     * 0..getMaxScrollOffset() by clamping on refresh and on scroll.
     */
    private int scrollOffset;
    /**
     * The list rectangle is set in init() and read by drawing and hit-testing, so it follows the
     * window size each time init() runs.
     */
    private int listLeft;
    private int listTop;
    private int listWidth;
    private int listHeight;

    public FolderContentsScreen(WaystonesPlusScreen parent, UUID folderId, List<Waystone> allWaystones, Set<UUID> selectedWaystoneUids) {
        super(Component.translatable("waystonesuiplus.folder.edit_contents"));
        this.parent = parent;
        this.folderId = folderId;
        this.allWaystones = new ArrayList<>(allWaystones);
        this.selectedWaystoneUids.addAll(selectedWaystoneUids);
    }

    @Override
    protected void init() {
        // On small windows the panel shrinks to leave 12 pixels on each side. render() repeats
        // this math, so both must stay equal. Example: with width 300, panelWidth is min(372, 276)
        // = 276 and left is 12.
        int panelWidth = Math.min(PANEL_WIDTH, width - 24);
        int panelHeight = Math.min(PANEL_HEIGHT, height - 24);
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;

        listLeft = left + 16;
        listTop = top + 52;
        listWidth = panelWidth - 32;
        // 52 pixels above the list hold the title and search box, and 48 below hold the buttons.
        // At full height the list is 172 pixels high, which fits 7 rows of 24.
        listHeight = panelHeight - 100;

        searchBox = new EditBox(font, left + 16, top + 26, panelWidth - 32, 20, Component.translatable("waystonesuiplus.search"));
        searchBox.setMaxLength(80);
        // Every edit to the search text re-filters the list at once.
        searchBox.setResponder(value -> refreshWaystones());
        addRenderableWidget(searchBox);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .pos(left + 16, top + panelHeight - 28)
                .size(100, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .pos(left + panelWidth - 116, top + panelHeight - 28)
                .size(100, 20)
                .build());

        refreshWaystones();
        setInitialFocus(searchBox);
    }

    private void refreshWaystones() {
        filteredWaystones.clear();
        // The null check covers calls made before init() creates the box. Trimming and
        // lower-casing with Locale.ROOT makes matching case-insensitive and independent of the
        // user's locale.
        String search = searchBox != null ? searchBox.getValue().trim().toLowerCase(Locale.ROOT) : "";
        for (Waystone waystone : allWaystones) {
            // The three fields are joined with newlines, so a term without a newline cannot match
            // across the end of one field and the start of the next.
            String haystack = (parent.getDisplayName(waystone) + "\n" + parent.getOfficialName(waystone) + "\n" + parent.getMetadata(waystone).note()).toLowerCase(Locale.ROOT);
            // An empty search keeps every waystone.
            if (!search.isEmpty() && !haystack.contains(search)) {
                continue;
            }
            filteredWaystones.add(waystone);
        }
        // Sorting by display name while ignoring case makes the order match the names the rows
        // show.
        filteredWaystones.sort(Comparator.comparing(parent::getDisplayName, String.CASE_INSENSITIVE_ORDER));
        // The filtered list may have shrunk, so the offset is clamped again. Example: with 20
        // matches, 7 visible rows and offset 13, narrowing to 9 matches lowers the maximum to 2,
        // so the offset becomes 2.
        scrollOffset = Mth.clamp(scrollOffset, 0, getMaxScrollOffset());
    }

    private void saveAndClose() {
        parent.saveFolderContents(folderId, selectedWaystoneUids);
        onClose();
    }

    @Override
    public void onClose() {
        // Goes back to the parent screen instead of closing the whole GUI. Cancel and Escape both
        // end here without saving.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click inside the list toggles an entry. Other clicks go to the widgets
        // through super.
        if (button == 0 && isPointInsideList(mouseX, mouseY)) {
            int index = getWaystoneIndexAt(mouseY);
            if (index >= 0 && index < filteredWaystones.size()) {
                UUID waystoneUid = filteredWaystones.get(index).getWaystoneUid();
                // Set.add returns false when the id is already present, so this one branch
                // toggles: it adds the id if absent and removes it if present.
                if (!selectedWaystoneUids.add(waystoneUid)) {
                    selectedWaystoneUids.remove(waystoneUid);
                }
                return true;
            }
        }
        // A click inside the list but below the last entry also falls through to super.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isPointInsideList(mouseX, mouseY)) {
            // Each wheel event moves exactly one row, whatever the size of the delta. A positive
            // scrollY lowers the offset, so earlier rows come into view.
            scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(scrollY), 0, getMaxScrollOffset());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The inventory key is consumed here and never passed to super.keyPressed. The character
        // it types still reaches the search box through the separate character event.
        if (minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        int panelWidth = Math.min(PANEL_WIDTH, width - 24);
        int panelHeight = Math.min(PANEL_HEIGHT, height - 24);
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        // These fills draw a 1-pixel border, then the panel body, then a header band behind the
        // title.
        guiGraphics.fill(left - 1, top - 1, left + panelWidth + 1, top + panelHeight + 1, 0xFF4B5B6A);
        guiGraphics.fill(left, top, left + panelWidth, top + panelHeight, 0xFF182028);
        guiGraphics.fill(left + 1, top + 1, left + panelWidth - 1, top + 22, 0xFF24313C);

        guiGraphics.fill(listLeft - 1, listTop - 1, listLeft + listWidth + 1, listTop + listHeight + 1, 0xFF334250);
        guiGraphics.fill(listLeft, listTop, listLeft + listWidth, listTop + listHeight, 0xFF11181E);

        // Widgets are drawn over the panel, and the rows and scrollbar are drawn after them so
        // nothing covers them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawString(font, title, left + 16, top + 8, 0xFFFFFF, false);

        renderWaystoneRows(guiGraphics, mouseX, mouseY);
        renderScrollbar(guiGraphics);
    }

    private void renderWaystoneRows(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (filteredWaystones.isEmpty()) {
            guiGraphics.drawString(font, Component.translatable("waystonesuiplus.empty"), listLeft + 8, listTop + 8, 0xAEB7C2, false);
            return;
        }

        int visibleRows = getVisibleRowCount();
        // The loop stops at the end of the list when the last page is only partly filled.
        int maxIndex = Math.min(filteredWaystones.size(), scrollOffset + visibleRows);
        for (int absoluteIndex = scrollOffset; absoluteIndex < maxIndex; absoluteIndex++) {
            Waystone waystone = filteredWaystones.get(absoluteIndex);
            int rowTop = listTop + (absoluteIndex - scrollOffset) * ROW_HEIGHT;
            // The bottom 2 of each row's 24 pixels are left out, so the hover area matches the
            // filled area.
            boolean hovered = mouseX >= listLeft && mouseX <= listLeft + listWidth && mouseY >= rowTop && mouseY <= rowTop + ROW_HEIGHT - 2;
            boolean selected = selectedWaystoneUids.contains(waystone.getWaystoneUid());

            int backgroundColor = selected ? 0xFF30485B : hovered ? 0xFF273640 : 0xFF1A232C;
            // The row fill stops 8 pixels short of the right edge, which leaves room for the
            // scrollbar track at listWidth - 6.
            guiGraphics.fill(listLeft + 1, rowTop, listLeft + listWidth - 8, rowTop + ROW_HEIGHT - 2, backgroundColor);
            guiGraphics.fill(listLeft + 1, rowTop + ROW_HEIGHT - 2, listLeft + listWidth - 8, rowTop + ROW_HEIGHT - 1, 0xFF42505C);

            String marker = selected ? "[x] " : "[ ] ";
            String name = parent.getDisplayName(waystone);
            // The second line shows the official name when it differs from the display name.
            // Otherwise it shows the dimension id, so every row still has two lines.
            String secondaryText = parent.getOfficialName(waystone).equals(name)
                    ? waystone.getDimension().location().toString()
                    : parent.getOfficialName(waystone);
            guiGraphics.drawString(font, marker + trimWithEllipsis(name, listWidth - 28), listLeft + 8, rowTop + 4, 0xFFFFFF, false);
            guiGraphics.drawString(font, trimWithEllipsis(secondaryText, listWidth - 32), listLeft + 24, rowTop + 14, 0xAEB7C2, false);
        }
    }

    private void renderScrollbar(GuiGraphics guiGraphics) {
        int maxScroll = getMaxScrollOffset();
        // No scrollbar is drawn when every entry fits. This return also keeps maxScroll from being
        // used as a divisor when it is zero.
        if (maxScroll <= 0) {
            return;
        }

        int trackLeft = listLeft + listWidth - 6;
        guiGraphics.fill(trackLeft, listTop, trackLeft + 3, listTop + listHeight, 0xFF26313A);
        // The thumb height is proportional to the visible share of the list, with a minimum of 18.
        // Example: listHeight 172 with 7 rows of 20 entries gives 172*7/20 = 60, which leaves 112
        // pixels of travel. At offset 13 (the maximum), the thumb sits at listTop + 112.
        int thumbHeight = Math.max(18, listHeight * getVisibleRowCount() / filteredWaystones.size());
        int available = listHeight - thumbHeight;
        int thumbTop = listTop + available * scrollOffset / maxScroll;
        guiGraphics.fill(trackLeft, thumbTop, trackLeft + 3, thumbTop + thumbHeight, 0xFF7FA7C3);
    }

    private boolean isPointInsideList(double mouseX, double mouseY) {
        return mouseX >= listLeft && mouseX <= listLeft + listWidth && mouseY >= listTop && mouseY <= listTop + listHeight;
    }

    private int getWaystoneIndexAt(double mouseY) {
        // Callers have already checked mouseY >= listTop, so row is never negative. The strip
        // below the last whole row gives -1, as no row is drawn there. The caller bounds-checks
        // the sum against the list size.
        int row = (int) ((mouseY - listTop) / ROW_HEIGHT);
        return row < getVisibleRowCount() ? scrollOffset + row : -1;
    }

    private int getVisibleRowCount() {
        // The result is at least 1, so a very short list, or one with a negative height, still
        // counts one row. Example: 172 / 24 = 7.
        return Math.max(1, listHeight / ROW_HEIGHT);
    }

    private int getMaxScrollOffset() {
        // Example: 20 entries with 7 visible rows gives 13, so the last page shows entries 13 to
        // 19.
        return Math.max(0, filteredWaystones.size() - getVisibleRowCount());
    }

    private String trimWithEllipsis(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        // Room for the "..." is taken off first. Math.max keeps a narrow limit from going
        // negative, so the result can be just the ellipsis.
        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width(ellipsis))) + ellipsis;
    }
}
