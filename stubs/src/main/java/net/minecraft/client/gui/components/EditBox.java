// Stand-in for Minecraft's EditBox: a text field with a filter, a maximum length and a hint.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Backspace, arrows and other edit keys do nothing here, since keyPressed keeps the widget's
 * false; the game's box handles them.
 */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Predicate<String> filter = s -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Types at the end of the text, as long as the box is editable and the result passes the filter. */
    public void insertText(String text) {
        if (!editable) {
            return;
        }
        String result = value + text;
        if (result.length() > maxLength) {
            result = result.substring(0, maxLength);
        }
        if (filter.test(result)) {
            value = result;
        }
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused() || !editable) {
            return false;
        }
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        String shown = value.isEmpty() && hint != null ? "(" + hint.getString() + ")" : value;
        graphics.drawString(null, "<" + shown + ">" + (editable ? "" : " (locked)"), getX() + 4, getY() + (height - 8) / 2,
                0xFFE0E0E0, true);
    }
}
