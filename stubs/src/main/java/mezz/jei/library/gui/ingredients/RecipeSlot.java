// Stand-in for JEI's own recipe slot: one input or output of a recipe JEI shows.
package mezz.jei.library.gui.ingredients;

import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

public record RecipeSlot(RecipeIngredientRole role, ITypedIngredient<?> ingredient) implements IRecipeSlotView {
    @Override
    public RecipeIngredientRole getRole() {
        return role;
    }

    @Override
    public Optional<ITypedIngredient<?>> getDisplayedIngredient() {
        return Optional.ofNullable(ingredient);
    }
}
