// Stand-in for Integrated Dynamics' sub-GUI box: a part of a screen that draws itself.
package org.cyclops.integrateddynamics.core.client.gui.subgui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ISubGuiBox {
    void init(int guiLeft, int guiTop);

    void renderBg(GuiGraphics graphics, int guiLeft, int guiTop, TextureManager textureManager, Font font,
                  float partialTicks, int mouseX, int mouseY);

    void drawGuiContainerForegroundLayer(GuiGraphics graphics, int guiLeft, int guiTop, TextureManager textureManager,
                                         Font font, int mouseX, int mouseY);
}
