// Stand-in for Integrated Crafting's UnknownCraftingRecipeException: an ingredient that is neither
// stored nor craftable, how much of it is missing, and the missing ingredients beneath it.
package org.cyclops.integratedcrafting.api.crafting;

import java.util.List;

import org.cyclops.commoncapabilities.api.ingredient.IPrototypedIngredient;

public class UnknownCraftingRecipeException extends Exception {
    private final IPrototypedIngredient<?, ?> ingredient;
    private final long quantityMissing;
    private final List<UnknownCraftingRecipeException> missingChildRecipes;

    public UnknownCraftingRecipeException(IPrototypedIngredient<?, ?> ingredient, long quantityMissing,
                                          List<UnknownCraftingRecipeException> missingChildRecipes) {
        super("Missing " + quantityMissing + " of " + ingredient.getPrototype());
        this.ingredient = ingredient;
        this.quantityMissing = quantityMissing;
        this.missingChildRecipes = missingChildRecipes;
    }

    public IPrototypedIngredient<?, ?> getIngredient() {
        return ingredient;
    }

    public long getQuantityMissing() {
        return quantityMissing;
    }

    public List<UnknownCraftingRecipeException> getMissingChildRecipes() {
        return missingChildRecipes;
    }
}
