// Stand-in for Integrated Dynamics' SubGuiHolder: the sub-GUIs a screen draws.
package org.cyclops.integrateddynamics.core.client.gui.subgui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureManager;

public class SubGuiHolder {
    private final List<ISubGuiBox> subGuis = new ArrayList<>();

    public void clear() {
        subGuis.clear();
    }

    public void addSubGui(ISubGuiBox subGui) {
        subGuis.add(subGui);
    }

    public void renderBg(GuiGraphics graphics, int guiLeft, int guiTop, TextureManager textureManager, Font font,
                         float partialTicks, int mouseX, int mouseY) {
        for (ISubGuiBox subGui : subGuis) {
            subGui.renderBg(graphics, guiLeft, guiTop, textureManager, font, partialTicks, mouseX, mouseY);
        }
    }

    public void drawGuiContainerForegroundLayer(GuiGraphics graphics, int guiLeft, int guiTop, TextureManager textureManager,
                                                Font font, int mouseX, int mouseY) {
        for (ISubGuiBox subGui : subGuis) {
            subGui.drawGuiContainerForegroundLayer(graphics, guiLeft, guiTop, textureManager, font, mouseX, mouseY);
        }
    }
}
