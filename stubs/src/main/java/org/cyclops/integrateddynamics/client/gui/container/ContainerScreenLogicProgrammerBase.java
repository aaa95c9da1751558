// Stand-in for Integrated Dynamics' logic programmer screen: a search field and scrollbar for the
// element list, and the sub-GUIs of the active element.
package org.cyclops.integrateddynamics.client.gui.container;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.cyclops.cyclopscore.client.gui.component.WidgetScrollBar;
import org.cyclops.integrateddynamics.core.client.gui.subgui.SubGuiHolder;
import org.cyclops.integrateddynamics.core.logicprogrammer.RenderPattern;
import org.cyclops.integrateddynamics.inventory.container.ContainerLogicProgrammerBase;

public abstract class ContainerScreenLogicProgrammerBase<T extends ContainerLogicProgrammerBase> extends AbstractContainerScreen<T> {
    protected final SubGuiHolder subGuiHolder = new SubGuiHolder();
    protected RenderPattern operatorConfigPattern;
    private EditBox searchField;
    private WidgetScrollBar scrollbar;

    protected ContainerScreenLogicProgrammerBase(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 256;
        this.imageHeight = 240;
        menu.setGui(this);
    }

    @Override
    protected void init() {
        super.init();
        searchField = addRenderableWidget(new EditBox(font, leftPos + 6, topPos + 6, 70, 12,
                Component.translatable("gui.integrateddynamics.search")));
        scrollbar = addRenderableWidget(new WidgetScrollBar(leftPos + 62, topPos + 20, 200));
    }

    public EditBox getSearchField() {
        return searchField;
    }

    public WidgetScrollBar getScrollbar() {
        return scrollbar;
    }

    public RenderPattern getOperatorConfigPattern() {
        return operatorConfigPattern;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        // Draws only the sub-GUIs and no background texture, unlike the mod's screen, which also
        // paints its background here.
        subGuiHolder.renderBg(graphics, leftPos, topPos, getMinecraft().getTextureManager(), font, partialTicks, mouseX, mouseY);
    }
}
