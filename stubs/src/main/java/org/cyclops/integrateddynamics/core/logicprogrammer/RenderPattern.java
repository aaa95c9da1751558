// Stand-in for Integrated Dynamics' RenderPattern: the editor of an element, drawing its slot grid,
// the energy values shown in its fields and the menu's last error.
package org.cyclops.integrateddynamics.core.logicprogrammer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;

import org.cyclops.integrateddynamics.api.logicprogrammer.ILogicProgrammerElement;
import org.cyclops.integrateddynamics.client.gui.container.ContainerScreenLogicProgrammerBase;
import org.cyclops.integrateddynamics.core.client.gui.subgui.ISubGuiBox;
import org.cyclops.integrateddynamics.inventory.container.ContainerLogicProgrammerBase;

public class RenderPattern implements ISubGuiBox {
    private final ILogicProgrammerElement element;
    private final int baseX;
    private final int baseY;
    private final int maxWidth;
    private final int maxHeight;
    private final ContainerLogicProgrammerBase container;
    private String inputEnergy = "0";
    private String outputEnergy = "0";
    private int guiLeft;
    private int guiTop;

    public RenderPattern(ILogicProgrammerElement element, int baseX, int baseY, int maxWidth, int maxHeight,
                         ContainerScreenLogicProgrammerBase<?> gui, ContainerLogicProgrammerBase container) {
        this.element = element;
        this.baseX = baseX;
        this.baseY = baseY;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.container = container;
    }

    public String getInputEnergy() {
        return inputEnergy;
    }

    public String getOutputEnergy() {
        return outputEnergy;
    }

    public void setEnergy(String inputEnergy, String outputEnergy) {
        this.inputEnergy = inputEnergy;
        this.outputEnergy = outputEnergy;
    }

    @Override
    public void init(int guiLeft, int guiTop) {
        this.guiLeft = guiLeft;
        this.guiTop = guiTop;
    }

    public int getGuiLeft() {
        return guiLeft;
    }

    public int getGuiTop() {
        return guiTop;
    }

    @Override
    public void renderBg(GuiGraphics graphics, int guiLeft, int guiTop, TextureManager textureManager, Font font,
                         float partialTicks, int mouseX, int mouseY) {
        // Draws plain filled rectangles for the pattern area and an 18-pixel frame per slot, where
        // Integrated Dynamics draws its GUI texture.
        graphics.fill(guiLeft + baseX, guiTop + baseY, guiLeft + baseX + maxWidth, guiTop + baseY + maxHeight, 0xFFC6C6C6);
        for (int i = 0; i < element.getSlotCount(); i++) {
            int x = guiLeft + baseX + element.getSlotX(i);
            int y = guiTop + baseY + element.getSlotY(i);
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
        }
    }

    @Override
    public void drawGuiContainerForegroundLayer(GuiGraphics graphics, int guiLeft, int guiTop, TextureManager textureManager,
                                                Font font, int mouseX, int mouseY) {
        graphics.drawString(font, Component.translatable("gui.integrateddynamics.recipe.energy_in", inputEnergy), baseX, baseY + 58, 0xFF404040, false);
        graphics.drawString(font, Component.translatable("gui.integrateddynamics.recipe.energy_out", outputEnergy), baseX, baseY + 68, 0xFF404040, false);
        Component error = container.getLastError();
        if (error != null) {
            graphics.drawString(font, error, baseX, baseY + 78, 0xFFFF5555, false);
        }
    }
}
