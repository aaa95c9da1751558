// Stand-in for Minecraft's Screen: a title, a size and the widgets that init adds.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {
        // Screens add their widgets here.
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public List<AbstractWidget> renderables() {
        return renderables;
    }

    public void tick() {
        // Screens with per-tick work override this.
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean handled = false;
        // Every widget gets the click here, and each active widget that takes it is focused, while
        // Minecraft's Screen stops at the first child that takes the click and focuses only that
        // one.
        for (AbstractWidget widget : renderables) {
            boolean hit = widget.mouseClicked(mouseX, mouseY, button);
            widget.setFocused(hit && widget.active);
            handled |= hit;
        }
        return handled;
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here, while Minecraft's Screen first asks
        // shouldCloseOnEsc and also uses Tab and the arrow keys to move focus between widgets.
        if (keyCode == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        for (AbstractWidget widget : renderables) {
            if (widget.isFocused() && widget.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean charTyped(char c, int modifiers) {
        for (AbstractWidget widget : renderables) {
            if (widget.isFocused() && widget.charTyped(c, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public void removed() {
        // Nothing is held open by a plain screen.
    }
}
