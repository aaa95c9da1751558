// Stand-in for Cyclops Core's Image: a region of a GUI texture.
package org.cyclops.cyclopscore.client.gui.image;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public record Image(ResourceLocation texture, int u, int v, int width, int height) {
    public void draw(GuiGraphics graphics, int x, int y) {
        graphics.blit(texture, x, y, u, v, width, height);
    }
}
