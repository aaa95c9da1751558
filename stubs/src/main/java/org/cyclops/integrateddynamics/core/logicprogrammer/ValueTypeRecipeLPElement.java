// Stand-in for Integrated Dynamics' recipe element of the logic programmer: a grid of 9 item inputs,
// 3 fluid inputs, 3 item outputs and 3 fluid outputs (fluids as filled containers) and two energy
// amounts, that becomes a recipe value written onto a variable card.
package org.cyclops.integrateddynamics.core.logicprogrammer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

import org.cyclops.commoncapabilities.IngredientComponents;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IPrototypedIngredientAlternatives;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;
import org.cyclops.commoncapabilities.api.capability.recipehandler.PrototypedIngredientAlternativesList;
import org.cyclops.commoncapabilities.api.capability.recipehandler.RecipeDefinition;
import org.cyclops.commoncapabilities.api.ingredient.IPrototypedIngredient;
import org.cyclops.commoncapabilities.api.ingredient.IngredientComponent;
import org.cyclops.commoncapabilities.api.ingredient.MixedIngredients;
import org.cyclops.commoncapabilities.api.ingredient.PrototypedIngredient;
import org.cyclops.integrateddynamics.IntegratedDynamics;
import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.evaluate.variable.IValue;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.item.IVariableFacade;
import org.cyclops.integrateddynamics.api.item.IVariableFacadeHandlerRegistry;
import org.cyclops.integrateddynamics.api.logicprogrammer.ILogicProgrammerElement;
import org.cyclops.integrateddynamics.client.gui.container.ContainerScreenLogicProgrammerBase;
import org.cyclops.integrateddynamics.core.client.gui.subgui.ISubGuiBox;
import org.cyclops.integrateddynamics.core.evaluate.variable.ValueObjectTypeRecipe;
import org.cyclops.integrateddynamics.core.item.ValueTypeVariableFacade;
import org.cyclops.integrateddynamics.core.item.VariableFacadeHandlerRegistry;
import org.cyclops.integrateddynamics.inventory.container.ContainerLogicProgrammerBase;

public class ValueTypeRecipeLPElement implements ILogicProgrammerElement {
    public static final int ITEM_INPUTS = 9;
    public static final int FLUID_INPUTS = 3;
    public static final int ITEM_OUTPUTS = 3;
    public static final int FLUID_OUTPUTS = 3;
    private static final int FIRST_FLUID_INPUT = ITEM_INPUTS;
    private static final int FIRST_ITEM_OUTPUT = FIRST_FLUID_INPUT + FLUID_INPUTS;
    private static final int FIRST_FLUID_OUTPUT = FIRST_ITEM_OUTPUT + ITEM_OUTPUTS;
    private static final int SLOTS = FIRST_FLUID_OUTPUT + FLUID_OUTPUTS;

    private final ItemStack[] grid = new ItemStack[SLOTS];
    private String inputEnergy = "0";
    private String outputEnergy = "0";

    public ValueTypeRecipeLPElement() {
        Arrays.fill(grid, ItemStack.EMPTY);
    }

    @Override
    public int getSlotCount() {
        return SLOTS;
    }

    /** Item inputs 3x3, then a column each of fluid inputs, item outputs and fluid outputs. */
    @Override
    public int getSlotX(int slotId) {
        if (slotId < FIRST_FLUID_INPUT) {
            return (slotId % 3) * 18;
        }
        return slotId < FIRST_ITEM_OUTPUT ? 58 : slotId < FIRST_FLUID_OUTPUT ? 96 : 114;
    }

    @Override
    public int getSlotY(int slotId) {
        return slotId < FIRST_FLUID_INPUT ? (slotId / 3) * 18 : ((slotId - FIRST_FLUID_INPUT) % 3) * 18;
    }

    private static boolean isFluidSlot(int slotId) {
        return (slotId >= FIRST_FLUID_INPUT && slotId < FIRST_ITEM_OUTPUT) || slotId >= FIRST_FLUID_OUTPUT;
    }

    @Override
    public boolean isItemValidForSlot(int slotId, ItemStack itemStack) {
        if (slotId < 0 || slotId >= SLOTS || itemStack.isEmpty()) {
            return false;
        }
        return !isFluidSlot(slotId) || !fluidOf(itemStack).isEmpty();
    }

    @Override
    public void onInputSlotUpdated(int slotId, ItemStack itemStack) {
        if (slotId >= 0 && slotId < SLOTS) {
            grid[slotId] = itemStack.copy();
        }
    }

    public void setInputEnergy(String inputEnergy) {
        this.inputEnergy = inputEnergy;
    }

    public void setOutputEnergy(String outputEnergy) {
        this.outputEnergy = outputEnergy;
    }

    public String getInputEnergy() {
        return inputEnergy;
    }

    public String getOutputEnergy() {
        return outputEnergy;
    }

