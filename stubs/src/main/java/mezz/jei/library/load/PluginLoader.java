// Stand-in for JEI's own plugin loading: makes each @JeiPlugin class and keeps what it registers.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

public class PluginLoader implements IRecipeTransferRegistration, IGuiHandlerRegistration {
    private final List<IModPlugin> plugins = new ArrayList<>();
    private final List<IUniversalRecipeTransferHandler<?>> transferHandlers = new ArrayList<>();
    private final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new LinkedHashMap<>();

    public PluginLoader(List<Class<?>> pluginClasses) {
        for (Class<?> pluginClass : pluginClasses) {
            try {
                plugins.add((IModPlugin) pluginClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make JEI plugin " + pluginClass.getName(), e);
            }
        }
        // Only these two register methods are called, in this order; JEI's own loader also calls
        // each plugin's other ones, such as registerCategories and registerRecipes.
        plugins.forEach(plugin -> plugin.registerRecipeTransferHandlers(this));
        plugins.forEach(plugin -> plugin.registerGuiHandlers(this));
    }

    @Override
    public <C extends AbstractContainerMenu> void addUniversalRecipeTransferHandler(IUniversalRecipeTransferHandler<C> handler) {
        transferHandlers.add(handler);
    }

    @Override
    public <T extends Screen> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(guiClass, handler);
    }

    /** The transfer handler for this menu, as JEI picks it when its transfer button is pressed. */
    @SuppressWarnings("unchecked")
    public <C extends AbstractContainerMenu> IUniversalRecipeTransferHandler<C> getTransferHandler(C menu) {
        for (IUniversalRecipeTransferHandler<?> handler : transferHandlers) {
            if (handler.getContainerClass().isInstance(menu)) {
                return (IUniversalRecipeTransferHandler<C>) handler;
            }
        }
        return null;
    }

    /** The ghost ingredient handler for this screen, as JEI picks it when a drag starts. */
    @SuppressWarnings("unchecked")
    public <T extends Screen> IGhostIngredientHandler<T> getGhostHandler(T screen) {
        return (IGhostIngredientHandler<T>) ghostHandlers.get(screen.getClass());
    }
}
