// Stand-in for Integrated Crafting's IRecipeIndex.
package org.cyclops.integratedcrafting.api.recipe;

import java.util.Collection;

import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;

public interface IRecipeIndex {
    Collection<IRecipeDefinition> getRecipes();
}
