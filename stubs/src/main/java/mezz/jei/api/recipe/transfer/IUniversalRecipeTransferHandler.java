// Stand-in for JEI's IUniversalRecipeTransferHandler: moves any shown recipe into a menu.
package mezz.jei.api.recipe.transfer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;

public interface IUniversalRecipeTransferHandler<C extends AbstractContainerMenu> {
    Class<? extends C> getContainerClass();

    /** Null when the recipe was (or could be) moved, else why not. */
    IRecipeTransferError transferRecipe(C container, Object recipe, IRecipeSlotsView recipeSlots, Player player,
                                        boolean maxTransfer, boolean doTransfer);
}
