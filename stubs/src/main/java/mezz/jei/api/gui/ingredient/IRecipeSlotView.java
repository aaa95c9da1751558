// Stand-in for JEI's IRecipeSlotView: one slot of a recipe shown by JEI.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    Optional<ITypedIngredient<?>> getDisplayedIngredient();
}
