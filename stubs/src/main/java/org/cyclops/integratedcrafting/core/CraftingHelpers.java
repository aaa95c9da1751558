// Stand-in for Integrated Crafting's CraftingHelpers: storage counts, planning jobs for a request
// (ingredients from storage, else crafted, else reported missing) and scheduling them.
package org.cyclops.integratedcrafting.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.world.item.ItemStack;

import org.cyclops.commoncapabilities.IngredientComponents;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IPrototypedIngredientAlternatives;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;
import org.cyclops.commoncapabilities.api.ingredient.IIngredientMatcher;
import org.cyclops.commoncapabilities.api.ingredient.IPrototypedIngredient;
import org.cyclops.commoncapabilities.api.ingredient.IngredientComponent;
import org.cyclops.commoncapabilities.api.ingredient.PrototypedIngredient;
import org.cyclops.integratedcrafting.api.crafting.CraftingJob;
import org.cyclops.integratedcrafting.api.crafting.CraftingJobDependencyGraph;
import org.cyclops.integratedcrafting.api.crafting.IIdentifierGenerator;
import org.cyclops.integratedcrafting.api.crafting.RecursiveCraftingRecipeException;
import org.cyclops.integratedcrafting.api.crafting.UnavailableCraftingInterfacesException;
import org.cyclops.integratedcrafting.api.crafting.UnknownCraftingRecipeException;
import org.cyclops.integratedcrafting.api.network.ICraftingNetwork;
import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.NetworkHelpers;
import org.cyclops.integrateddynamics.core.network.Network;
import org.cyclops.integrateddynamics.core.network.NetworkItemStorage;

public final class CraftingHelpers {
    private static final Map<INetwork, CraftingNetwork> CRAFTING_NETWORKS = new WeakHashMap<>();
    private static int nextJobId;
    private static final IIdentifierGenerator GLOBAL_IDENTIFIER = () -> nextJobId++;

    private CraftingHelpers() {
    }

    public static Optional<ICraftingNetwork> getCraftingNetwork(INetwork network) {
        if (!(network instanceof Network idNetwork) || network.isKilled()) {
            return Optional.empty();
        }
        return Optional.of(CRAFTING_NETWORKS.computeIfAbsent(network, n -> new CraftingNetwork(idNetwork)));
    }

    public static INetwork getNetworkChecked(PartPos pos) {
        return NetworkHelpers.getNetwork(pos).orElseThrow(() -> new IllegalStateException("No network at " + pos));
    }

    /** How much of the instance the network's storage on that channel holds (items only). */
    public static <T, M> long getStorageInstanceQuantity(INetwork network, int channel, IngredientComponent<T, M> component,
                                                         T instance, M matchCondition) {
        // Non-item components always give 0 in this stub, unlike Integrated Crafting, which counts
        // stored fluids, energy and other ingredient components as well.
        if (component == IngredientComponents.ITEMSTACK && network instanceof Network idNetwork) {
            return idNetwork.getItemStorage(channel).count((ItemStack) instance, (Integer) matchCondition);
        }
        return 0L;
    }

    /** How much of the instance one craft of the recipe yields. */
    public static <T, M> long getOutputQuantityForRecipe(IRecipeDefinition recipe, IngredientComponent<T, M> component,
                                                         T instance, M matchCondition) {
        IIngredientMatcher<T, M> matcher = component.getMatcher();
        long quantity = 0;
        for (T output : recipe.getOutput().getInstances(component)) {
            if (matcher.matches(instance, output, matchCondition)) {
                quantity += matcher.getQuantity(output);
            }
        }
        return quantity;
    }

    public static IIdentifierGenerator getGlobalCraftingJobIdentifier() {
        return GLOBAL_IDENTIFIER;
    }

    public static Function<IngredientComponent<?, ?>, NetworkItemStorage> getNetworkStorageGetter(INetwork network, int channel,
                                                                                                 boolean scheduleCraftingJobs) {
        return component -> component == IngredientComponents.ITEMSTACK ? ((Network) network).getItemStorage(channel) : null;
    }

    /**
     * Plans the jobs that make the instance: the first recipe that yields it, enough crafts for its
     * quantity, and for each item input what storage lacks, crafted in turn when craftMissing.
     */
    public static <T, M> CraftingJob calculateCraftingJobs(INetwork network, int channel, IngredientComponent<T, M> component,
                                                           T instance, M matchCondition, boolean craftMissing,
                                                           IIdentifierGenerator identifierGenerator,
                                                           CraftingJobDependencyGraph craftingJobsGraph,
                                                           boolean collectMissingRecipes)
            throws UnknownCraftingRecipeException, RecursiveCraftingRecipeException {
        return calculate(network, channel, component, instance, matchCondition, craftMissing, identifierGenerator,
                craftingJobsGraph, collectMissingRecipes, new ArrayList<>(), new HashMap<>());
    }

