/*
 * Shows the Waystones selection menu as a searchable list with a details panel, and sends select
 * and edit requests for waystones to the server. A search box, a view mode (all, favorites,
 * folders) and a sort mode pick which waystones are listed and in what order. Local data such as
 * custom names, notes, favorites, their order, folders and the last chosen modes lives in
 * WaystoneLocalDataStore. Each change writes to that store, then calls refreshContent to rebuild
 * the list and fix the selection, then updateButtonStates to relabel the buttons. In
 * folder-browser mode the list holds folders, and the detail buttons create, open, rename and
 * delete folders. Drawing, hit testing and drag reordering all derive row positions from listTop,
 * rowHeight and scrollOffset, which init sets up through computeLayout.
 */
package com.alvanix.waystonesuiplus.client.screen;

import com.alvanix.waystonesuiplus.client.config.WaystonesUiPlusConfig;
import com.alvanix.waystonesuiplus.client.data.WaystoneLocalDataStore;
import com.alvanix.waystonesuiplus.client.util.ExperienceCostHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystoneTeleportContext;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.blay09.mods.waystones.api.requirement.WarpRequirement;
import net.blay09.mods.waystones.menu.WaystoneSelectionMenu;
import net.blay09.mods.waystones.network.message.RequestEditWaystoneMessage;
import net.blay09.mods.waystones.network.message.SelectWaystoneMessage;
import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class WaystonesPlusScreen extends AbstractContainerScreen<WaystoneSelectionMenu> {
	/**
	 * Base sizes in unscaled units; every use passes them through scaled, so the frame shrinks
	 * along with layoutScale.
	 */
	private static final int DEFAULT_WIDTH = 470;
	private static final int DEFAULT_HEIGHT = 300;
	/**
	 * Taller than DEFAULT_HEIGHT because the compact layout stacks the details panel under the
	 * list instead of beside it.
	 */
	private static final int COMPACT_HEIGHT = 352;
	private static final int BASE_ROW_HEIGHT = 30;
	/**
	 * Largest gap between two clicks on the same entry that still counts as a double click, which
	 * opens a folder or teleports.
	 */
	private static final long DOUBLE_CLICK_MS = 250L;
	/**
	 * Matches the last run of digits in a line: the lookahead fails wherever another digit follows
	 * on the same line. In "cost 5 (12)", find() skips "5" and returns "12".
	 */
	private static final Pattern TRAILING_NUMBER_PATTERN = Pattern.compile("(\\d+)(?!.*\\d)");

	/**
	 * Copied once from the menu; every filter pass starts from this list, and the subtitle uses
	 * its size as the total.
	 */
	private final List<Waystone> sourceWaystones;
	/**
	 * Rebuilt only by refreshWaystones; while the folder browser is showing it keeps stale
	 * contents, so list index math must use filteredFolders in that mode.
	 */
	private final List<Waystone> filteredWaystones = new ArrayList<>();
	/**
	 * Rebuilt only by refreshFolders, and used as the list only while isFolderBrowserMode is true.
	 */
	private final List<WaystoneLocalDataStore.FolderEntry> filteredFolders = new ArrayList<>();
	private final WaystoneLocalDataStore dataStore = WaystoneLocalDataStore.getInstance();
	private EditBox searchBox;
	private Button sortButton;
	private Button viewModeButton;
	private Button teleportButton;
	private Button editButton;
	private Button favoriteButton;
	private Button editCurrentButton;
	/**
	 * Set in init when the scaled frame is too small for list and details side by side; it changes
	 * the positions, widths and labels of the widgets.
	 */
	private boolean compactLayout;
	/**
	 * Factor that scaled multiplies by; it must be set before any scaled call in init.
	 */
	private double layoutScale = 1.0D;
	private int rowHeight = BASE_ROW_HEIGHT;
	private Waystone selectedWaystone;
	/**
	 * Selected folder in the browser; refreshFolders moves it to the first listed folder if it is
	 * filtered out.
	 */
	private UUID selectedFolderId;
	/**
	 * A non-null id with viewMode FOLDERS means the list shows that folder's waystones; null with
	 * FOLDERS means the folder browser.
	 */
	private UUID openFolderId;
	private ViewMode viewMode = ViewMode.ALL;
	private SortMode sortMode = SortMode.FAVORITES_THEN_NAME;
	/**
	 * Index of the first visible row; refreshes and scrolling clamp it to 0..getMaxScrollOffset.
	 */
	private int scrollOffset;
	/**
	 * Favorite being dragged, and the slot among listed favorites where it would land (0 through
	 * the favorite count); -1 means there is no target.
	 */
	private UUID draggingFavoriteUid;
	private int dragTargetFavoriteIndex = -1;
	/**
	 * Folder being dragged and its target slot in filteredFolders; -1 means there is no target.
	 */
	private UUID draggingFolderId;
	private int dragTargetFolderIndex = -1;
	/**
	 * Last clicked entry and its time, used to detect double clicks; a folder id and a waystone id
	 * never match each other.
	 */
	private UUID lastClickedId;
	private long lastClickTime;
	/**
	 * Absolute screen coordinates filled in by computeLayout; renderLabels subtracts leftPos and
	 * topPos because it draws relative to the frame.
	 */
	private int searchY;
	private int subtitleY;
	private int currentY;
	private int listLeft;
	private int listTop;
	private int listWidth;
	private int listHeight;
	private int detailsLeft;
	private int detailsTop;
	private int detailsWidth;
	private int detailsHeight;


	public WaystonesPlusScreen(WaystoneSelectionMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title);
		// A copy, so later changes to the menu's list do not reach this screen.
		this.sourceWaystones = new ArrayList<>(menu.getWaystones());
		// Restores the last view and sort modes; an unknown or missing name falls back through
		// fromName.
		this.viewMode = ViewMode.fromName(this.dataStore.getLastViewMode());
		this.sortMode = SortMode.fromName(this.dataStore.getLastSortMode());
	}

	/**
	 * Builds a replacement screen around the same menu and title as an existing selection screen.
	 */
	public static WaystonesPlusScreen from(AbstractContainerScreen<WaystoneSelectionMenu> original, Inventory playerInventory) {
		return new WaystonesPlusScreen(original.getMenu(), playerInventory, original.getTitle());
	}

	@Override
	protected void init() {
		// Must come first, because every scaled call below reads layoutScale.
		this.layoutScale = resolveLayoutScale();
		// A row holds two text lines plus padding. With a 9-pixel font at scale 1 this gives
		// max(30, 18 + 8) = 30.
		this.rowHeight = Math.max(scaled(BASE_ROW_HEIGHT), this.font.lineHeight * 2 + scaled(8));
		// The frame is capped to the screen minus a margin. At scale 1 on a 400-wide screen,
		// imageWidth = min(470, 372) = 372, which is below 420, so the compact layout is used.
		this.imageWidth = Math.min(scaled(DEFAULT_WIDTH), this.width - scaled(28));
		this.imageHeight = Math.min(scaled(DEFAULT_HEIGHT), this.height - scaled(20));
		this.compactLayout = this.imageWidth < scaled(420) || this.imageHeight < scaled(240);
		if (this.compactLayout) {
			this.imageHeight = Math.min(scaled(COMPACT_HEIGHT), this.height - scaled(16));
		}
		// super.init centres the frame and sets leftPos and topPos from imageWidth and
		// imageHeight, so computeLayout has to run after it.
		super.init();
		computeLayout();
		int buttonHeight = scaled(20);
		int gap = scaled(6);
		int sortWidth = this.compactLayout ? scaled(72) : scaled(88);
		// In compact mode the search box fills the row up to the sort button: frame width minus
		// the 12-unit margins on both sides, the sort width and the gap.
		int searchWidth = this.compactLayout ? this.imageWidth - scaled(24) - sortWidth - gap : scaled(164);

		this.searchBox = new EditBox(this.font, this.leftPos + scaled(12), this.searchY, searchWidth, buttonHeight, Component.translatable("waystonesuiplus.search"));
		this.searchBox.setMaxLength(80);
		// Each edit of the search text refilters the list and relabels the buttons immediately.
		this.searchBox.setResponder(value -> {
			refreshContent();
			updateButtonStates();
		});
		addRenderableWidget(this.searchBox);

		this.sortButton = Button.builder(Component.empty(), button -> {
			setSortMode(this.sortMode.next());
			refreshContent();
			updateButtonStates();
		}).pos(this.searchBox.getX() + this.searchBox.getWidth() + gap, this.searchY).size(sortWidth, buttonHeight).build();
		addRenderableWidget(this.sortButton);

		if (this.compactLayout) {
			// Compact layout puts the four action buttons in a two-by-two grid at the bottom of
			// the details panel, with each button half the panel width minus half the gap.
			int actionWidth = (this.detailsWidth - gap) / 2;
			this.editCurrentButton = Button.builder(Component.translatable("waystonesuiplus.edit.current.short"), button -> editCurrentWaystone())
				.pos(this.detailsLeft, this.detailsTop + this.detailsHeight - scaled(46))
				.size(actionWidth, buttonHeight)
				.build();
			this.favoriteButton = Button.builder(Component.empty(), button -> toggleFavoriteSelected())
				.pos(this.detailsLeft + actionWidth + gap, this.detailsTop + this.detailsHeight - scaled(46))
				.size(actionWidth, buttonHeight)
				.build();
			this.editButton = Button.builder(Component.translatable("waystonesuiplus.edit.button.short"), button -> openMetadataEditor())
				.pos(this.detailsLeft, this.detailsTop + this.detailsHeight - scaled(22))
				.size(actionWidth, buttonHeight)
				.build();
			this.teleportButton = Button.builder(Component.translatable("waystonesuiplus.teleport"), button -> teleportSelected())
				.pos(this.detailsLeft + actionWidth + gap, this.detailsTop + this.detailsHeight - scaled(22))
				.size(actionWidth, buttonHeight)
				.build();
		} else {
			// Wide layout gives the action buttons the full width of the details column, stacked
			// at the bottom, with edit-current on the search row.
			int actionWidth = this.detailsWidth;
			Component editCurrentLabel = this.detailsWidth < scaled(180)
				? Component.translatable("waystonesuiplus.edit.current.short")
				: Component.translatable("waystonesuiplus.edit.current");
			this.editCurrentButton = Button.builder(editCurrentLabel, button -> editCurrentWaystone())
				.pos(this.detailsLeft, this.searchY)
				.size(actionWidth, buttonHeight)
				.build();
			this.favoriteButton = Button.builder(Component.empty(), button -> toggleFavoriteSelected())
				.pos(this.detailsLeft, this.topPos + this.imageHeight - scaled(74))
				.size(actionWidth, buttonHeight)
				.build();
			this.editButton = Button.builder(Component.translatable("waystonesuiplus.edit.button"), button -> openMetadataEditor())
				.pos(this.detailsLeft, this.topPos + this.imageHeight - scaled(50))
				.size(actionWidth, buttonHeight)
				.build();
			this.teleportButton = Button.builder(Component.translatable("waystonesuiplus.teleport"), button -> teleportSelected())
				.pos(this.detailsLeft, this.topPos + this.imageHeight - scaled(26))
				.size(actionWidth, buttonHeight)
				.build();
		}
		addRenderableWidget(this.editCurrentButton);
		addRenderableWidget(this.favoriteButton);
		addRenderableWidget(this.editButton);
		addRenderableWidget(this.teleportButton);

		// The same button steps back out of an open folder by clearing openFolderId while keeping
		// viewMode FOLDERS; otherwise it cycles the view mode.
		this.viewModeButton = Button.builder(Component.empty(), button -> {
			if (isInsideFolderView()) {
				this.openFolderId = null;
			} else {
				setViewMode(this.viewMode.next());
			}
			refreshContent();
			updateButtonStates();
		}).pos(this.leftPos + scaled(12), this.topPos + this.imageHeight - scaled(26)).size(this.compactLayout ? scaled(138) : scaled(150), buttonHeight).build();
		addRenderableWidget(this.viewModeButton);

		// Runs after all buttons exist, because updateButtonStates uses each of them.
		refreshContent();
		updateButtonStates();
		setInitialFocus(this.searchBox);
	}

	private void computeLayout() {
		// Compact mode moves the current-location line below the subtitle, and the list starts
		// lower to leave room for it.
		this.searchY = this.topPos + scaled(26);
		this.subtitleY = this.topPos + scaled(48);
		this.currentY = this.compactLayout ? this.topPos + scaled(60) : this.topPos + scaled(48);
		if (this.compactLayout) {
			this.listLeft = this.leftPos + scaled(12);
			this.listTop = this.topPos + scaled(80);
			this.listWidth = this.imageWidth - scaled(24);
			this.listHeight = scaled(132);

			this.detailsLeft = this.leftPos + scaled(12);
			this.detailsTop = this.listTop + this.listHeight + scaled(12);
			this.detailsWidth = this.imageWidth - scaled(24);
			// The details panel fills down to 36 units above the frame bottom, which leaves the
			// row for the view mode button. At scale 1 with imageHeight 352: detailsTop is 80 +
			// 132 + 12 = 224 below the top, so detailsHeight = 352 - 224 - 36 = 92.
			this.detailsHeight = this.imageHeight - (this.detailsTop - this.topPos) - scaled(36);
		} else {
			this.listLeft = this.leftPos + scaled(12);
			this.listTop = this.topPos + scaled(72);
			this.listWidth = scaled(256);
			this.listHeight = scaled(184);

			// Wide layout: the list is a fixed 256 units wide on the left, and details run from
			// 282 units in to 12 units before the right edge.
			this.detailsLeft = this.leftPos + scaled(282);
			this.detailsTop = this.topPos + scaled(72);
			this.detailsWidth = this.imageWidth - scaled(294);
			this.detailsHeight = scaled(184);
		}
	}

	/**
	 * Looked up by the waystone's UID; the callers in this class use the result directly without a
	 * null check.
	 */
	public WaystoneLocalDataStore.WaystoneLocalMetadata getMetadata(Waystone waystone) {
		return this.dataStore.get(waystone.getWaystoneUid());
	}

	public int getFavoriteOrder(Waystone waystone) {
		return this.getMetadata(waystone).favoriteOrder();
	}

	public String getOfficialName(Waystone waystone) {
		// A blank name becomes a translated placeholder, so the display, search and sorting code
		// never see an empty official name.
		String official = waystone.getName().getString().trim();
		if (official.isEmpty()) {
			return Component.translatable("waystonesuiplus.waystone.unnamed").getString();
		}
		return official;
	}

	/**
	 * Writes the entry and refreshes straight away, so a new name or favorite flag takes effect in
	 * sort order, selection and labels.
	 */
	public void saveMetadata(Waystone waystone, String customName, String note, boolean favorite) {
		this.dataStore.save(waystone.getWaystoneUid(), customName, note, favorite);
		refreshContent();
		updateButtonStates();
	}

	public void createFolder(String name) {
		// A null id means the store made no folder, and then the screen stays as it is; otherwise
		// it switches to the browser with the new folder selected.
		UUID createdFolderId = this.dataStore.createFolder(name);
		if (createdFolderId != null) {
			setViewMode(ViewMode.FOLDERS);
			this.openFolderId = null;
			this.selectedFolderId = createdFolderId;
			refreshContent();
			updateButtonStates();
		}
	}

	public void renameFolder(UUID folderId, String name) {
		this.dataStore.renameFolder(folderId, name);
		refreshContent();
		updateButtonStates();
	}

	public void deleteFolder(UUID folderId) {
		this.dataStore.deleteFolder(folderId);
		// Drops references to the deleted folder before refreshing, so the view does not stay
		// inside it and the buttons do not act on it.
		if (folderId.equals(this.selectedFolderId)) {
			this.selectedFolderId = null;
		}
		if (folderId.equals(this.openFolderId)) {
			this.openFolderId = null;
		}
		refreshContent();
		updateButtonStates();
	}

	public void saveFolderContents(UUID folderId, Set<UUID> waystoneUids) {
		this.dataStore.setFolderWaystones(folderId, waystoneUids);
		refreshContent();
		updateButtonStates();
	}

	private void refreshContent() {
		// Only the list for the current mode is rebuilt.
		if (isFolderBrowserMode()) {
			refreshFolders();
		} else {
			refreshWaystones();
		}
	}

	private void refreshFolders() {
		UUID selectedId = this.selectedFolderId;
		this.filteredFolders.clear();
		// The search is a case-insensitive substring match on the folder name; an empty box keeps
		// every folder in the store's order.
		String search = this.searchBox != null ? this.searchBox.getValue().trim().toLowerCase(Locale.ROOT) : "";

		for (WaystoneLocalDataStore.FolderEntry folder : this.dataStore.getFolders()) {
			if (!search.isEmpty() && !folder.name().toLowerCase(Locale.ROOT).contains(search)) {
				continue;
			}
			this.filteredFolders.add(folder);
		}

		// Keeps the previous selection if it is still listed, otherwise selects the first listed
		// folder, or null when the list is empty.
		this.selectedFolderId = this.filteredFolders.stream()
			.filter(folder -> folder.id().equals(selectedId))
			.map(WaystoneLocalDataStore.FolderEntry::id)
			.findFirst()
			.orElse(this.filteredFolders.isEmpty() ? null : this.filteredFolders.get(0).id());
		// The folder browser never shows a waystone, so the waystone selection is dropped;
		// refreshWaystones later picks its first row.
		this.selectedWaystone = null;
		this.scrollOffset = Mth.clamp(this.scrollOffset, 0, getMaxScrollOffset());
	}

	private void refreshWaystones() {
		UUID selectedUid = this.selectedWaystone != null ? this.selectedWaystone.getWaystoneUid() : null;
		this.filteredWaystones.clear();
		String search = this.searchBox != null ? this.searchBox.getValue().trim().toLowerCase(Locale.ROOT) : "";
		// A waystone has to pass each of three filters: favorite in FAVORITES view, member of the
		// open folder, and a search hit.
		for (Waystone waystone : this.sourceWaystones) {
			WaystoneLocalDataStore.WaystoneLocalMetadata metadata = getMetadata(waystone);
			if (this.viewMode == ViewMode.FAVORITES && !metadata.favorite()) {
				continue;
			}
			if (isInsideFolderView() && !this.dataStore.folderContains(this.openFolderId, waystone.getWaystoneUid())) {
				continue;
			}
			if (!search.isEmpty()) {
				// The search matches the display name, the official name or the note. Joining them
				// with newlines keeps the end of one field and the start of the next from forming
				// a false match.
				String searchBlob = (getDisplayName(waystone) + "\n" + getOfficialName(waystone) + "\n" + metadata.note()).toLowerCase(Locale.ROOT);
				if (!searchBlob.contains(search)) {
					continue;
				}
			}
			this.filteredWaystones.add(waystone);
		}
		// The sort runs after filtering; the comparator reads metadata through this screen for
		// each comparison.
		this.filteredWaystones.sort(this.sortMode.comparator(this));
		// Keeps the selected waystone by UID if it survived filtering, otherwise falls back to the
		// first row; an empty list leaves no selection.
		if (selectedUid != null) {
			this.selectedWaystone = this.filteredWaystones.stream()
				.filter(waystone -> waystone.getWaystoneUid().equals(selectedUid))
				.findFirst()
				.orElse(null);
		}
		if (this.selectedWaystone == null && !this.filteredWaystones.isEmpty()) {
			this.selectedWaystone = this.filteredWaystones.get(0);
		}
		if (this.filteredWaystones.isEmpty()) {
			this.selectedWaystone = null;
		}
		// Clamped because the list may have shrunk below the old offset.
		this.scrollOffset = Mth.clamp(this.scrollOffset, 0, getMaxScrollOffset());
	}

	private void updateButtonStates() {
		// A favorite drag only makes sense in the favorites-first sort, so switching sort drops
		// any drag in progress.
		if (this.sortMode != SortMode.FAVORITES_THEN_NAME) {
			this.draggingFavoriteUid = null;
			this.dragTargetFavoriteIndex = -1;
		}
		// A folder drag needs the browser with an empty search, because its slot indexes are then
		// the store's own folder order.
		if (!isFolderDragActive()) {
			this.draggingFolderId = null;
			this.dragTargetFolderIndex = -1;
		}
		this.sortButton.setMessage(Component.translatable(
			this.compactLayout ? "waystonesuiplus.sort.short" : "waystonesuiplus.sort_mode",
			Component.translatable(this.sortMode.label)));
		this.sortButton.visible = !isFolderBrowserMode();
		this.sortButton.active = !isFolderBrowserMode();
		this.viewModeButton.setMessage(isInsideFolderView()
			? Component.translatable("waystonesuiplus.folder.back")
			: Component.translatable("waystonesuiplus.view_mode", Component.translatable(this.viewMode.label)));

		// In the browser the waystone buttons change role: favoriteButton opens, editButton
		// renames and teleportButton deletes the selected folder, matching the folder branches of
		// their handlers.
		if (isFolderBrowserMode()) {
			WaystoneLocalDataStore.FolderEntry selectedFolder = getSelectedFolder();
			boolean hasFolderSelection = selectedFolder != null;
			this.editCurrentButton.visible = true;
			this.editCurrentButton.active = true;
			this.editCurrentButton.setMessage(Component.translatable("waystonesuiplus.folder.create"));
			this.favoriteButton.visible = true;
			this.editButton.visible = true;
			this.teleportButton.visible = true;
			this.favoriteButton.active = hasFolderSelection;
			this.editButton.active = hasFolderSelection;
			this.teleportButton.active = hasFolderSelection;
			this.favoriteButton.setMessage(Component.translatable("waystonesuiplus.folder.open"));
			this.editButton.setMessage(Component.translatable("waystonesuiplus.folder.rename"));
			this.teleportButton.setMessage(Component.translatable("waystonesuiplus.folder.delete"));
			return;
		}

		boolean hasSelection = this.selectedWaystone != null;
		// Resolving the requirement needs a waystone, so it is only checked when something is
		// selected.
		boolean canAfford = hasSelection && canAfford(this.selectedWaystone);
		this.favoriteButton.visible = true;
		this.editButton.visible = true;
		this.teleportButton.visible = true;
		this.editButton.setMessage(Component.translatable(this.compactLayout ? "waystonesuiplus.edit.button.short" : "waystonesuiplus.edit.button"));
		this.teleportButton.setMessage(Component.translatable("waystonesuiplus.teleport"));
		this.favoriteButton.active = hasSelection;
		this.editButton.active = hasSelection;
		// Teleport is enabled only for a selected waystone that is not the one the menu was opened
		// from and whose requirement the player can afford.
		this.teleportButton.active = hasSelection && canTeleport(this.selectedWaystone) && canAfford;
		// Inside a folder this button edits the folder's contents; otherwise it edits the origin
		// waystone, so it is hidden when there is none.
		this.editCurrentButton.visible = isInsideFolderView() || this.menu.getWaystoneFrom() != null;
		this.editCurrentButton.active = true;
		this.editCurrentButton.setMessage(Component.translatable(
			isInsideFolderView()
				? "waystonesuiplus.folder.edit_contents"
				: (this.detailsWidth < scaled(180) ? "waystonesuiplus.edit.current.short" : "waystonesuiplus.edit.current")));
		if (hasSelection) {
			this.favoriteButton.setMessage(Component.translatable(this.getMetadata(this.selectedWaystone).favorite() ? "waystonesuiplus.favorite.remove" : "waystonesuiplus.favorite.add"));
		}
	}

	private boolean canTeleport(Waystone waystone) {
		Waystone current = this.menu.getWaystoneFrom();
		// False only for the waystone the menu was opened from, compared by UID; with no origin
		// every waystone can be chosen.
		return current == null || !waystone.getWaystoneUid().equals(current.getWaystoneUid());
	}

	public String getDisplayName(Waystone waystone) {
		WaystoneLocalDataStore.WaystoneLocalMetadata metadata = getMetadata(waystone);
		// The custom name is used when it is non-empty; otherwise the official name, or its
		// placeholder, is used.
		return metadata.customName().isEmpty() ? getOfficialName(waystone) : metadata.customName();
	}

	public List<Waystone> getAllWaystones() {
		// An unmodifiable copy, so a receiving screen cannot change the list this screen filters
		// from.
		return List.copyOf(this.sourceWaystones);
	}

	private WarpRequirement getRequirement(Waystone waystone) {
		if (this.minecraft.player == null) {
			return null;
		}
		// The context carries the origin waystone and the warp item from the menu, so the
		// Waystones API computes the cost this exact warp would have.
		WaystoneTeleportContext context = WaystonesAPI.createUnboundTeleportContext(this.minecraft.player, waystone)
			.setFromWaystone(this.getMenu().getWaystoneFrom())
			.setWarpItem(this.getMenu().getWarpItem());
		return WaystonesAPI.resolveRequirements(context);
	}

	private boolean canAfford(Waystone waystone) {
		// With no player nothing is affordable; with no requirement everything is.
		if (this.minecraft.player == null) {
			return false;
		}
		WarpRequirement requirement = getRequirement(waystone);
		return requirement == null || requirement.canAfford(this.minecraft.player);
	}

	private void teleportSelected() {
		// In the browser this is the delete-folder button. Otherwise the checks are repeated
		// because a double click calls this directly, without going through the button's active
		// state.
		if (isFolderBrowserMode()) {
			WaystoneLocalDataStore.FolderEntry selectedFolder = getSelectedFolder();
			if (selectedFolder != null) {
				deleteFolder(selectedFolder.id());
			}
			return;
		}
		if (this.selectedWaystone != null && canTeleport(this.selectedWaystone) && canAfford(this.selectedWaystone)) {
			// Only a request: the server performs the warp and applies the cost.
			PacketDistributor.sendToServer(new SelectWaystoneMessage(this.selectedWaystone.getWaystoneUid()));
		}
	}

	private void openMetadataEditor() {
		if (isFolderBrowserMode()) {
			WaystoneLocalDataStore.FolderEntry selectedFolder = getSelectedFolder();
			if (selectedFolder != null) {
				// Opens the rename screen for the selected folder, or the metadata editor for the
				// selected waystone.
				this.minecraft.setScreen(new FolderNameScreen(this, selectedFolder.id(), selectedFolder.name()));
			}
		} else if (this.selectedWaystone != null) {
			this.minecraft.setScreen(new WaystoneMetadataScreen(this, this.selectedWaystone, this.getMetadata(this.selectedWaystone)));
		}
	}

	private void toggleFavoriteSelected() {
		if (isFolderBrowserMode()) {
			// In the browser the favorite button opens the selected folder instead of toggling a
			// favorite.
			openSelectedFolder();
		} else if (this.selectedWaystone != null) {
			this.dataStore.toggleFavorite(this.selectedWaystone.getWaystoneUid());
			refreshContent();
			updateButtonStates();
		}
	}

	private void editCurrentWaystone() {
		if (isFolderBrowserMode()) {
			// A null folder id with an empty name makes FolderNameScreen a create dialog rather
			// than a rename dialog.
			this.minecraft.setScreen(new FolderNameScreen(this, null, ""));
			return;
		}
		if (isInsideFolderView()) {
			editFolderContents(this.openFolderId);
			return;
		}
		// Outside the folder views this asks the server to edit the origin waystone, identified by
		// its block position.
		Waystone current = this.menu.getWaystoneFrom();
		if (current != null) {
			PacketDistributor.sendToServer(new RequestEditWaystoneMessage(current.getPos()));
		}
	}

	private List<Component> getRequirementLines(Waystone waystone) {
		if (this.minecraft.player == null) {
			return List.of();
		}
		WarpRequirement requirement = getRequirement(waystone);
		if (requirement == null) {
			return List.of();
		}
		List<Component> lines = new ArrayList<>();
		// The lines are filled with the requirement's own hover text, and an extra level-cost line
		// is worked out from them.
		requirement.appendHoverText(this.minecraft.player, lines);
		Integer experienceCost = extractExperienceCost(lines);
		if (experienceCost != null && experienceCost > 0) {
			// Turns the experience-point cost read from the text into the number of levels the
			// player would lose, given their current level and total experience.
			int levelCost = ExperienceCostHelper.calculateDisplayedLevelCostFromExperiencePoints(
				this.minecraft.player.experienceLevel,
				this.minecraft.player.totalExperience,
				experienceCost
			);
			if (levelCost > 0) {
				lines.add(Component.translatable("waystonesuiplus.requirement.level_cost", levelCost));
			}
		}
		// If the player cannot afford the warp, every line is recoloured red and a red not-enough
		// line is added.
		if (!requirement.canAfford(this.minecraft.player)) {
			lines.replaceAll(component -> component.copy().withStyle(ChatFormatting.RED));
			lines.add(Component.translatable("waystonesuiplus.requirement.not_enough_xp").withStyle(ChatFormatting.RED));
		}
		return lines;
	}

	/**
	 * A click on a list row selects that row and is consumed. Other clicks go to the widgets,
	 * including clicks in the list below the last row. Two clicks on the same entry within
	 * DOUBLE_CLICK_MS open the folder or teleport. lastClickedId holds folder ids as well as
	 * waystone ids.
	 */
	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (isPointInsideList(mouseX, mouseY)) {
			if (isFolderBrowserMode()) {
				int index = getFolderIndexAt(mouseY);
				if (index >= 0 && index < this.filteredFolders.size()) {
					WaystoneLocalDataStore.FolderEntry clicked = this.filteredFolders.get(index);
					// A left press on a folder arms a drag only when the search box is empty; the
					// target starts at the folder's own slot, so a release without moving leaves
					// the order alone.
					if (button == 0 && isFolderDragActive()) {
						this.draggingFolderId = clicked.id();
						this.dragTargetFolderIndex = index;
					}
					// Compares against the previous click before overwriting it, so a third quick
					// click counts as a second double click.
					boolean isDoubleClick = clicked.id().equals(this.lastClickedId) && Util.getMillis() - this.lastClickTime <= DOUBLE_CLICK_MS;
					this.lastClickedId = clicked.id();
					this.lastClickTime = Util.getMillis();
					this.selectedFolderId = clicked.id();
					updateButtonStates();
					if (isDoubleClick) {
						openSelectedFolder();
					}
					return true;
				}
			} else {
				int index = getWaystoneIndexAt(mouseY);
				if (index >= 0 && index < this.filteredWaystones.size()) {
					Waystone clicked = this.filteredWaystones.get(index);
					// Only favorites can be dragged, and only in the favorites-first sort; the
					// target starts at the row's own slot among the listed favorites.
					if (button == 0 && isFavoriteSortActive() && this.getMetadata(clicked).favorite()) {
						this.draggingFavoriteUid = clicked.getWaystoneUid();
						this.dragTargetFavoriteIndex = getFavoriteIndex(clicked);
					}
					boolean isDoubleClick = clicked.getWaystoneUid().equals(this.lastClickedId) && Util.getMillis() - this.lastClickTime <= DOUBLE_CLICK_MS;
					this.lastClickedId = clicked.getWaystoneUid();
					this.lastClickTime = Util.getMillis();
					this.selectedWaystone = clicked;
					updateButtonStates();
					if (isDoubleClick) {
						teleportSelected();
					}
					return true;
				}
			}
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// The inventory key is consumed here, so the container screen never closes on it, for
		// example while that letter is typed into the search box.
		if (this.minecraft != null && this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		// While the left button is held over a drag, the target slot follows the pointer, and the
		// event does not reach the widgets.
		if (button == 0 && this.draggingFolderId != null && isFolderDragActive()) {
			this.dragTargetFolderIndex = calculateFolderInsertIndex(mouseY);
			return true;
		}
		if (!isFolderBrowserMode() && button == 0 && this.draggingFavoriteUid != null && isFavoriteSortActive()) {
			this.dragTargetFavoriteIndex = calculateFavoriteInsertIndex(mouseY);
			return true;
		}
		return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// Releasing the button ends the drag wherever the pointer is; a target of -1 means nothing
		// is moved.
		if (button == 0 && this.draggingFolderId != null) {
			if (this.dragTargetFolderIndex >= 0) {
				// The slot counts the dragged folder's own row, which the store takes out before it
				// inserts, so a slot below that row is one less.
				int from = this.filteredFolders.stream().map(WaystoneLocalDataStore.FolderEntry::id).toList().indexOf(this.draggingFolderId);
				// Example: folders A,B,C,D, dragging A (at 0) to slot 3 between C and D. 3 > 0, so
				// index 2 is stored, and the order becomes B,C,A,D.
				this.dataStore.moveFolderToIndex(this.draggingFolderId, this.dragTargetFolderIndex > from ? this.dragTargetFolderIndex - 1 : this.dragTargetFolderIndex);
				refreshContent();
			}
			this.draggingFolderId = null;
			this.dragTargetFolderIndex = -1;
			return true;
		}
		if (button == 0 && this.draggingFavoriteUid != null) {
			if (this.dragTargetFavoriteIndex >= 0) {
				// The slot is counted among the listed favorites, and toStoredFavoriteIndex turns
				// it into a position in the store's full favorite list.
				this.dataStore.moveFavoriteToIndex(this.draggingFavoriteUid, toStoredFavoriteIndex(this.dragTargetFavoriteIndex));
				refreshContent();
			}
			this.draggingFavoriteUid = null;
			this.dragTargetFavoriteIndex = -1;
			return true;
		}
		return super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (isPointInsideList(mouseX, mouseY)) {
			// Moves one row per wheel event whatever the scroll amount, and stays within
			// 0..getMaxScrollOffset.
			this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.signum(scrollY), 0, getMaxScrollOffset());
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
		// Rows, scrollbar and drop marker are drawn in the background pass, so labels and widgets
		// appear on top of them.
		drawFrame(guiGraphics, this.leftPos, this.topPos, this.imageWidth, this.imageHeight, 0xFF4D5D68, 0xFF11181E);
		drawFrame(guiGraphics, this.listLeft - 4, this.listTop - 8, this.listWidth + 8, this.listHeight + 8, 0xFF334250, 0xFF1A222A);
		drawFrame(guiGraphics, this.detailsLeft - 4, this.detailsTop - 8, this.detailsWidth + 8, this.detailsHeight + 8, 0xFF334250, 0xFF1A222A);
		renderWaystoneRows(guiGraphics, mouseX, mouseY);
		renderScrollbar(guiGraphics);
		if (isFolderBrowserMode()) {
			renderFolderDropMarker(guiGraphics);
		} else {
			renderFavoriteDropMarker(guiGraphics);
		}
	}

	@Override
	protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// The header names the folder browser or the open folder, and otherwise falls back to the
		// menu title.
		Component headerTitle = isFolderBrowserMode()
			? Component.translatable("waystonesuiplus.folder.browser_title")
			: (isInsideFolderView()
				? Component.translatable("waystonesuiplus.folder.view_title", getOpenFolderName())
				: this.title);
		guiGraphics.drawString(this.font, headerTitle, scaled(12), scaled(8), 0xFFFFFF, false);

		if (isFolderBrowserMode()) {
			guiGraphics.drawString(this.font, Component.translatable("waystonesuiplus.folder.subtitle", this.filteredFolders.size()), scaled(12), this.subtitleY - this.topPos, 0xAEB7C2, false);
			renderFolderDetails(guiGraphics);
			return;
		}

		guiGraphics.drawString(this.font, Component.translatable("waystonesuiplus.subtitle", this.filteredWaystones.size(), this.sourceWaystones.size()), scaled(12), this.subtitleY - this.topPos, 0xAEB7C2, false);

		Waystone current = this.menu.getWaystoneFrom();
		if (current != null) {
			// The current-location line spans the frame width in compact mode; in wide mode it
			// sits above the details column.
			int currentWidth = this.compactLayout ? this.imageWidth - scaled(24) : this.imageWidth - scaled(302);
			int currentX = this.compactLayout ? scaled(12) : this.detailsLeft - this.leftPos;
			drawTrimmed(guiGraphics, Component.translatable("waystonesuiplus.current_location", getDisplayName(current)), currentX, this.currentY - this.topPos, currentWidth, 0xF3D57B);
		}

		int relDetailsX = this.detailsLeft - this.leftPos;
		// cursorY advances by the height each drawWrappedLines call returns, so the blocks stack
		// without overlapping.
		int cursorY = (this.detailsTop - this.topPos) + scaled(4);
		guiGraphics.drawString(this.font, Component.translatable("waystonesuiplus.details.title"), relDetailsX, cursorY, 0xFFFFFF, false);
		cursorY += scaled(22);

		if (this.selectedWaystone == null) {
			drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.details.empty"), relDetailsX, cursorY, this.detailsWidth, 0xAEB7C2, 5);
			return;
		}

		WaystoneLocalDataStore.WaystoneLocalMetadata metadata = getMetadata(this.selectedWaystone);
		cursorY += drawWrappedLines(guiGraphics, Component.literal(getDisplayName(this.selectedWaystone)), relDetailsX, cursorY, this.detailsWidth, 0xFFFFFF, 2);
		if (!metadata.customName().isEmpty()) {
			cursorY += scaled(2);
			cursorY += drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.official_name", getOfficialName(this.selectedWaystone)), relDetailsX, cursorY, this.detailsWidth, 0xAEB7C2, 2);
		}

		cursorY += scaled(4);
		cursorY += drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.dimension", this.selectedWaystone.getDimension().location()), relDetailsX, cursorY, this.detailsWidth, 0xAEB7C2, 2);
		// The origin waystone shows a current-location status; an affordable destination shows
		// ready; an unaffordable one shows only its red requirement lines.
		if (!canTeleport(this.selectedWaystone)) {
			cursorY += drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.status.current_location"), relDetailsX, cursorY, this.detailsWidth, 0xF3D57B, 2);
		} else if (canAfford(this.selectedWaystone)) {
			cursorY += drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.status.ready"), relDetailsX, cursorY, this.detailsWidth, 0x9DE89D, 2);
		}
		int requirementColor = canAfford(this.selectedWaystone) ? 0x42F575 : 0xE06B6B;
		for (Component requirementLine : getRequirementLines(this.selectedWaystone)) {
			cursorY += drawWrappedLines(guiGraphics, requirementLine, relDetailsX, cursorY, this.detailsWidth, requirementColor, 1);
		}
		if (metadata.favorite()) {
			cursorY += drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.favorite.marker"), relDetailsX, cursorY, this.detailsWidth, 0xF3D57B, 1);
		}
		// The note starts below the content above it, but never higher than a fixed offset, so
		// short details keep it in the same place.
		int noteTop = this.compactLayout ? Math.max(cursorY + scaled(6), (this.detailsTop - this.topPos) + scaled(82)) : Math.max(cursorY + scaled(6), (this.detailsTop - this.topPos) + scaled(98));
		Component noteComponent = metadata.note().isEmpty() ? Component.translatable("waystonesuiplus.note.empty") : Component.translatable("waystonesuiplus.note.label", metadata.note());
		drawWrappedLines(guiGraphics, noteComponent, relDetailsX, noteTop, this.detailsWidth, metadata.note().isEmpty() ? 0x7E8A97 : 0xD6DEE5, this.compactLayout ? 2 : 3);
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		renderBackground(guiGraphics, mouseX, mouseY, partialTick);
		super.render(guiGraphics, mouseX, mouseY, partialTick);
	}

	private void renderWaystoneRows(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		if (isFolderBrowserMode()) {
			renderFolderRows(guiGraphics, mouseX, mouseY);
			return;
		}

		// Draws only rows scrollOffset up to but not including scrollOffset + visible, with the
		// end capped at the list size.
		int visible = getVisibleRowCount();
		int maxIndex = Math.min(this.filteredWaystones.size(), this.scrollOffset + visible);

		if (this.filteredWaystones.isEmpty()) {
			drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.empty"), this.listLeft + scaled(10), this.listTop + scaled(8), this.listWidth - scaled(24), 0xAEB7C2, 3);
			return;
		}

		for (int absoluteIndex = this.scrollOffset; absoluteIndex < maxIndex; absoluteIndex++) {
			Waystone waystone = this.filteredWaystones.get(absoluteIndex);
			int rowTop = this.listTop + (absoluteIndex - this.scrollOffset) * this.rowHeight;
			int rowTextTop = rowTop + scaled(4);
			int rowSecondaryTop = rowTextTop + this.font.lineHeight + scaled(2);
			int rowStatusTop = rowTop + Math.max(scaled(7), (this.rowHeight - this.font.lineHeight) / 2);
			// Hovering excludes the two-pixel separator at the bottom of each row.
			boolean hovered = mouseX >= this.listLeft && mouseX <= this.listLeft + this.listWidth && mouseY >= rowTop && mouseY <= rowTop + this.rowHeight - 2;
			boolean selected = this.selectedWaystone != null && this.selectedWaystone.getWaystoneUid().equals(waystone.getWaystoneUid());
			boolean draggingThis = waystone.getWaystoneUid().equals(this.draggingFavoriteUid);
			// Background priority: the row being dragged, then the selected row, then the hovered
			// row.
			int backgroundColor = draggingThis ? 0xFF3F5D74 : selected ? 0xFF30485B : (hovered ? 0xFF273640 : 0xFF1A232C);
			guiGraphics.fill(this.listLeft + 2, rowTop, this.listLeft + this.listWidth - 10, rowTop + this.rowHeight - 2, backgroundColor);
			guiGraphics.fill(this.listLeft + 2, rowTop + this.rowHeight - 2, this.listLeft + this.listWidth - 10, rowTop + this.rowHeight - 1, 0xFF42505C);

			WaystoneLocalDataStore.WaystoneLocalMetadata metadata = getMetadata(waystone);
			String primaryName = metadata.favorite() ? "* " + getDisplayName(waystone) : getDisplayName(waystone);
			// The second line shows the official name when a custom name hides it, and otherwise
			// the dimension id.
			String secondaryText = metadata.customName().isEmpty() ? getDimensionSummary(waystone) : getOfficialName(waystone);
			String statusText = canTeleport(waystone) ? getDistanceSummary(waystone) : Component.translatable("waystonesuiplus.status.current_short").getString();
			// The status is trimmed to a fixed width, so leftWidth can give the name whatever
			// space remains after it.
			statusText = trimWithEllipsis(statusText, this.compactLayout ? scaled(58) : scaled(70));
			int statusWidth = this.font.width(statusText);
			int leftWidth = this.listWidth - scaled(34) - statusWidth;
			int primaryColor = canTeleport(waystone) ? 0xFFFFFF : 0xB0B7BE;

			guiGraphics.drawString(this.font, trimWithEllipsis(primaryName, leftWidth), this.listLeft + scaled(10), rowTextTop, primaryColor, false);
			guiGraphics.drawString(this.font, trimWithEllipsis(secondaryText, this.listWidth - scaled(24)), this.listLeft + scaled(10), rowSecondaryTop, 0xAEB7C2, false);
			guiGraphics.drawString(this.font, statusText, this.listLeft + this.listWidth - scaled(14) - statusWidth, rowStatusTop, 0xD6DEE5, false);

			if (hovered) {
				Component tooltip = Component.literal(getDisplayName(waystone));
				if (!metadata.customName().isEmpty()) {
					tooltip = tooltip.copy()
						.append(Component.literal("\n"))
						.append(Component.translatable("waystonesuiplus.official_name", getOfficialName(waystone)).withStyle(ChatFormatting.GRAY));
				}
				if (!metadata.note().isEmpty()) {
					tooltip = tooltip.copy()
						.append(Component.literal("\n"))
						.append(Component.translatable("waystonesuiplus.note.label", metadata.note()).withStyle(ChatFormatting.DARK_GRAY));
				}
				// The drag hint is added only where a drag can actually start: a favorite row in
				// the favorites-first sort.
				if (metadata.favorite() && isFavoriteSortActive()) {
					tooltip = tooltip.copy()
						.append(Component.literal("\n"))
						.append(Component.translatable("waystonesuiplus.favorite.drag_hint").withStyle(ChatFormatting.YELLOW));
				}
				setTooltipForNextRenderPass(tooltip);
			}
		}
	}

	private void renderFolderRows(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		int visible = getVisibleRowCount();
		int maxIndex = Math.min(this.filteredFolders.size(), this.scrollOffset + visible);

		if (this.filteredFolders.isEmpty()) {
			drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.folder.empty"), this.listLeft + scaled(10), this.listTop + scaled(8), this.listWidth - scaled(24), 0xAEB7C2, 4);
			return;
		}

		for (int absoluteIndex = this.scrollOffset; absoluteIndex < maxIndex; absoluteIndex++) {
			WaystoneLocalDataStore.FolderEntry folder = this.filteredFolders.get(absoluteIndex);
			int rowTop = this.listTop + (absoluteIndex - this.scrollOffset) * this.rowHeight;
			int rowTextTop = rowTop + scaled(4);
			int rowSecondaryTop = rowTextTop + this.font.lineHeight + scaled(2);
			boolean hovered = mouseX >= this.listLeft && mouseX <= this.listLeft + this.listWidth && mouseY >= rowTop && mouseY <= rowTop + this.rowHeight - 2;
			boolean selected = folder.id().equals(this.selectedFolderId);
			boolean draggingThis = folder.id().equals(this.draggingFolderId);
			int backgroundColor = draggingThis ? 0xFF3F5D74 : selected ? 0xFF30485B : (hovered ? 0xFF273640 : 0xFF1A232C);
			guiGraphics.fill(this.listLeft + 2, rowTop, this.listLeft + this.listWidth - 10, rowTop + this.rowHeight - 2, backgroundColor);
			guiGraphics.fill(this.listLeft + 2, rowTop + this.rowHeight - 2, this.listLeft + this.listWidth - 10, rowTop + this.rowHeight - 1, 0xFF42505C);

			String primaryName = folder.name();
			// Rows show the folder's member count; members that are not in this menu's list are
			// counted too.
			String secondaryText = Component.translatable("waystonesuiplus.folder.count", folder.waystoneUids().size()).getString();
			String statusText = Component.translatable("waystonesuiplus.folder.open").getString();
			int statusWidth = this.font.width(statusText);
			int leftWidth = this.listWidth - scaled(34) - statusWidth;
			guiGraphics.drawString(this.font, trimWithEllipsis(primaryName, leftWidth), this.listLeft + scaled(10), rowTextTop, 0xFFFFFF, false);
			guiGraphics.drawString(this.font, trimWithEllipsis(secondaryText, this.listWidth - scaled(24)), this.listLeft + scaled(10), rowSecondaryTop, 0xAEB7C2, false);
			guiGraphics.drawString(this.font, statusText, this.listLeft + this.listWidth - scaled(14) - statusWidth, rowTop + Math.max(scaled(7), (this.rowHeight - this.font.lineHeight) / 2), 0xD6DEE5, false);

			// The drag hint appears only while folder reordering is enabled, meaning the search
			// box is empty.
			if (hovered && isFolderDragActive()) {
				setTooltipForNextRenderPass(Component.translatable("waystonesuiplus.folder.drag_hint").withStyle(ChatFormatting.YELLOW));
			}
		}
	}

	private void renderScrollbar(GuiGraphics guiGraphics) {
		int maxScroll = getMaxScrollOffset();
		// No scrollbar when every entry fits.
		if (maxScroll <= 0) {
			return;
		}

		int trackLeft = this.listLeft + this.listWidth - scaled(8);
		int trackHeight = this.listHeight;
		guiGraphics.fill(trackLeft, this.listTop, trackLeft + scaled(4), this.listTop + trackHeight, 0xFF26313A);
		int visible = getVisibleRowCount();
		int totalEntries = isFolderBrowserMode() ? this.filteredFolders.size() : this.filteredWaystones.size();
		// Thumb height is proportional to the visible share, at least 18 units. With 20 entries, 6
		// visible and a track of 184: max(18, 184*6/20) = 55, so 129 pixels remain for travel.
		int thumbHeight = Math.max(scaled(18), (trackHeight * visible) / Math.max(1, totalEntries));
		int available = trackHeight - thumbHeight;
		// Thumb position is linear in scrollOffset. In the example above, maxScroll is 14, so at
		// offset 7 the thumb top is 129*7/14 = 64 below listTop.
		int thumbTop = this.listTop + ((available * this.scrollOffset) / maxScroll);
		guiGraphics.fill(trackLeft, thumbTop, trackLeft + scaled(4), thumbTop + thumbHeight, 0xFF7FA7C3);
	}

	private void renderFavoriteDropMarker(GuiGraphics guiGraphics) {
		if (this.draggingFavoriteUid == null || this.dragTargetFavoriteIndex < 0) {
			return;
		}
		// No marker once no favorites lead the list, for example after a refresh removed the last
		// one.
		int favoriteCount = getFavoriteCount();
		if (favoriteCount <= 0) {
			return;
		}

		int markerY;
		// A slot at or above the first visible row pins the marker to the top edge, and one past
		// the last visible row pins it to the bottom edge; otherwise the line sits on the top
		// border of the slot's row.
		if (this.dragTargetFavoriteIndex <= this.scrollOffset) {
			markerY = this.listTop + 1;
		} else if (this.dragTargetFavoriteIndex >= this.scrollOffset + getVisibleRowCount()) {
			markerY = this.listTop + this.listHeight - scaled(3);
		} else {
			markerY = this.listTop + (this.dragTargetFavoriteIndex - this.scrollOffset) * this.rowHeight;
		}
		guiGraphics.fill(this.listLeft + scaled(6), markerY - 1, this.listLeft + this.listWidth - scaled(14), markerY + 1, 0xFFF3D57B);
	}

	private void renderFolderDropMarker(GuiGraphics guiGraphics) {
		if (this.draggingFolderId == null || this.dragTargetFolderIndex < 0) {
			return;
		}

		int markerY;
		if (this.dragTargetFolderIndex <= this.scrollOffset) {
			markerY = this.listTop + 1;
		} else if (this.dragTargetFolderIndex >= this.scrollOffset + getVisibleRowCount()) {
			markerY = this.listTop + this.listHeight - scaled(3);
		} else {
			markerY = this.listTop + (this.dragTargetFolderIndex - this.scrollOffset) * this.rowHeight;
		}
		guiGraphics.fill(this.listLeft + scaled(6), markerY - 1, this.listLeft + this.listWidth - scaled(14), markerY + 1, 0xFFF3D57B);
	}

	private boolean isPointInsideList(double mouseX, double mouseY) {
		// Inclusive bounds covering the whole list area, including the scrollbar strip and the
		// empty space below the last row.
		return mouseX >= this.listLeft && mouseX <= this.listLeft + this.listWidth && mouseY >= this.listTop && mouseY <= this.listTop + this.listHeight;
	}

	private int getWaystoneIndexAt(double mouseY) {
		// Truncating division gives the visible row. With listTop 100 and rowHeight 30, y = 165
		// gives row 2, so the index is scrollOffset + 2. The result can pass the list size, and
		// callers check it.
		int row = (int) ((mouseY - this.listTop) / this.rowHeight);
		if (row >= 0 && row < getVisibleRowCount()) {
			return this.scrollOffset + row;
		}
		return -1;
	}

	private int getFolderIndexAt(double mouseY) {
		int row = (int) ((mouseY - this.listTop) / this.rowHeight);
		if (row >= 0 && row < getVisibleRowCount()) {
			return this.scrollOffset + row;
		}
		return -1;
	}

	private int getVisibleRowCount() {
		// Counts only full rows; it is at least 1, so scroll and scrollbar math never work with
		// zero rows.
		return Math.max(1, this.listHeight / this.rowHeight);
	}

	private int getMaxScrollOffset() {
		// Zero when everything fits. Example: 20 entries with 6 visible allows offsets 0..14.
		return Math.max(0, (isFolderBrowserMode() ? this.filteredFolders.size() : this.filteredWaystones.size()) - getVisibleRowCount());
	}

	private boolean isFavoriteSortActive() {
		return this.sortMode == SortMode.FAVORITES_THEN_NAME;
	}

	/**
	 * Counts the leading run of favorites and stops at the first non-favorite; under the
	 * favorites-first sort that run is exactly the listed favorites.
	 */
	private int getFavoriteCount() {
		int count = 0;
		for (Waystone waystone : this.filteredWaystones) {
			if (!getMetadata(waystone).favorite()) {
				break;
			}
			count++;
		}
		return count;
	}

	/**
	 * The slot of the target among the leading favorites, or -1 if it is not in that run.
	 */
	private int getFavoriteIndex(Waystone target) {
		int favoriteCount = getFavoriteCount();
		for (int i = 0; i < favoriteCount; i++) {
			if (this.filteredWaystones.get(i).getWaystoneUid().equals(target.getWaystoneUid())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Turns a slot among the listed favorites into the index that moveFavoriteToIndex takes: a
	 * position among all stored favorites once the dragged one is taken out. A search, an open
	 * folder or another menu can hide favorites, so the slot is tied to a listed neighbour: a slot
	 * below the dragged favorite means "after the listed favorite above it", any other "before the
	 * listed favorite at it".
	 */
	private int toStoredFavoriteIndex(int slot) {
		List<UUID> stored = this.dataStore.getFavoriteUids();
		List<UUID> listed = this.filteredWaystones.subList(0, getFavoriteCount()).stream().map(Waystone::getWaystoneUid).toList();
		int from = stored.indexOf(this.draggingFavoriteUid);
		// Example: stored A,B,C,D with B hidden, listed A,C,D. Dragging A to slot 2 gives anchor =
		// 2+1 = 3, which is greater than from = 0, so 2 is stored and A ends up after C: B,C,A,D.
		int anchor = slot > listed.indexOf(this.draggingFavoriteUid) ? stored.indexOf(listed.get(slot - 1)) + 1 : stored.indexOf(listed.get(slot));
		return anchor > from ? anchor - 1 : anchor;
	}

	private int calculateFavoriteInsertIndex(double mouseY) {
		int favoriteCount = getFavoriteCount();
		if (favoriteCount == 0) {
			return -1;
		}
		// The pointer row is clamped to the visible rows and then to the favorites, so dragging
		// over non-favorites or outside the list still targets a favorite slot.
		int visibleRow = Mth.clamp((int) ((mouseY - this.listTop) / this.rowHeight), 0, Math.max(0, getVisibleRowCount() - 1));
		int absoluteIndex = this.scrollOffset + visibleRow;
		int clampedIndex = Mth.clamp(absoluteIndex, 0, favoriteCount - 1);
		int rowTop = this.listTop + (clampedIndex - this.scrollOffset) * this.rowHeight;
		// Below a row's middle targets the slot after that row. With listTop 100, rowHeight 30 and
		// 3 favorites: y = 175 lands exactly on row 2's middle and gives slot 2; y = 180 gives
		// slot 3.
		return mouseY > rowTop + (this.rowHeight / 2.0F) ? Math.min(clampedIndex + 1, favoriteCount) : clampedIndex;
	}

	private int calculateFolderInsertIndex(double mouseY) {
		if (this.filteredFolders.isEmpty()) {
			return -1;
		}
		int visibleRow = Mth.clamp((int) ((mouseY - this.listTop) / this.rowHeight), 0, Math.max(0, getVisibleRowCount() - 1));
		int absoluteIndex = this.scrollOffset + visibleRow;
		int clampedIndex = Mth.clamp(absoluteIndex, 0, this.filteredFolders.size() - 1);
		int rowTop = this.listTop + (clampedIndex - this.scrollOffset) * this.rowHeight;
		return mouseY > rowTop + (this.rowHeight / 2.0F) ? Math.min(clampedIndex + 1, this.filteredFolders.size()) : clampedIndex;
	}

	private String getDimensionSummary(Waystone waystone) {
		return waystone.getDimension().location().toString();
	}

	private String getDistanceSummary(Waystone waystone) {
		// With no player, or for a waystone in another dimension, a distance would mean nothing,
		// so a translated label is used.
		if (this.minecraft.player == null || this.minecraft.player.level().dimension() != waystone.getDimension()) {
			return Component.translatable("waystonesuiplus.distance.other_dimension").getString();
		}
		int distance = (int) this.minecraft.player.position().distanceTo(waystone.getPos().getCenter());
		// The distance is truncated to whole blocks; 1000 and above are shown in kilometres with
		// one decimal, so 1530 becomes "1.5km".
		return distance < 1000 ? distance + "m" : String.format(Locale.ROOT, "%.1fkm", distance / 1000.0F);
	}

	private String trimWithEllipsis(String text, int maxWidth) {
		// Text that fits is returned unchanged. If even the ellipsis does not fit, the text is cut
		// without one; otherwise the cut leaves room for "...".
		if (this.font.width(text) <= maxWidth) {
			return text;
		}
		String ellipsis = "...";
		if (maxWidth <= this.font.width(ellipsis)) {
			return this.font.plainSubstrByWidth(text, Math.max(0, maxWidth));
		}
		return this.font.plainSubstrByWidth(text, maxWidth - this.font.width(ellipsis)) + ellipsis;
	}

	private void drawTrimmed(GuiGraphics guiGraphics, Component component, int x, int y, int maxWidth, int color) {
		guiGraphics.drawString(this.font, trimWithEllipsis(component.getString(), maxWidth), x, y, color, false);
	}

	/**
	 * Returns the height actually drawn, so callers can move their cursor down by it; lines past
	 * maxLines are dropped silently.
	 */
	private int drawWrappedLines(GuiGraphics guiGraphics, Component component, int x, int y, int maxWidth, int color, int maxLines) {
		List<FormattedCharSequence> lines = this.font.split(component, maxWidth);
		int lineCount = Math.min(maxLines, lines.size());
		for (int i = 0; i < lineCount; i++) {
			guiGraphics.drawString(this.font, lines.get(i), x, y + i * this.font.lineHeight, color, false);
		}
		return lineCount * this.font.lineHeight;
	}

	private void renderFolderDetails(GuiGraphics guiGraphics) {
		int relDetailsX = this.detailsLeft - this.leftPos;
		int cursorY = (this.detailsTop - this.topPos) + scaled(4);
		guiGraphics.drawString(this.font, Component.translatable("waystonesuiplus.folder.details_title"), relDetailsX, cursorY, 0xFFFFFF, false);
		cursorY += scaled(22);

		WaystoneLocalDataStore.FolderEntry folder = getSelectedFolder();
		if (folder == null) {
			drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.folder.details_empty"), relDetailsX, cursorY, this.detailsWidth, 0xAEB7C2, 5);
			return;
		}

		cursorY += drawWrappedLines(guiGraphics, Component.literal(folder.name()), relDetailsX, cursorY, this.detailsWidth, 0xFFFFFF, 2);
		cursorY += scaled(4);
		cursorY += drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.folder.count", folder.waystoneUids().size()), relDetailsX, cursorY, this.detailsWidth, 0xAEB7C2, 2);
		cursorY += scaled(4);
		drawWrappedLines(guiGraphics, Component.translatable("waystonesuiplus.folder.details_hint"), relDetailsX, cursorY, this.detailsWidth, 0xAEB7C2, 5);
	}

	private static void drawFrame(GuiGraphics guiGraphics, int left, int top, int width, int height, int borderColor, int fillColor) {
		// The border comes from a rectangle one pixel larger on each side, which the fill
		// rectangle then covers except at the edges.
		guiGraphics.fill(left - 1, top - 1, left + width + 1, top + height + 1, borderColor);
		guiGraphics.fill(left, top, left + width, top + height, fillColor);
	}

	private double resolveLayoutScale() {
		if (this.minecraft == null) {
			return 1.0D;
		}
		// The base factor is 1 up to GUI scale 3 and 3/guiScale above it, so a GUI scale of 4
		// gives 0.75 before the configured menu scale is applied and the result is clamped.
		double guiScale = this.minecraft.getWindow().getGuiScale();
		if (guiScale <= 0.0D) {
			// Without a usable GUI scale the configured menu scale is used as it is, without the
			// clamp.
			return WaystonesUiPlusConfig.getMenuScale();
		}
		double normalizedScale = Math.min(1.0D, 3.0D / guiScale);
		double configuredScale = normalizedScale * WaystonesUiPlusConfig.getMenuScale();
		return Mth.clamp(configuredScale, WaystonesUiPlusConfig.MIN_MENU_SCALE, WaystonesUiPlusConfig.MAX_MENU_SCALE);
	}

	private int scaled(int value) {
		// Floors and keeps at least 1, so no size becomes zero. At scale 0.75, scaled(30) = 22.
		return Math.max(1, Mth.floor((float) (value * this.layoutScale)));
	}

	private void setViewMode(ViewMode viewMode) {
		this.viewMode = viewMode;
		// Each mode change is saved to the store, so the next screen opens in the same mode.
		this.dataStore.setLastViewMode(viewMode.name());
	}

	private void setSortMode(SortMode sortMode) {
		this.sortMode = sortMode;
		this.dataStore.setLastSortMode(sortMode.name());
	}

	private boolean isFolderBrowserMode() {
		// FOLDERS has two states: the folder browser when no folder is open, and a folder view
		// when one is.
		return this.viewMode == ViewMode.FOLDERS && this.openFolderId == null;
	}

	private boolean isInsideFolderView() {
		return this.viewMode == ViewMode.FOLDERS && this.openFolderId != null;
	}

	private boolean isFolderDragActive() {
		// The searchBox null check covers calls made before init has created it.
		return isFolderBrowserMode() && this.searchBox != null && this.searchBox.getValue().trim().isEmpty();
	}

	private WaystoneLocalDataStore.FolderEntry getSelectedFolder() {
		return this.selectedFolderId != null ? this.dataStore.getFolder(this.selectedFolderId) : null;
	}

	private String getOpenFolderName() {
		WaystoneLocalDataStore.FolderEntry folder = this.openFolderId != null ? this.dataStore.getFolder(this.openFolderId) : null;
		// If the open folder is no longer in the store, the header falls back to the browser
		// title.
		return folder != null ? folder.name() : Component.translatable("waystonesuiplus.folder.browser_title").getString();
	}

	private void openSelectedFolder() {
		WaystoneLocalDataStore.FolderEntry folder = getSelectedFolder();
		if (folder == null) {
			return;
		}
		this.openFolderId = folder.id();
		this.selectedWaystone = null;
		// Scroll resets because a different list is now shown.
		this.scrollOffset = 0;
		refreshContent();
		updateButtonStates();
	}

	private void editFolderContents(UUID folderId) {
		WaystoneLocalDataStore.FolderEntry folder = this.dataStore.getFolder(folderId);
		if (folder == null) {
			return;
		}
		// Passes every waystone in the menu and an ordered, mutable copy of the folder's members
		// for the contents editor to work on.
		this.minecraft.setScreen(new FolderContentsScreen(this, folderId, getAllWaystones(), new LinkedHashSet<>(folder.waystoneUids())));
	}

	private Integer extractExperienceCost(List<Component> requirementLines) {
		for (Component requirementLine : requirementLines) {
			String text = requirementLine.getString();
			String lowercaseText = text.toLowerCase(Locale.ROOT);
			// Only the first line that mentions "experience" (case-insensitively) and contains
			// digits counts; its last number is taken as the point cost.
			if (!lowercaseText.contains("experience")) {
				continue;
			}

			Matcher matcher = TRAILING_NUMBER_PATTERN.matcher(text);
			if (matcher.find()) {
				try {
					// A digit run too long for an int throws here and that line is skipped.
					return Integer.parseInt(matcher.group(1));
				} catch (NumberFormatException ignored) {
					// Ignore malformed third-party text and continue scanning.
				}
			}
		}
		return null;
	}

	/**
	 * Constant order sets the button cycle ALL, FAVORITES, FOLDERS; the constant name is what gets
	 * saved, and an unknown saved name falls back to ALL.
	 */
	private enum ViewMode {
		ALL("waystonesuiplus.view.all"),
		FAVORITES("waystonesuiplus.view.favorites"),
		FOLDERS("waystonesuiplus.view.folders");

		private final String label;

		ViewMode(String label) {
			this.label = label;
		}

		private ViewMode next() {
			return values()[(ordinal() + 1) % values().length];
		}

		private static ViewMode fromName(String name) {
			for (ViewMode value : values()) {
				if (value.name().equalsIgnoreCase(name)) {
					return value;
				}
			}
			return ALL;
		}
	}

	/**
	 * Constant order sets the sort button's cycle; saved names are read back by fromName, which
	 * falls back to FAVORITES_THEN_NAME.
	 */
	private enum SortMode {
		FAVORITES_THEN_NAME("waystonesuiplus.sort.favorites"),
		NAME("waystonesuiplus.sort.name"),
		OFFICIAL("waystonesuiplus.sort.official"),
		DISTANCE("waystonesuiplus.sort.distance");

		private final String label;

		SortMode(String label) {
			this.label = label;
		}

		private SortMode next() {
			return values()[(ordinal() + 1) % values().length];
		}

		private static SortMode fromName(String name) {
			for (SortMode value : values()) {
				if (value.name().equalsIgnoreCase(name)) {
					return value;
				}
			}
			return FAVORITES_THEN_NAME;
		}

		private Comparator<Waystone> comparator(WaystonesPlusScreen screen) {
			return switch (this) {
				// Negating the flag puts favorites first, since false sorts before true. Favorites
				// follow their stored order, and ties fall back to display name,
				// case-insensitively.
				case FAVORITES_THEN_NAME -> Comparator
					.comparing((Waystone waystone) -> !screen.getMetadata(waystone).favorite())
					.thenComparingInt(screen::getFavoriteOrder)
					.thenComparing(screen::getDisplayName, String.CASE_INSENSITIVE_ORDER);
				case NAME -> Comparator.comparing(screen::getDisplayName, String.CASE_INSENSITIVE_ORDER);
				case OFFICIAL -> Comparator.comparing(screen::getOfficialName, String.CASE_INSENSITIVE_ORDER);
				// Sorted by whole-block distance; waystones at equal distance, including every one
				// in another dimension, are ordered by display name.
				case DISTANCE -> Comparator
					.comparingInt(screen::distanceSortValue)
					.thenComparing(screen::getDisplayName, String.CASE_INSENSITIVE_ORDER);
			};
		}
	}

	private int distanceSortValue(Waystone waystone) {
		if (this.minecraft.player == null || this.minecraft.player.level().dimension() != waystone.getDimension()) {
			// Integer.MAX_VALUE puts waystones in other dimensions, or all of them when there is
			// no player, after every measured distance.
			return Integer.MAX_VALUE;
		}
		return (int) this.minecraft.player.position().distanceTo(waystone.getPos().getCenter());
	}

}
