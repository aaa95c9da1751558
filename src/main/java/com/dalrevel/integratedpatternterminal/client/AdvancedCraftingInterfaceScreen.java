/*
 * Client screen for the advanced crafting interface menu. It draws its panel and slot backgrounds
 * with flat colour fills instead of a texture. It shows one page of recipe-card slots, with an OK
 * or error icon under each occupied slot taken from the menu's validity check. Page buttons only
 * send button ids to the server, and the shown page follows whatever the menu reports as its
 * current page. A search box dims cards whose output name does not contain the query. Hovering a
 * status icon shows the menu's message for that slot instead of the normal tooltip.
 */
package com.dalrevel.integratedpatternterminal.client;

import com.dalrevel.integratedpatternterminal.menu.AdvancedCraftingInterfaceMenu;
import com.dalrevel.integratedpatternterminal.util.RecipeCardUtil;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;
import org.cyclops.cyclopscore.client.gui.image.Images;

public final class AdvancedCraftingInterfaceScreen extends AbstractContainerScreen<AdvancedCraftingInterfaceMenu> {
    private static final int GUI_W = 176;
    private static final int GUI_H = 240;

    private EditBox searchBox;
    private Button prevButton;
    private Button nextButton;

    public AdvancedCraftingInterfaceScreen(
            AdvancedCraftingInterfaceMenu menu,
            Inventory inventory,
            Component title) {
        super(menu, inventory, title);
        this.imageWidth = GUI_W;
        this.imageHeight = GUI_H;
        // The inventory label sits just above the player inventory grid, which starts at PLAYER_Y.
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 147;
    }

    @Override
    protected void init() {
        super.init();
        // The search box fills the top row up to the page buttons at x 128 and x 150, each 18
        // pixels wide.
        searchBox = new EditBox(this.font, leftPos + 8, topPos + 20, 116, 18,
                Component.translatable("gui.integratedpatternterminal.search_recipe"));
        searchBox.setHint(Component.translatable("gui.integratedpatternterminal.search_recipe"));
        searchBox.setMaxLength(64);
        addRenderableWidget(searchBox);

        prevButton = addRenderableWidget(Button.builder(Component.literal("<"), b -> changePage(false))
                .bounds(leftPos + 128, topPos + 20, 18, 18)
                .build());
        nextButton = addRenderableWidget(Button.builder(Component.literal(">"), b -> changePage(true))
                .bounds(leftPos + 150, topPos + 20, 18, 18)
                .build());
    }

    /**
     * Nothing is changed locally. The button id goes to the server menu, and the display updates
     * only when the menu's current page changes. Without a game mode, the click is dropped.
     */
    private void changePage(boolean next) {
        if (this.minecraft == null || this.minecraft.gameMode == null) {
            return;
        }
        this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                next ? AdvancedCraftingInterfaceMenu.BUTTON_NEXT_PAGE : AdvancedCraftingInterfaceMenu.BUTTON_PREV_PAGE);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // A focused search box takes every key but escape, so a letter bound to the inventory key
        // is typed instead of closing the screen.
        if (searchBox.isFocused() && keyCode != InputConstants.KEY_ESCAPE) {
            // Returning true keeps the key from reaching the base screen, which would close on the
            // inventory key.
            searchBox.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Prev is enabled on pages after index 0, and next on every page before the last index,
        // PAGE_COUNT - 1.
        prevButton.active = menu.getCurrentPage() > 0;
        nextButton.active = menu.getCurrentPage() < AdvancedCraftingInterfaceMenu.PAGE_COUNT - 1;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        drawPanel(graphics, leftPos, topPos, GUI_W, GUI_H);

        for (int row = 0; row < AdvancedCraftingInterfaceMenu.VISIBLE_ROWS; row++) {
            // Recipe rows are 36 pixels apart: an 18-pixel slot plus room below for the status
            // icon drawn at y + 20.
            int y = topPos + AdvancedCraftingInterfaceMenu.RECIPE_Y + row * 36;
            for (int col = 0; col < AdvancedCraftingInterfaceMenu.COLUMNS; col++) {
                drawSlot(graphics, leftPos + AdvancedCraftingInterfaceMenu.RECIPE_X + col * 18, y);
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(graphics, leftPos + AdvancedCraftingInterfaceMenu.PLAYER_X + col * 18,
                        topPos + AdvancedCraftingInterfaceMenu.PLAYER_Y + row * 18);
            }
        }
        // The hotbar row sits 58 pixels below the inventory top: three 18-pixel rows (54) plus a
        // 4-pixel gap.
        for (int col = 0; col < 9; col++) {
            drawSlot(graphics, leftPos + AdvancedCraftingInterfaceMenu.PLAYER_X + col * 18,
                    topPos + AdvancedCraftingInterfaceMenu.PLAYER_Y + 58);
        }

        renderRecipeStatus(graphics);
    }

