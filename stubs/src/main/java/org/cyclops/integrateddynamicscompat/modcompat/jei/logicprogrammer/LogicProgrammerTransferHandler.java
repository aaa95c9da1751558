// Stand-in for Integrated Dynamics compat's JEI transfer handler: puts a shown recipe's inputs and
// outputs into the open logic programmer's recipe element.
package org.cyclops.integrateddynamicscompat.modcompat.jei.logicprogrammer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.network.PacketDistributor;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;

import org.cyclops.integrateddynamics.core.logicprogrammer.ValueTypeRecipeLPElement;
import org.cyclops.integrateddynamics.inventory.container.ContainerLogicProgrammerBase;
import org.cyclops.integrateddynamics.network.LogicProgrammerSlotPayload;

public class LogicProgrammerTransferHandler<C extends ContainerLogicProgrammerBase> implements IUniversalRecipeTransferHandler<C> {
    private final Class<C> containerClass;

    public LogicProgrammerTransferHandler(Class<C> containerClass) {
        this.containerClass = containerClass;
    }

    @Override
    public Class<? extends C> getContainerClass() {
        return containerClass;
    }

    @Override
    public IRecipeTransferError transferRecipe(C container, Object recipe, IRecipeSlotsView recipeSlots, Player player,
                                               boolean maxTransfer, boolean doTransfer) {
        if (!(container.getActiveElement() instanceof ValueTypeRecipeLPElement element)) {
            return () -> "No recipe element is open";
        }
        if (doTransfer) {
            element.setRecipeGrid(container, items(recipeSlots, RecipeIngredientRole.INPUT), fluids(recipeSlots, RecipeIngredientRole.INPUT),
                    items(recipeSlots, RecipeIngredientRole.OUTPUT), fluids(recipeSlots, RecipeIngredientRole.OUTPUT));
            for (int i = 0; i < container.getTemporaryInputSlots().getContainerSize(); i++) {
                PacketDistributor.sendToServer(new LogicProgrammerSlotPayload(container.containerId, i,
                        container.getTemporaryInputSlots().getItem(i).copy()));
            }
        }
        return null;
    }

    private static List<ItemStack> items(IRecipeSlotsView slots, RecipeIngredientRole role) {
        List<ItemStack> stacks = new ArrayList<>();
        for (IRecipeSlotView view : slots.getSlotViews(role)) {
            view.getDisplayedIngredient().flatMap(i -> i.getIngredient(VanillaTypes.ITEM_STACK)).ifPresent(s -> stacks.add(s.copy()));
        }
        return stacks;
    }

    private static List<FluidStack> fluids(IRecipeSlotsView slots, RecipeIngredientRole role) {
        List<FluidStack> stacks = new ArrayList<>();
        for (IRecipeSlotView view : slots.getSlotViews(role)) {
            view.getDisplayedIngredient().flatMap(i -> i.getIngredient(NeoForgeTypes.FLUID_STACK)).ifPresent(s -> stacks.add(s.copy()));
        }
        return stacks;
    }
}
