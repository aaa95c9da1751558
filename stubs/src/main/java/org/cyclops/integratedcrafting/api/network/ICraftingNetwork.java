// Stand-in for Integrated Crafting's ICraftingNetwork: the recipe index and the scheduled jobs of a
// network, per channel.
package org.cyclops.integratedcrafting.api.network;

import java.util.Iterator;

import org.cyclops.commoncapabilities.api.ingredient.IngredientComponent;
import org.cyclops.integratedcrafting.api.crafting.CraftingJob;
import org.cyclops.integratedcrafting.api.recipe.IRecipeIndex;

public interface ICraftingNetwork {
    IRecipeIndex getRecipeIndex(int channel);

    /** The channel's jobs whose recipe yields the instance. */
    <T, M> Iterator<CraftingJob> getCraftingJobs(int channel, IngredientComponent<T, M> component, T instance, M matchCondition);

    long getRunningTicks(CraftingJob job);

    boolean cancelCraftingJob(int channel, int craftingJobId);

    void scheduleCraftingJob(CraftingJob job);
}
