/*
 * Hooks the Pattern Terminal into JEI under one plugin ID. It registers Integrated Dynamics' logic
 * programmer recipe transfer handler for PatternTerminalMenu, and the ghost ingredient handler for
 * PatternTerminalScreen.
 */
package com.dalrevel.integratedpatternterminal.compat.jei;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;
import com.dalrevel.integratedpatternterminal.client.PatternTerminalScreen;
import com.dalrevel.integratedpatternterminal.menu.PatternTerminalMenu;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;

import org.cyclops.integrateddynamicscompat.modcompat.jei.logicprogrammer.LogicProgrammerTransferHandler;

@JeiPlugin
public final class PatternTerminalJeiPlugin implements IModPlugin {
    /**
     * The plugin ID is the mod's namespace with the path "jei".
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(IntegratedPatternTerminalMod.MODID, "jei");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The handler is registered as universal, so it is offered for recipes of every category
        // on this menu.
        registration.addUniversalRecipeTransferHandler(new LogicProgrammerTransferHandler(PatternTerminalMenu.class));
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Each registration gets a new handler; the handler keeps no state between drags.
        registration.addGhostIngredientHandler(PatternTerminalScreen.class, new PatternTerminalGhostIngredientHandler());
    }
}