    /** Fills the menu's input slots with these ingredients; fluids go in as filled buckets. */
    public void setRecipeGrid(ContainerLogicProgrammerBase container, List<ItemStack> itemInputs, List<FluidStack> fluidInputs,
                              List<ItemStack> itemOutputs, List<FluidStack> fluidOutputs) {
        ItemStack[] stacks = new ItemStack[SLOTS];
        Arrays.fill(stacks, ItemStack.EMPTY);
        for (int i = 0; i < Math.min(ITEM_INPUTS, itemInputs.size()); i++) {
            stacks[i] = itemInputs.get(i).copy();
        }
        for (int i = 0; i < Math.min(FLUID_INPUTS, fluidInputs.size()); i++) {
            stacks[FIRST_FLUID_INPUT + i] = bucketOf(fluidInputs.get(i));
        }
        for (int i = 0; i < Math.min(ITEM_OUTPUTS, itemOutputs.size()); i++) {
            stacks[FIRST_ITEM_OUTPUT + i] = itemOutputs.get(i).copy();
        }
        for (int i = 0; i < Math.min(FLUID_OUTPUTS, fluidOutputs.size()); i++) {
            stacks[FIRST_FLUID_OUTPUT + i] = bucketOf(fluidOutputs.get(i));
        }
        for (int i = 0; i < SLOTS; i++) {
            grid[i] = stacks[i].copy();
            container.getTemporaryInputSlots().setItem(i, stacks[i]);
        }
    }

    @Override
    public Component validate() {
        long in;
        long out;
        try {
            in = Long.parseLong(inputEnergy.trim());
            out = Long.parseLong(outputEnergy.trim());
        } catch (NumberFormatException e) {
            return Component.translatable("gui.integrateddynamics.recipe.error.energy");
        }
        boolean hasInput = in > 0;
        boolean hasOutput = out > 0;
        for (int i = 0; i < SLOTS; i++) {
            if (!grid[i].isEmpty()) {
                if (i < FIRST_ITEM_OUTPUT) {
                    hasInput = true;
                } else {
                    hasOutput = true;
                }
            }
        }
        if (!hasInput) {
            return Component.translatable("gui.integrateddynamics.recipe.error.no_input");
        }
        return hasOutput ? null : Component.translatable("gui.integrateddynamics.recipe.error.no_output");
    }

    public IValue getValue() {
        return ValueObjectTypeRecipe.ValueRecipe.of(validate() == null ? buildRecipe() : null);
    }

