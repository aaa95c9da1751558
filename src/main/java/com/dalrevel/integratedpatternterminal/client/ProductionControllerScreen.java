/*
 * Client screen for a production controller menu: a searchable, paged list of the menu's display
 * outputs sits on the left, and a panel for the selected output's minimum, target and enabled flag
 * sits on the right. Selecting an output and saving its rule reach the server only as inventory
 * button clicks with encoded ids. The server's selection comes back through the menu getters, and
 * each tick copies it into the local edit fields only when it has changed. The filtered list is
 * rebuilt from the search text on every tick, render and hover lookup rather than cached. The
 * status button opens or closes a popup that explains the selected output's error or waiting
 * reason.
 */
package com.dalrevel.integratedpatternterminal.client;

import com.dalrevel.integratedpatternterminal.menu.ProductionControllerMenu;
import com.dalrevel.integratedpatternterminal.part.PartTypeProductionController;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class ProductionControllerScreen extends AbstractContainerScreen<ProductionControllerMenu> {
    private static final int GUI_W = 360;
    private static final int GUI_H = 258;
    /**
     * Rows per page; it also sets the page count and the height of the clickable list area.
     */
    private static final int PAGE_SIZE = 8;
    private static final int LIST_X = 10;
    private static final int LIST_Y = 46;
    private static final int LIST_W = 196;
    private static final int ROW_H = 21;
    private static final int PANEL_X = 214;
    private static final int PANEL_W = 136;

    private EditBox searchBox;
    private EditBox minimumBox;
    private EditBox targetBox;
    private Button toggleButton;
    private Button statusButton;
    private Button saveButton;
    private Button prevButton;
    private Button nextButton;
    private int page;
    /**
     * Index picked by a local click, highlighted at once before the menu's synced selection
     * catches up; -1 means nothing is picked.
     */
    private int clientSelected = -1;
    /**
     * Last selection copied from the menu; MIN_VALUE matches neither a real index nor -1, so the
     * first compare always differs.
     */
    private int lastSyncedSelected = Integer.MIN_VALUE;
    /**
     * Unsaved on/off state shown on the toggle; it reaches the server only when Save is pressed.
     */
    private boolean localEnabled;
    private boolean showErrorDetails;

    public ProductionControllerScreen(ProductionControllerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = GUI_W;
        this.imageHeight = GUI_H;
        // Moves the inherited inventory label far off-screen so it is not drawn.
        this.inventoryLabelY = -10000;
    }

    @Override
    protected void init() {
        super.init();
        this.searchBox = new EditBox(this.font, leftPos + LIST_X, topPos + 21, LIST_W, 18, Component.translatable("gui.integratedpatternterminal.search_recipes"));
        this.searchBox.setHint(Component.translatable("gui.integratedpatternterminal.search_recipes"));
        this.searchBox.setMaxLength(64);
        addRenderableWidget(this.searchBox);

        this.minimumBox = new EditBox(this.font, leftPos + PANEL_X + 64, topPos + 108, 64, 18, Component.translatable("gui.integratedpatternterminal.minimum"));
        // The filter rejects any edit that would leave a non-digit in the box, and the
        // six-character limit keeps the text within int range before parseConfig clamps it.
        this.minimumBox.setFilter(ProductionControllerScreen::isNumericOrEmpty);
        this.minimumBox.setMaxLength(6);
        addRenderableWidget(this.minimumBox);

        this.targetBox = new EditBox(this.font, leftPos + PANEL_X + 64, topPos + 136, 64, 18, Component.translatable("gui.integratedpatternterminal.target"));
        this.targetBox.setFilter(ProductionControllerScreen::isNumericOrEmpty);
        this.targetBox.setMaxLength(6);
        addRenderableWidget(this.targetBox);

        // Flips only the local flag; nothing is sent until saveRule runs.
        this.toggleButton = Button.builder(Component.empty(), b -> {
            this.localEnabled = !this.localEnabled;
            refreshToggleText();
        }).bounds(leftPos + PANEL_X + 64, topPos + 164, 64, 20).build();
        addRenderableWidget(this.toggleButton);

        this.statusButton = Button.builder(Component.empty(), b -> {
            int status = this.menu.getSelectedStatus();
            // Details are only available for the error and waiting states
            if (status == PartTypeProductionController.State.STATUS_ERROR || status == PartTypeProductionController.State.STATUS_WAITING) {
                showErrorDetails = !showErrorDetails;
            }
        }).bounds(leftPos + PANEL_X + 8, topPos + 192, PANEL_W - 16, 20).build();
        addRenderableWidget(this.statusButton);

        this.saveButton = Button.builder(Component.translatable("gui.integratedpatternterminal.save"), b -> saveRule())
                .bounds(leftPos + PANEL_X + 8, topPos + 220, PANEL_W - 16, 20).build();
        addRenderableWidget(this.saveButton);

        // Previous stops at page 0, but next increments without a bound here; containerTick pulls
        // the page back to the last page and disables the button there.
        this.prevButton = Button.builder(Component.literal("<"), b -> this.page = Math.max(0, this.page - 1))
                .bounds(leftPos + 78, topPos + 225, 20, 18).build();
        addRenderableWidget(this.prevButton);
        this.nextButton = Button.builder(Component.literal(">"), b -> this.page++)
                .bounds(leftPos + 118, topPos + 225, 20, 18).build();
        addRenderableWidget(this.nextButton);

        // Forced so the new boxes are filled from menu state even when the selection has not
        // changed since the last sync.
        syncSelectedFields(true);
        refreshToggleText();
        refreshStatusButton();
    }

    /**
     * Empty is allowed so the user can clear a box; parseConfig later reads an empty value as 0.
     */
    private static boolean isNumericOrEmpty(String value) {
        if (value == null || value.isEmpty()) return true;
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) return false;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // A focused search box takes every key but escape, so a letter bound to the inventory key
        // is typed instead of closing the screen.
        if (this.searchBox.isFocused() && keyCode != InputConstants.KEY_ESCAPE) {
            this.searchBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        syncSelectedFields(false);
        List<Integer> filtered = getFilteredOutputIndices();
        // Last page index, for example 17 outputs give (16)/8 = 2, so pages 0 to 2; with 0
        // outputs, (-1)/8 truncates to 0.
        int maxPage = Math.max(0, (filtered.size() - 1) / PAGE_SIZE);
        if (this.page > maxPage) this.page = maxPage;
        this.prevButton.active = this.page > 0;
        this.nextButton.active = this.page < maxPage;

        // The editors and buttons stay active only while the menu reports a selected output.
        boolean hasSelection = this.menu.getSelectedOutput() >= 0;
        this.minimumBox.setEditable(hasSelection);
        this.targetBox.setEditable(hasSelection);
        this.toggleButton.active = hasSelection;
        this.saveButton.active = hasSelection;
        this.statusButton.active = hasSelection;
        refreshStatusButton();
    }

    /**
     * Unless forced, this acts only when the menu's selected output changes, so text the user is
     * typing is not overwritten each tick; it also closes the error popup for the new selection.
     */
    private void syncSelectedFields(boolean force) {
        int synced = this.menu.getSelectedOutput();
        if (!force && synced == this.lastSyncedSelected) return;
        this.lastSyncedSelected = synced;
        this.clientSelected = synced;
        this.showErrorDetails = false;
        if (synced >= 0) {
            this.minimumBox.setValue(Integer.toString(this.menu.getSelectedMinimum()));
            this.targetBox.setValue(Integer.toString(this.menu.getSelectedTarget()));
            this.localEnabled = this.menu.getSelectedEnabled();
        } else {
            this.minimumBox.setValue("");
            this.targetBox.setValue("");
            this.localEnabled = false;
        }
        refreshToggleText();
        refreshStatusButton();
    }

    private void refreshToggleText() {
        if (this.toggleButton != null) {
            this.toggleButton.setMessage(Component.translatable(this.localEnabled ? "gui.integratedpatternterminal.on" : "gui.integratedpatternterminal.off"));
        }
    }

    private void refreshStatusButton() {
        if (this.statusButton != null) {
            this.statusButton.setMessage(statusText(this.menu.getSelectedStatus()));
        }
    }

    private void saveRule() {
        // Does nothing without a connected game mode or a selected output.
        if (this.minecraft == null || this.minecraft.gameMode == null || this.menu.getSelectedOutput() < 0) return;
        int minimum = parseConfig(this.minimumBox.getValue());
        int target = parseConfig(this.targetBox.getValue());
        // Target is raised to the minimum, for example minimum 50 and target 20 send 50 for both
        // and the box is updated to 50.
        if (target < minimum) {
            target = minimum;
            this.targetBox.setValue(Integer.toString(target));
        }
        // Button ids encode the field in the millions place and the value below it
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, ProductionControllerMenu.BUTTON_SET_MIN_BASE + minimum);
        // Three clicks go out in order: minimum, target, then the enabled flag.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, ProductionControllerMenu.BUTTON_SET_TARGET_BASE + target);
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId,
                this.localEnabled ? ProductionControllerMenu.BUTTON_ENABLED_ON : ProductionControllerMenu.BUTTON_ENABLED_OFF);
    }

    /**
     * Blank or unparsable text gives 0; anything else is clamped to the range 0 to
     * MAX_CONFIG_VALUE.
     */
    private static int parseConfig(String text) {
        try {
            if (text == null || text.isBlank()) return 0;
            return Math.max(0, Math.min(ProductionControllerMenu.MAX_CONFIG_VALUE, Integer.parseInt(text)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns absolute slot indices into the display outputs, skipping empty stacks; matching is a
     * case-insensitive substring test of the trimmed query against the hover name.
     */
    private List<Integer> getFilteredOutputIndices() {
        String query = this.searchBox == null ? "" : this.searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        List<Integer> result = new ArrayList<>();
        int count = this.menu.getOutputCount();
        for (int i = 0; i < count; i++) {
            ItemStack stack = this.menu.getDisplayOutputs().getItem(i);
            if (stack.isEmpty()) continue;
            if (query.isEmpty() || stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query)) {
                result.add(i);
            }
        }
        return result;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        drawPanel(graphics, leftPos, topPos, GUI_W, GUI_H);
        // Darker frame behind the eight list rows.
        graphics.fill(leftPos + 8, topPos + 43, leftPos + 8 + 200, topPos + 43 + 175, 0xFF8B8B8B);
        for (int row = 0; row < PAGE_SIZE; row++) {
            int y = topPos + LIST_Y + row * ROW_H;
            graphics.fill(leftPos + LIST_X, y, leftPos + LIST_X + LIST_W, y + ROW_H - 2, 0xFFC6C6C6);
        }
        // Outer and inner fills for the settings panel on the right.
        graphics.fill(leftPos + PANEL_X, topPos + 20, leftPos + PANEL_X + PANEL_W, topPos + 247, 0xFF8B8B8B);
        graphics.fill(leftPos + PANEL_X + 2, topPos + 22, leftPos + PANEL_X + PANEL_W - 2, topPos + 245, 0xFFC6C6C6);
        renderOutputList(graphics);
        renderSelectedPanel(graphics);
    }

    /**
     * Three nested fills give a 1-pixel black border, a 2-pixel white band and a gray interior.
     */
    private static void drawPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFFFFFFF);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, 0xFFC6C6C6);
    }

    private void renderOutputList(GuiGraphics graphics) {
        List<Integer> filtered = getFilteredOutputIndices();
        // Offset into the filtered list, not into the menu's slots.
        int start = page * PAGE_SIZE;
        for (int row = 0; row < PAGE_SIZE; row++) {
            int filteredIndex = start + row;
            if (filteredIndex >= filtered.size()) break;
            int absoluteIndex = filtered.get(filteredIndex);
            ItemStack output = this.menu.getDisplayOutputs().getItem(absoluteIndex);
            if (output.isEmpty()) continue;
            int y = topPos + LIST_Y + row * ROW_H;
            // Both the locally clicked row and the synced row are highlighted, so during the round
            // trip two rows can show as selected.
            if (absoluteIndex == this.clientSelected || absoluteIndex == this.menu.getSelectedOutput()) {
                graphics.fill(leftPos + LIST_X + 1, y + 1, leftPos + LIST_X + LIST_W - 1, y + ROW_H - 3, 0xFF7AA8BF);
            }
            // A copy is made so setting its count to 1 leaves the menu's stack unchanged.
            ItemStack icon = output.copy();
            icon.setCount(1);
            graphics.renderItem(icon, leftPos + LIST_X + 3, y + 1);
            graphics.drawString(this.font, trim(output.getHoverName().getString(), 18), leftPos + LIST_X + 24, y + 5, 0xFF404040, false);
            // Stored amount column, below the stock label drawn in renderLabels.
            graphics.drawString(this.font, Integer.toString(this.menu.getStoredForOutput(absoluteIndex)), leftPos + LIST_X + 158, y + 5, 0xFF505050, false);
        }
        // Ceiling division, for example 17 outputs give 3 pages; with none it stays at 1 so the
        // label reads "1 / 1".
        int pages = Math.max(1, (filtered.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        graphics.drawCenteredString(this.font, Component.literal((page + 1) + " / " + pages), leftPos + 108, topPos + 230, 0xFF404040);
    }

    private void renderSelectedPanel(GuiGraphics graphics) {
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.production_settings"), leftPos + PANEL_X + 8, topPos + 28, 0xFF404040, false);
        int selected = this.menu.getSelectedOutput();
        // The selection is also checked against the output count before it is used as a slot
        // index.
        if (selected < 0 || selected >= this.menu.getOutputCount()) {
            graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.select_output"), leftPos + PANEL_X + 8, topPos + 52, 0xFF686868, false);
            return;
        }

        ItemStack output = this.menu.getDisplayOutputs().getItem(selected);
        if (!output.isEmpty()) {
            ItemStack icon = output.copy();
            icon.setCount(1);
            graphics.renderItem(icon, leftPos + PANEL_X + 8, topPos + 45);
            graphics.drawString(this.font, trim(output.getHoverName().getString(), 16), leftPos + PANEL_X + 30, topPos + 49, 0xFF303030, false);
        }

        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.stored", this.menu.getSelectedStored()), leftPos + PANEL_X + 8, topPos + 72, 0xFF505050, false);
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.crafting", this.menu.getSelectedCrafting()), leftPos + PANEL_X + 8, topPos + 83, 0xFF505050, false);
        // Widened to long so adding two large int counts cannot overflow.
        long effective = (long) this.menu.getSelectedStored() + this.menu.getSelectedCrafting();
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.effective", effective), leftPos + PANEL_X + 8, topPos + 94, 0xFF505050, false);
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.minimum"), leftPos + PANEL_X + 8, topPos + 113, 0xFF404040, false);
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.target"), leftPos + PANEL_X + 8, topPos + 141, 0xFF404040, false);
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.auto_stock"), leftPos + PANEL_X + 8, topPos + 169, 0xFF404040, false);
    }

    /**
     * Any status code not listed here is shown as disabled.
     */
    private Component statusText(int status) {
        String key = switch (status) {
            case PartTypeProductionController.State.STATUS_OK -> "gui.integratedpatternterminal.status.ok";
            case PartTypeProductionController.State.STATUS_CRAFTING -> "gui.integratedpatternterminal.status.crafting";
            case PartTypeProductionController.State.STATUS_WAITING -> "gui.integratedpatternterminal.status.waiting";
            case PartTypeProductionController.State.STATUS_ERROR -> "gui.integratedpatternterminal.status.error";
            default -> "gui.integratedpatternterminal.status.disabled";
        };
        return Component.translatable(key);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the GUI's top-left corner, unlike the absolute leftPos
        // and topPos positions used elsewhere.
        graphics.drawString(this.font, this.title, 10, 7, 0xFF404040, false);
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.stock"), 170, 36, 0xFF505050, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it sits above the list and widgets.
        int hovered = getHoveredOutput(mouseX, mouseY);
        if (hovered >= 0) {
            ItemStack output = this.menu.getDisplayOutputs().getItem(hovered);
            if (!output.isEmpty()) {
                ItemStack tooltip = output.copy();
                tooltip.setCount(1);
                graphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
            }
        }
        // The popup is drawn last so it covers everything else, the tooltip included.
        if (this.showErrorDetails) {
            renderErrorPopup(graphics, mouseX, mouseY);
        }
    }

    private void renderErrorPopup(GuiGraphics graphics, int mouseX, int mouseY) {
        int w = 210;
        int h = 72;
        // Centered horizontally: (360 - 210) / 2 = 75 pixels in from the left edge.
        int x = leftPos + (GUI_W - w) / 2;
        int y = topPos + 84;
        graphics.fill(x, y, x + w, y + h, 0xF0000000);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFF0F0F0);
        graphics.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0xFF303030);
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.error_details"), x + 8, y + 8, 0xFFFFFFFF, false);

        int type = this.menu.getSelectedErrorType();
        ItemStack missing = this.menu.getSelectedErrorItem();
        int amount = this.menu.getSelectedErrorAmount();
        // A missing ingredient with an item shows its icon and name; one without an item shows
        // only the amount.
        if (type == PartTypeProductionController.State.ERROR_MISSING_INGREDIENT && !missing.isEmpty()) {
            graphics.renderItem(missing, x + 8, y + 26);
            graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.missing_ingredient", missing.getHoverName(), amount), x + 30, y + 30, 0xFFFFCC55, false);
        } else if (type == PartTypeProductionController.State.ERROR_MISSING_INGREDIENT) {
            graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.missing_non_item", amount), x + 8, y + 30, 0xFFFFCC55, false);
        } else if (type == PartTypeProductionController.State.ERROR_RECURSIVE_RECIPE) {
            graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.error_recursive"), x + 8, y + 30, 0xFFFF5555, false);
        } else if (type == PartTypeProductionController.State.ERROR_NO_INTERFACE) {
            graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.error_no_interface"), x + 8, y + 30, 0xFFFF5555, false);
        } else if (type == PartTypeProductionController.State.ERROR_UNKNOWN) {
            graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.error_unknown"), x + 8, y + 30, 0xFFFF5555, false);
        } else {
            // With no recognized error type, as in the waiting state, a waiting hint is shown
            // instead.
            graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.waiting_hint"), x + 8, y + 30, 0xFFFFCC55, false);
        }
        graphics.drawString(this.font, Component.translatable("gui.integratedpatternterminal.click_status_close"), x + 8, y + 54, 0xFFAAAAAA, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click on a filled list row is handled here; every other click goes to the
        // default handling.
        if (button == 0) {
            int outputIndex = getHoveredOutput((int) mouseX, (int) mouseY);
            if (outputIndex >= 0) {
                // Local selection updates at once, and the server is told through a select id
                // offset by the absolute slot index.
                this.clientSelected = outputIndex;
                this.showErrorDetails = false;
                if (this.minecraft != null && this.minecraft.gameMode != null) {
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId,
                            ProductionControllerMenu.BUTTON_SELECT_BASE + outputIndex);
                }
                // The click is consumed so the widgets do not also receive it.
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private int getHoveredOutput(int mouseX, int mouseY) {
        // Hit test against the full eight-row list area, row gaps included.
        if (mouseX < leftPos + LIST_X || mouseX >= leftPos + LIST_X + LIST_W || mouseY < topPos + LIST_Y || mouseY >= topPos + LIST_Y + PAGE_SIZE * ROW_H) {
            return -1;
        }
        // Row from the vertical offset, for example a mouse 45 pixels below the list top gives 45
        // / 21 = row 2.
        int row = (mouseY - (topPos + LIST_Y)) / ROW_H;
        List<Integer> filtered = getFilteredOutputIndices();
        int filteredIndex = page * PAGE_SIZE + row;
        // Maps the page row back to an absolute slot index, or -1 for empty rows on the last page.
        return filteredIndex >= 0 && filteredIndex < filtered.size() ? filtered.get(filteredIndex) : -1;
    }

    private static String trim(String value, int maxChars) {
        // Null becomes an empty string; text that already fits is returned as is.
        if (value == null || value.length() <= maxChars) return value == null ? "" : value;
        // Keeps maxChars - 1 characters plus an ellipsis, for example a 25-character name with
        // maxChars 18 becomes 17 characters plus the ellipsis.
        return value.substring(0, Math.max(1, maxChars - 1)) + "\u2026";
    }
}
