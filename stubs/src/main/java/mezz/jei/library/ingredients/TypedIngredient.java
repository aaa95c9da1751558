// Stand-in for JEI's own typed ingredient: what JEI hands to handlers for a shown ingredient.
package mezz.jei.library.ingredients;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public record TypedIngredient<T>(IIngredientType<T> type, T ingredient) implements ITypedIngredient<T> {
    @Override
    public IIngredientType<T> getType() {
        return type;
    }

    @Override
    public T getIngredient() {
        return ingredient;
    }
}
