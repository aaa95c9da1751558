/*
 * Client screen for the pattern terminal, built on the Integrated Dynamics logic programmer
 * screen. That base's search field and scrollbar are hidden, and its sub-GUIs are replaced by one
 * recipe editor from the menu, drawn over a custom texture. The base positions its content
 * relative to leftPos, assuming an 80-pixel sidebar. So leftPos is moved left by that width, while
 * the visible panel is drawn at its own centred left edge. The create and clear buttons send
 * button ids to the server menu. Each tick the screen refreshes the menu's stored card and enables
 * create from the two card slots.
 */
package com.dalrevel.integratedpatternterminal.client;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;
import com.dalrevel.integratedpatternterminal.menu.PatternTerminalMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.cyclops.integrateddynamics.client.gui.container.ContainerScreenLogicProgrammerBase;
import org.cyclops.integrateddynamics.core.logicprogrammer.RenderPattern;

public final class PatternTerminalScreen extends ContainerScreenLogicProgrammerBase<PatternTerminalMenu> {
    private static final ResourceLocation GUI_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(IntegratedPatternTerminalMod.MODID, "textures/gui/pattern_terminal.png");

    private static final int NATIVE_SIDEBAR_WIDTH = 80;

    private static final int VISIBLE_WIDTH = 176;
    private static final int VISIBLE_HEIGHT = 240;

    /**
     * The editor's native x of 88 is relative to leftPos, which lands 8 pixels inside the visible
     * panel.
     */
    private static final int NATIVE_RECIPE_X = NATIVE_SIDEBAR_WIDTH + 8;
    private static final int NATIVE_RECIPE_Y = 18;
    private static final int NATIVE_RECIPE_W = 128 + 8;
    private static final int NATIVE_RECIPE_H = 89;

    private static final int CREATE_BUTTON_X = 35;
    private static final int CREATE_BUTTON_Y = 107;
    private static final int CREATE_BUTTON_W = 106;
    private static final int CREATE_BUTTON_H = 20;

    private Button createButton;
    private Button clearButton;

    public PatternTerminalScreen(PatternTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    public void init() {
        super.init();

        // For example, a width of 400 gives visibleLeft = (400 - 176) / 2 = 112 and leftPos = 112
        // - 80 = 32. This overwrites the positions set by super.init().
        int visibleLeft = (this.width - VISIBLE_WIDTH) / 2;
        this.leftPos = visibleLeft - NATIVE_SIDEBAR_WIDTH;
        this.topPos = (this.height - VISIBLE_HEIGHT) / 2;

        // Unfocusing as well as hiding stops typed keys from going to a field the player cannot
        // see.
        if (this.getSearchField() != null) {
            this.getSearchField().visible = false;
            this.getSearchField().setFocused(false);
        }
        if (this.getScrollbar() != null) {
            this.getScrollbar().visible = false;
        }

        // Replace the stock sub GUIs with a single recipe editor placed inside the visible area.
        this.subGuiHolder.clear();
        this.operatorConfigPattern = (RenderPattern) menu.getRecipeElement().createSubGui(
                NATIVE_RECIPE_X,
                NATIVE_RECIPE_Y,
                NATIVE_RECIPE_W,
                NATIVE_RECIPE_H,
                this,
                menu
        );
        this.subGuiHolder.addSubGui(this.operatorConfigPattern);
        this.operatorConfigPattern.init(this.leftPos, this.topPos);
        menu.refreshStoredRecipeCardIfNeeded();

        this.createButton = addRenderableWidget(Button.builder(
                Component.translatable("gui.integratedpatternterminal.create"),
                button -> {
                    if (minecraft != null && minecraft.gameMode != null) {
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, PatternTerminalMenu.BUTTON_CREATE);
                    }
                }
        ).bounds(visibleLeft + CREATE_BUTTON_X, topPos + CREATE_BUTTON_Y, CREATE_BUTTON_W,
                CREATE_BUTTON_H).build());
        this.clearButton = addRenderableWidget(Button.builder(
                Component.literal("×"),
                button -> {
                    // Clears the editor on the client right away, then asks the server to clear
                    // too.
                    menu.clearRecipeEditor();
                    if (minecraft != null && minecraft.gameMode != null) {
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, PatternTerminalMenu.BUTTON_CLEAR);
                    }
                }
        ).bounds(visibleLeft + VISIBLE_WIDTH - 25, topPos + 4, 18, 18).build());
        this.clearButton.setTooltip(Tooltip.create(Component.translatable(
                "gui.integratedpatternterminal.clear_recipe")));
    }

    @Override
    public void containerTick() {
        super.containerTick();
        menu.refreshStoredRecipeCardIfNeeded();
        if (this.createButton != null) {
            // Create is enabled only while card slot 0 holds an item and slot 1 is empty.
            this.createButton.active = !menu.getCardInventory().getItem(0).isEmpty()
                    && menu.getCardInventory().getItem(1).isEmpty();
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int visibleLeft = (this.width - VISIBLE_WIDTH) / 2;
        // The texture is drawn at the visible left edge, while the sub-GUIs get leftPos so their
        // native offsets land inside it.
        graphics.blit(GUI_TEXTURE, visibleLeft, topPos, 0, 0, VISIBLE_WIDTH, VISIBLE_HEIGHT);
        this.subGuiHolder.renderBg(graphics, this.leftPos, this.topPos, getMinecraft().getTextureManager(),
                this.font, partialTicks, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the sub-GUI foreground is drawn here. The screen title and inventory label are not.
        this.subGuiHolder.drawGuiContainerForegroundLayer(graphics, this.leftPos, this.topPos,
                getMinecraft().getTextureManager(), this.font, mouseX, mouseY);
    }
}