    private static <T, M> CraftingJob calculate(INetwork network, int channel, IngredientComponent<T, M> component, T instance,
                                                M matchCondition, boolean craftMissing, IIdentifierGenerator ids,
                                                CraftingJobDependencyGraph graph, boolean collectMissing,
                                                List<IRecipeDefinition> parents, Map<ItemStack, Long> reserved)
            throws UnknownCraftingRecipeException, RecursiveCraftingRecipeException {
        IIngredientMatcher<T, M> matcher = component.getMatcher();
        long wanted = matcher.getQuantity(instance);
        IRecipeDefinition recipe = null;
        // Only the first recipe that yields the instance is tried here; if that recipe's inputs
        // can't be met, the plan fails and no other recipe is tried, whereas Integrated Crafting
        // falls back to its other recipes for the same output.
        for (IRecipeDefinition candidate : getCraftingNetwork(network).orElseThrow().getRecipeIndex(channel).getRecipes()) {
            if (getOutputQuantityForRecipe(candidate, component, instance, matchCondition) > 0) {
                recipe = candidate;
                break;
            }
        }
        IPrototypedIngredient<T, M> requested = new PrototypedIngredient<>(component, instance, matchCondition);
        if (recipe == null) {
            throw new UnknownCraftingRecipeException(requested, wanted, List.of());
        }
        if (parents.contains(recipe)) {
            List<IRecipeDefinition> stack = new ArrayList<>(parents);
            stack.add(recipe);
            throw new RecursiveCraftingRecipeException(stack);
        }
        long perCraft = getOutputQuantityForRecipe(recipe, component, instance, matchCondition);
        long crafts = (wanted + perCraft - 1) / perCraft;
        CraftingJob job = new CraftingJob(ids.getNext(), channel, recipe, crafts);
        List<IRecipeDefinition> chain = new ArrayList<>(parents);
        chain.add(recipe);
        List<UnknownCraftingRecipeException> missing = new ArrayList<>();
        Integer itemCondition = IngredientComponents.ITEMSTACK.getMatcher().getExactMatchNoQuantityCondition();
        // Only item inputs are planned in this stub, and only each slot's first alternative;
        // Integrated Crafting also plans non-item inputs and can fall back to other alternatives
        // for a slot.
        for (IPrototypedIngredientAlternatives<ItemStack, Integer> slot : recipe.getInputs(IngredientComponents.ITEMSTACK)) {
            IPrototypedIngredient<ItemStack, Integer> input = slot.getAlternatives().iterator().next();
            ItemStack prototype = input.getPrototype();
            long needed = prototype.getCount() * crafts;
            ItemStack key = prototype.copyWithCount(1);
            long used = reserved.entrySet().stream().filter(e -> ItemStack.isSameItemSameComponents(e.getKey(), key))
                    .mapToLong(Map.Entry::getValue).sum();
            long available = Math.max(0, getStorageInstanceQuantity(network, channel, IngredientComponents.ITEMSTACK, key, itemCondition) - used);
            long fromStorage = Math.min(available, needed);
            reserved.merge(key, fromStorage, Long::sum);
            long lacking = needed - fromStorage;
            if (lacking > 0) {
                try {
                    if (!craftMissing) {
                        throw new UnknownCraftingRecipeException(new PrototypedIngredient<>(IngredientComponents.ITEMSTACK, key, itemCondition),
                                lacking, List.of());
                    }
                    graph.addDependency(job, calculate(network, channel, IngredientComponents.ITEMSTACK, key.copyWithCount((int) lacking),
                            itemCondition, true, ids, graph, collectMissing, chain, reserved));
                } catch (UnknownCraftingRecipeException e) {
                    missing.add(e);
                    if (!collectMissing) {
                        break;
                    }
                }
            }
        }
        if (!missing.isEmpty()) {
            throw new UnknownCraftingRecipeException(requested, wanted, missing);
        }
        graph.addCraftingJob(job);
        return job;
    }

    /** Hands the planned jobs to the crafting network under the initiator; each needs an interface that holds its recipe. */
    public static void scheduleCraftingJobs(ICraftingNetwork craftingNetwork,
                                            Function<IngredientComponent<?, ?>, NetworkItemStorage> storageGetter,
                                            CraftingJobDependencyGraph craftingJobsGraph, boolean allowDistribution, UUID initiator)
            throws UnavailableCraftingInterfacesException {
        List<CraftingJob> unavailable = new ArrayList<>();
        for (CraftingJob job : craftingJobsGraph.getCraftingJobs()) {
            if (!craftingNetwork.getRecipeIndex(job.getChannel()).getRecipes().contains(job.getRecipe())) {
                unavailable.add(job);
            }
        }
        if (!unavailable.isEmpty()) {
            throw new UnavailableCraftingInterfacesException(unavailable);
        }
        for (CraftingJob job : craftingJobsGraph.getCraftingJobs()) {
            job.setInitiatorUuid(initiator.toString());
            craftingNetwork.scheduleCraftingJob(job);
        }
    }
}
