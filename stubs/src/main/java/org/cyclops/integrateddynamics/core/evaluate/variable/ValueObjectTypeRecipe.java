// Stand-in for Integrated Dynamics' recipe value type: recipe values and their NBT form.
package org.cyclops.integrateddynamics.core.evaluate.variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.cyclops.commoncapabilities.IngredientComponents;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IPrototypedIngredientAlternatives;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;
import org.cyclops.commoncapabilities.api.capability.recipehandler.PrototypedIngredientAlternativesList;
import org.cyclops.commoncapabilities.api.capability.recipehandler.RecipeDefinition;
import org.cyclops.commoncapabilities.api.ingredient.IPrototypedIngredient;
import org.cyclops.commoncapabilities.api.ingredient.IngredientComponent;
import org.cyclops.commoncapabilities.api.ingredient.MixedIngredients;
import org.cyclops.commoncapabilities.api.ingredient.PrototypedIngredient;
import org.cyclops.integrateddynamics.api.evaluate.variable.IValue;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;

public final class ValueObjectTypeRecipe {
    public static final ValueObjectTypeRecipe TYPE = new ValueObjectTypeRecipe();
    /**
     * Only items, fluids and energy are written and read, unlike the mod's recipe type, which
     * keeps every ingredient component a recipe holds.
     */
    private static final List<IngredientComponent<?, ?>> COMPONENTS =
            List.of(IngredientComponents.ITEMSTACK, IngredientComponents.FLUIDSTACK, IngredientComponents.ENERGY);

    private ValueObjectTypeRecipe() {
    }

    public String getTypeName() {
        return "recipe";
    }

    public CompoundTag serialize(ValueDeseralizationContext context, ValueRecipe value) {
        CompoundTag tag = new CompoundTag();
        value.getRawValue().ifPresent(recipe -> {
            for (IngredientComponent<?, ?> component : COMPONENTS) {
                List<CompoundTag> slots = new ArrayList<>();
                for (IPrototypedIngredientAlternatives<?, ?> slot : recipe.getInputs(component)) {
                    List<CompoundTag> alternatives = new ArrayList<>();
                    for (IPrototypedIngredient<?, ?> alternative : slot.getAlternatives()) {
                        CompoundTag entry = write(context, alternative.getPrototype());
                        entry.putValue("condition", alternative.getCondition());
                        alternatives.add(entry);
                    }
                    CompoundTag slotTag = new CompoundTag();
                    slotTag.putList("alternatives", alternatives);
                    slots.add(slotTag);
                }
                tag.putList("in:" + component.getName(), slots);
                List<CompoundTag> outputs = new ArrayList<>();
                for (Object instance : recipe.getOutput().getInstances(component)) {
                    outputs.add(write(context, instance));
                }
                tag.putList("out:" + component.getName(), outputs);
            }
        });
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ValueRecipe deserialize(ValueDeseralizationContext context, CompoundTag tag) {
        if (tag.getAllKeys().isEmpty()) {
            return ValueRecipe.of(null);
        }
        Map<IngredientComponent<?, ?>, List<? extends IPrototypedIngredientAlternatives<?, ?>>> inputs = new LinkedHashMap<>();
        Map<IngredientComponent<?, ?>, List<?>> outputs = new LinkedHashMap<>();
        for (IngredientComponent component : COMPONENTS) {
            List<IPrototypedIngredientAlternatives<?, ?>> slots = new ArrayList<>();
            for (CompoundTag slotTag : tag.getList("in:" + component.getName())) {
                List<IPrototypedIngredient> alternatives = new ArrayList<>();
                for (CompoundTag entry : slotTag.getList("alternatives")) {
                    alternatives.add(new PrototypedIngredient(component, read(context, component, entry), entry.getValue("condition")));
                }
                slots.add(new PrototypedIngredientAlternativesList(alternatives));
            }
            if (!slots.isEmpty()) {
                inputs.put(component, slots);
            }
            List<Object> instances = new ArrayList<>();
            for (CompoundTag entry : tag.getList("out:" + component.getName())) {
                instances.add(read(context, component, entry));
            }
            if (!instances.isEmpty()) {
                outputs.put(component, instances);
            }
        }
        return ValueRecipe.of(new RecipeDefinition(inputs, new MixedIngredients(outputs)));
    }

    private static CompoundTag write(ValueDeseralizationContext context, Object instance) {
        CompoundTag tag = new CompoundTag();
        if (instance instanceof ItemStack stack) {
            tag.put("value", stack.save(context.holderLookupProvider()));
        } else if (instance instanceof FluidStack fluid) {
            tag.put("value", fluid.save());
        } else {
            tag.putLong("value", (Long) instance);
        }
        return tag;
    }

    private static Object read(ValueDeseralizationContext context, IngredientComponent<?, ?> component, CompoundTag tag) {
        if (component == IngredientComponents.ITEMSTACK) {
            return ItemStack.parseOptional(context.holderLookupProvider(), tag.getCompound("value"));
        }
        if (component == IngredientComponents.FLUIDSTACK) {
            return FluidStack.parse(tag.getCompound("value"));
        }
        return tag.getLong("value");
    }

    public static final class ValueRecipe implements IValue {
        private final IRecipeDefinition recipe;

        private ValueRecipe(IRecipeDefinition recipe) {
            this.recipe = recipe;
        }

        public static ValueRecipe of(IRecipeDefinition recipe) {
            return new ValueRecipe(recipe);
        }

        public Optional<IRecipeDefinition> getRawValue() {
            return Optional.ofNullable(recipe);
        }
    }
}
