// Stand-in for JEI's IRecipeTransferRegistration.
package mezz.jei.api.registration;

import net.minecraft.world.inventory.AbstractContainerMenu;

import mezz.jei.api.recipe.transfer.IUniversalRecipeTransferHandler;

public interface IRecipeTransferRegistration {
    <C extends AbstractContainerMenu> void addUniversalRecipeTransferHandler(IUniversalRecipeTransferHandler<C> handler);
}
