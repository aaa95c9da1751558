// Stand-in for Integrated Crafting's RecursiveCraftingRecipeException: a recipe that needs itself.
package org.cyclops.integratedcrafting.api.crafting;

import java.util.List;

import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;

public class RecursiveCraftingRecipeException extends Exception {
    public RecursiveCraftingRecipeException(List<IRecipeDefinition> recipeStack) {
        super("Recursive recipe chain of " + recipeStack.size());
    }
}
