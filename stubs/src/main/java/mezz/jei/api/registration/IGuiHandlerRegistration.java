// Stand-in for JEI's IGuiHandlerRegistration.
package mezz.jei.api.registration;

import net.minecraft.client.gui.screens.Screen;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;

public interface IGuiHandlerRegistration {
    <T extends Screen> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler);
}
