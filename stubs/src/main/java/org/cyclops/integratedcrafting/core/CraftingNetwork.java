// Stand-in for Integrated Crafting's crafting network: recipes come from the crafting interfaces on
// the network; scheduled jobs stay, with their start tick, until cancelled.
package org.cyclops.integratedcrafting.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;
import org.cyclops.commoncapabilities.api.ingredient.IngredientComponent;
import org.cyclops.integratedcrafting.api.crafting.CraftingJob;
import org.cyclops.integratedcrafting.api.network.ICraftingNetwork;
import org.cyclops.integratedcrafting.api.recipe.IRecipeIndex;
import org.cyclops.integratedcrafting.part.PartTypeInterfaceCrafting;
import org.cyclops.integrateddynamics.api.network.INetworkElement;
import org.cyclops.integrateddynamics.api.network.IPartNetworkElement;
import org.cyclops.integrateddynamics.core.network.Network;

public class CraftingNetwork implements ICraftingNetwork {
    private final Network network;
    private final Map<Integer, CraftingJob> jobs = new LinkedHashMap<>();
    private final Map<Integer, Long> startTicks = new LinkedHashMap<>();

    public CraftingNetwork(Network network) {
        this.network = network;
    }

    @Override
    public IRecipeIndex getRecipeIndex(int channel) {
        return () -> {
            List<IRecipeDefinition> recipes = new ArrayList<>();
            for (INetworkElement element : network.getElements()) {
                if (element instanceof IPartNetworkElement<?, ?> part && part.isLoaded()
                        && part.getPartState() instanceof PartTypeInterfaceCrafting.State state && state.getChannel() == channel) {
                    recipes.addAll(state.getRecipes());
                }
            }
            return recipes;
        };
    }

    @Override
    public <T, M> Iterator<CraftingJob> getCraftingJobs(int channel, IngredientComponent<T, M> component, T instance, M matchCondition) {
        List<CraftingJob> matching = new ArrayList<>();
        for (CraftingJob job : jobs.values()) {
            if (job.getChannel() == channel
                    && CraftingHelpers.getOutputQuantityForRecipe(job.getRecipe(), component, instance, matchCondition) > 0) {
                matching.add(job);
            }
        }
        return matching.iterator();
    }

    public List<CraftingJob> getCraftingJobs() {
        return new ArrayList<>(jobs.values());
    }

    @Override
    public long getRunningTicks(CraftingJob job) {
        Long start = startTicks.get(job.getId());
        return start == null ? 0L : network.getLevel().getGameTime() - start;
    }

    @Override
    public boolean cancelCraftingJob(int channel, int craftingJobId) {
        CraftingJob job = jobs.get(craftingJobId);
        if (job == null || job.getChannel() != channel) {
            return false;
        }
        jobs.remove(craftingJobId);
        startTicks.remove(craftingJobId);
        return true;
    }

    @Override
    public void scheduleCraftingJob(CraftingJob job) {
        jobs.put(job.getId(), job);
        startTicks.put(job.getId(), network.getLevel().getGameTime());
    }
}
