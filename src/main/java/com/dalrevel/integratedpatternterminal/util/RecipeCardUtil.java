/*
 * Reads a recipe out of an Integrated Dynamics variable card and extracts item stacks from the
 * recipe. readRecipe turns the card into a variable facade through the handler registry. It then
 * loads the facade into a recipe logic-programmer element and returns the recipe when the loaded
 * value is one. The other methods take that recipe definition and return copies of its first
 * output, all of its item outputs, or one representative stack per item input group. They return
 * empty stacks or empty lists rather than null when there is nothing to return.
 */
package com.dalrevel.integratedpatternterminal.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.cyclops.commoncapabilities.IngredientComponents;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IPrototypedIngredientAlternatives;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;
import org.cyclops.commoncapabilities.api.ingredient.IPrototypedIngredient;
import org.cyclops.integrateddynamics.IntegratedDynamics;
import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.item.IVariableFacade;
import org.cyclops.integrateddynamics.api.item.IVariableFacadeHandlerRegistry;
import org.cyclops.integrateddynamics.core.evaluate.variable.ValueObjectTypeRecipe;
import org.cyclops.integrateddynamics.core.logicprogrammer.ValueTypeRecipeLPElement;

public final class RecipeCardUtil {

    private RecipeCardUtil() {
    }

    public static Optional<IRecipeDefinition> readRecipe(ItemStack stack, Level level) {
        // Only the variable card item is accepted; a null stack, an empty stack or any other item
        // returns empty immediately.
        if (stack == null || stack.isEmpty() || stack.getItem() != RegistryEntries.ITEM_VARIABLE.get()) {
            return Optional.empty();
        }
        try {
            IVariableFacadeHandlerRegistry registry =
                    IntegratedDynamics._instance.getRegistryManager().getRegistry(IVariableFacadeHandlerRegistry.class);
            // The facade is deserialized from the stack's data, using the level as context; a null
            // facade means the card holds nothing readable.
            IVariableFacade facade = registry.handle(ValueDeseralizationContext.of(level), stack);
            if (facade == null) {
                return Optional.empty();
            }
            ValueTypeRecipeLPElement element = new ValueTypeRecipeLPElement();
            // isFor rejects facades that this recipe element does not handle, so only recipe-typed
            // cards go on to loadElement.
            if (!element.isFor(facade)) {
                return Optional.empty();
            }
            element.loadElement(facade);
            // Any loaded value that is not a recipe value gives an empty result.
            if (element.getValue() instanceof ValueObjectTypeRecipe.ValueRecipe valueRecipe) {
                return valueRecipe.getRawValue();
            }
            return Optional.empty();
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Returns a copy of the first non-empty item output, so callers can change it freely. For
     * outputs [empty, 2 iron, 1 gold], the result is a copy of the 2 iron stack.
     */
    public static ItemStack getPrimaryItemOutput(IRecipeDefinition recipe) {
        if (recipe == null) {
            return ItemStack.EMPTY;
        }
        List<ItemStack> outputs = recipe.getOutput().getInstances(IngredientComponents.ITEMSTACK);
        if (outputs == null) {
            return ItemStack.EMPTY;
        }
        for (ItemStack stack : outputs) {
            if (stack != null && !stack.isEmpty()) {
                return stack.copy();
            }
        }
        return ItemStack.EMPTY;
    }

    public static List<ItemStack> getItemOutputs(IRecipeDefinition recipe) {
        if (recipe == null) {
            // In the empty cases the returned list is immutable, so callers must not add to the
            // result. Otherwise they get a fresh mutable list of copies.
            return Collections.emptyList();
        }
        List<ItemStack> output = recipe.getOutput().getInstances(IngredientComponents.ITEMSTACK);
        if (output == null || output.isEmpty()) {
            return Collections.emptyList();
        }
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack stack : output) {
            if (stack != null && !stack.isEmpty()) {
                copy.add(stack.copy());
            }
        }
        return copy;
    }

    public static List<ItemStack> getRepresentativeItemInputs(IRecipeDefinition recipe) {
        // A recipe without an item input component returns an empty list even if it has other
        // kinds of inputs.
        if (recipe == null || !recipe.getInputComponents().contains(IngredientComponents.ITEMSTACK)) {
            return Collections.emptyList();
        }
        List<ItemStack> inputs = new ArrayList<>();
        List<IPrototypedIngredientAlternatives<ItemStack, Integer>> alternatives =
                recipe.getInputs(IngredientComponents.ITEMSTACK);
        if (alternatives == null) {
            return inputs;
        }
        for (IPrototypedIngredientAlternatives<ItemStack, Integer> group : alternatives) {
            // Null or empty groups are skipped, so the list can be shorter than the number of
            // inputs and does not line up with input positions. For groups [{plank or log}, {},
            // {stick}], the result is [plank, stick].
            if (group == null || group.getAlternatives().isEmpty()) {
                continue;
            }
            // Only the first alternative of each group is used, in the order the recipe supplies
            // them.
            IPrototypedIngredient<ItemStack, Integer> first = group.getAlternatives().iterator().next();
            ItemStack prototype = first.getPrototype();
            if (prototype != null && !prototype.isEmpty()) {
                inputs.add(prototype.copy());
            }
        }
        return inputs;
    }
}
