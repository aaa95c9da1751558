// Stand-in for Cyclops Core's WidgetScrollBar: a vertical scroll position over a number of rows.
package org.cyclops.cyclopscore.client.gui.component;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class WidgetScrollBar extends AbstractWidget {
    private int firstRow;

    public WidgetScrollBar(int x, int y, int height) {
        super(x, y, 14, height, Component.empty());
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // Only stores the clicked row, while Cyclops Core's scroll bar also reports scrolls to a
        // callback.
        firstRow = (int) ((mouseY - getY()) / 18);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF8B8B8B);
    }
}