    /**
     * Three nested fills give a black 1-pixel outline, a white inner edge, and a grey body inset
     * by 3 pixels.
     */
    private static void drawPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFFFFFFF);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, 0xFFC6C6C6);
    }

    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        // A dark 18x18 frame is drawn one pixel outside the 16x16 grey slot face.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    private void renderRecipeStatus(GuiGraphics graphics) {
        // The recipe inventory is indexed across all pages, so the absolute index is page *
        // PAGE_SIZE + local. On page 2, local slot 0 reads index 2 * PAGE_SIZE.
        int pageStart = menu.getCurrentPage() * AdvancedCraftingInterfaceMenu.PAGE_SIZE;
        for (int local = 0; local < AdvancedCraftingInterfaceMenu.PAGE_SIZE; local++) {
            int index = pageStart + local;
            // This stops at the total capacity of PAGE_COUNT * PAGE_SIZE cards.
            if (index >= AdvancedCraftingInterfaceMenu.PAGE_COUNT * AdvancedCraftingInterfaceMenu.PAGE_SIZE) {
                break;
            }

            ItemStack card = menu.getRecipeInventory().getItem(index);
            if (card.isEmpty()) {
                continue;
            }

            // The grid position comes from the local index, so each page is laid out from the same
            // top-left slot.
            int row = local / AdvancedCraftingInterfaceMenu.COLUMNS;
            int col = local % AdvancedCraftingInterfaceMenu.COLUMNS;
            int x = leftPos + AdvancedCraftingInterfaceMenu.RECIPE_X + col * 18;
            int y = topPos + AdvancedCraftingInterfaceMenu.RECIPE_Y + row * 36;
            if (menu.isRecipeSlotValid(index)) {
                Images.OK.draw(graphics, x + 2, y + 20);
            } else {
                Images.ERROR.draw(graphics, x + 2, y + 20);
            }

            if (!matchesSearch(card)) {
                // A translucent black fill covers both the slot and the status icon below it, from
                // y - 1 to y + 34.
                graphics.fill(x - 1, y - 1, x + 17, y + 34, 0xA0000000);
            }
        }
    }

    /**
     * The query is trimmed and lower-cased with Locale.ROOT, so matching ignores case regardless
     * of locale. An empty query matches everything. The card's decoded recipe output name is
     * preferred. When there is no level, no readable recipe, or an empty output, the match falls
     * back to the card's own hover name.
     */
    private boolean matchesSearch(ItemStack card) {
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty() || card.isEmpty()) {
            return true;
        }

        if (minecraft != null && minecraft.level != null) {
            Optional<IRecipeDefinition> recipe = RecipeCardUtil.readRecipe(card, minecraft.level);
            if (recipe.isPresent()) {
                ItemStack output = RecipeCardUtil.getPrimaryItemOutput(recipe.get());
                if (!output.isEmpty()) {
                    return output.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query);
                }
            }
        }

        return card.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, 6, 0xFF404040, false);
        // The page number is shown 1-based, for example index 0 as "1 / PAGE_COUNT".
        graphics.drawString(font, Component.literal((menu.getCurrentPage() + 1) + " / " + AdvancedCraftingInterfaceMenu.PAGE_COUNT), 134, 8, 0xFF606060,
                false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);

        int hoveredStatus = getHoveredStatusIndex(mouseX, mouseY);
        // A status message takes priority. Returning early skips the normal slot tooltip, so the
        // two never overlap.
        if (hoveredStatus >= 0 && !menu.getRecipeInventory().getItem(hoveredStatus).isEmpty()) {
            Component message = menu.getRecipeSlotMessage(hoveredStatus);
            if (message != null) {
                graphics.renderTooltip(font, message, mouseX, mouseY);
                return;
            }
        }

        renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Each hit box is 16 wide and 14 tall, starting 19 pixels below the slot top, which covers the
     * icon drawn at y + 20. It returns the absolute inventory index, or -1 when no icon is under
     * the mouse.
     */
    private int getHoveredStatusIndex(int mouseX, int mouseY) {
        int pageStart = menu.getCurrentPage() * AdvancedCraftingInterfaceMenu.PAGE_SIZE;
        for (int local = 0; local < AdvancedCraftingInterfaceMenu.PAGE_SIZE; local++) {
            int row = local / AdvancedCraftingInterfaceMenu.COLUMNS;
            int col = local % AdvancedCraftingInterfaceMenu.COLUMNS;
            int x = leftPos + AdvancedCraftingInterfaceMenu.RECIPE_X + col * 18;
            int y = topPos + AdvancedCraftingInterfaceMenu.RECIPE_Y + row * 36 + 19;
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 14) {
                return pageStart + local;
            }
        }
        return -1;
    }
}
