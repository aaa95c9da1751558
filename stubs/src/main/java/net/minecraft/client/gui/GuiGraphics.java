// Stand-in for Minecraft's GuiGraphics: keeps what it is asked to draw, one line a call, so a run
// can read what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    public List<String> drawn() {
        return drawn;
    }

    /** Moves what follows by (x, y), as the game's pose translation does for container labels. */
    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d %d,%d #%08X", x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY, color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // Colour and shadow go unrecorded, and the return is x plus six pixels a character, not
        // Minecraft's font-measured end.
        drawn.add(String.format("text \"%s\" at %d,%d", text, x + offsetX, y + offsetY));
        return x + text.length() * 6;
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        // Shifts left by three pixels a character, half the stub width, to centre on x.
        drawString(font, s, x - s.length() * 3, y, color, true);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        drawn.add(String.format("image %s at %d,%d size %dx%d", texture, x + offsetX, y + offsetY, width, height));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            drawn.add(String.format("item %s x%d at %d,%d", stack.getHoverName().getString(), stack.getCount(), x + offsetX, y + offsetY));
        }
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        drawn.add(String.format("tooltip \"%s\" at %d,%d", text.getString(), x + offsetX, y + offsetY));
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderTooltip(font, stack.getHoverName(), x, y);
    }
}