    private IRecipeDefinition buildRecipe() {
        Map<IngredientComponent<?, ?>, List<? extends IPrototypedIngredientAlternatives<?, ?>>> inputs = new LinkedHashMap<>();
        Map<IngredientComponent<?, ?>, List<?>> outputs = new LinkedHashMap<>();
        List<IPrototypedIngredientAlternatives<ItemStack, Integer>> itemInputs = new ArrayList<>();
        List<IPrototypedIngredientAlternatives<FluidStack, Integer>> fluidInputs = new ArrayList<>();
        List<ItemStack> itemOutputs = new ArrayList<>();
        List<FluidStack> fluidOutputs = new ArrayList<>();
        for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = grid[i];
            if (stack.isEmpty()) {
                continue;
            }
            if (i < FIRST_FLUID_INPUT) {
                itemInputs.add(single(IngredientComponents.ITEMSTACK, stack.copy()));
            } else if (i < FIRST_ITEM_OUTPUT) {
                fluidInputs.add(single(IngredientComponents.FLUIDSTACK, fluidOf(stack)));
            } else if (i < FIRST_FLUID_OUTPUT) {
                itemOutputs.add(stack.copy());
            } else {
                fluidOutputs.add(fluidOf(stack));
            }
        }
        long in = Long.parseLong(inputEnergy.trim());
        long out = Long.parseLong(outputEnergy.trim());
        putIfAny(inputs, IngredientComponents.ITEMSTACK, itemInputs);
        putIfAny(inputs, IngredientComponents.FLUIDSTACK, fluidInputs);
        putIfAny(inputs, IngredientComponents.ENERGY, in > 0 ? List.of(single(IngredientComponents.ENERGY, in)) : List.of());
        putIfAny(outputs, IngredientComponents.ITEMSTACK, itemOutputs);
        putIfAny(outputs, IngredientComponents.FLUIDSTACK, fluidOutputs);
        putIfAny(outputs, IngredientComponents.ENERGY, out > 0 ? List.of(out) : List.of());
        return new RecipeDefinition(inputs, new MixedIngredients(outputs));
    }

    private static <V> void putIfAny(Map<IngredientComponent<?, ?>, V> map, IngredientComponent<?, ?> component, V list) {
        if (!((List<?>) list).isEmpty()) {
            map.put(component, list);
        }
    }

    /**
     * Every input matches its prototype with the exact no-quantity condition; Integrated Dynamics'
     * recipe element lets each input slot choose how it matches, such as by tag.
     */
    private static <T, M> IPrototypedIngredientAlternatives<T, M> single(IngredientComponent<T, M> component, T prototype) {
        return new PrototypedIngredientAlternativesList<>(List.of(
                new PrototypedIngredient<>(component, prototype, component.getMatcher().getExactMatchNoQuantityCondition())));
    }

    private static FluidStack fluidOf(ItemStack stack) {
        IFluidHandlerItem handler = stack.getCapability(Capabilities.FluidHandler.ITEM);
        return handler == null || handler.getTanks() == 0 ? FluidStack.EMPTY : handler.getFluidInTank(0);
    }

    private static ItemStack bucketOf(FluidStack fluid) {
        IFluidHandlerItem handler = new ItemStack(Items.BUCKET).getCapability(Capabilities.FluidHandler.ITEM);
        FluidStack bucketful = fluid.copy();
        bucketful.setAmount(Math.max(bucketful.getAmount(), 1000));
        return handler.fill(bucketful, IFluidHandler.FluidAction.EXECUTE) > 0 ? handler.getContainer() : ItemStack.EMPTY;
    }

    /** A copy of the blank card with this element's recipe on it, or empty for anything but a variable card. */
    @Override
    public ItemStack writeElement(Player player, ItemStack itemStack) {
        if (itemStack.isEmpty() || itemStack.getItem() != RegistryEntries.ITEM_VARIABLE.get()) {
            return ItemStack.EMPTY;
        }
        VariableFacadeHandlerRegistry registry = (VariableFacadeHandlerRegistry) IntegratedDynamics._instance
                .getRegistryManager().getRegistry(IVariableFacadeHandlerRegistry.class);
        ValueTypeVariableFacade facade = new ValueTypeVariableFacade(registry.getNextFacadeId(), getValue());
        return registry.writeVariableFacadeItem(ValueDeseralizationContext.of(player.level()), itemStack, facade);
    }

    public boolean isFor(IVariableFacade facade) {
        return facade instanceof ValueTypeVariableFacade valueFacade
                && valueFacade.getValue() instanceof ValueObjectTypeRecipe.ValueRecipe recipe && recipe.getRawValue().isPresent();
    }

    /** Takes the card's recipe into the grid and the energy amounts. */
    public void loadElement(IVariableFacade facade) {
        IRecipeDefinition recipe = ((ValueObjectTypeRecipe.ValueRecipe) ((ValueTypeVariableFacade) facade).getValue())
                .getRawValue().orElseThrow();
        Arrays.fill(grid, ItemStack.EMPTY);
        fillFromInputs(recipe, IngredientComponents.ITEMSTACK, 0, ITEM_INPUTS, ItemStack::copy);
        fillFromInputs(recipe, IngredientComponents.FLUIDSTACK, FIRST_FLUID_INPUT, FLUID_INPUTS, ValueTypeRecipeLPElement::bucketOf);
        List<ItemStack> itemOutputs = recipe.getOutput().getInstances(IngredientComponents.ITEMSTACK);
        for (int i = 0; i < Math.min(ITEM_OUTPUTS, itemOutputs.size()); i++) {
            grid[FIRST_ITEM_OUTPUT + i] = itemOutputs.get(i).copy();
        }
        List<FluidStack> fluidOutputs = recipe.getOutput().getInstances(IngredientComponents.FLUIDSTACK);
        for (int i = 0; i < Math.min(FLUID_OUTPUTS, fluidOutputs.size()); i++) {
            grid[FIRST_FLUID_OUTPUT + i] = bucketOf(fluidOutputs.get(i));
        }
        List<IPrototypedIngredientAlternatives<Long, Boolean>> energyIn = recipe.getInputs(IngredientComponents.ENERGY);
        inputEnergy = energyIn.isEmpty() ? "0" : String.valueOf(energyIn.get(0).getAlternatives().iterator().next().getPrototype());
        List<Long> energyOut = recipe.getOutput().getInstances(IngredientComponents.ENERGY);
        outputEnergy = energyOut.isEmpty() ? "0" : String.valueOf(energyOut.get(0));
    }

    private <T, M> void fillFromInputs(IRecipeDefinition recipe, IngredientComponent<T, M> component, int first, int count,
                                       java.util.function.Function<T, ItemStack> toStack) {
        List<IPrototypedIngredientAlternatives<T, M>> inputs = recipe.getInputs(component);
        for (int i = 0; i < Math.min(count, inputs.size()); i++) {
            IPrototypedIngredient<T, M> first1 = inputs.get(i).getAlternatives().iterator().next();
            grid[first + i] = toStack.apply(first1.getPrototype());
        }
    }

    public void setValueInContainer(ContainerLogicProgrammerBase container) {
        for (int i = 0; i < SLOTS; i++) {
            container.getTemporaryInputSlots().setItem(i, grid[i].copy());
        }
    }

    public void setValueInGui(ISubGuiBox subGui) {
        if (subGui instanceof RenderPattern pattern) {
            pattern.setEnergy(inputEnergy, outputEnergy);
        }
    }

    public ISubGuiBox createSubGui(int baseX, int baseY, int maxWidth, int maxHeight,
                                   ContainerScreenLogicProgrammerBase<?> gui, ContainerLogicProgrammerBase container) {
        return new RenderPattern(this, baseX, baseY, maxWidth, maxHeight, gui, container);
    }
}
