// Stand-in for Integrated Crafting's RecursiveCraftingRecipeException: a recipe that needs itself.
package org.cyclops.integratedcrafting.api.crafting;

import java.util.List;

import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;

public class RecursiveCraftingRecipeException extends Exception {
    private final List<IRecipeDefinition> recipeStack;

    public RecursiveCraftingRecipeException(List<IRecipeDefinition> recipeStack) {
        super("Recursive recipe chain of " + recipeStack.size());
        this.recipeStack = recipeStack;
    }

    public List<IRecipeDefinition> getRecipeStack() {
        return recipeStack;
    }
}
