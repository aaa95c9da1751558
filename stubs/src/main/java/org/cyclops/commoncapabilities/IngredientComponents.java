// Stand-in for Common Capabilities' IngredientComponents: items, fluids and energy with their matchers.
package org.cyclops.commoncapabilities;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.cyclops.commoncapabilities.api.capability.itemhandler.ItemMatch;
import org.cyclops.commoncapabilities.api.ingredient.IIngredientMatcher;
import org.cyclops.commoncapabilities.api.ingredient.IngredientComponent;

public final class IngredientComponents {
    public static final IngredientComponent<ItemStack, Integer> ITEMSTACK = new IngredientComponent<>("minecraft:itemstack",
            new IIngredientMatcher<>() {
                @Override
                public Integer getExactMatchNoQuantityCondition() {
                    return ItemMatch.ITEM | ItemMatch.DATA;
                }

                @Override
                public boolean matches(ItemStack a, ItemStack b, Integer condition) {
                    return ((condition & ItemMatch.ITEM) == 0 || ItemStack.isSameItem(a, b))
                            && ((condition & ItemMatch.DATA) == 0 || ItemStack.isSameItemSameComponents(a, b))
                            && ((condition & ItemMatch.STACKSIZE) == 0 || a.getCount() == b.getCount());
                }

                @Override
                public long getQuantity(ItemStack instance) {
                    return instance.getCount();
                }

                @Override
                public ItemStack withQuantity(ItemStack instance, long quantity) {
                    return instance.copyWithCount(Math.toIntExact(quantity));
                }

                @Override
                public boolean isEmpty(ItemStack instance) {
                    return instance.isEmpty();
                }
            });

    public static final IngredientComponent<FluidStack, Integer> FLUIDSTACK = new IngredientComponent<>("minecraft:fluidstack",
            new IIngredientMatcher<>() {
                @Override
                public Integer getExactMatchNoQuantityCondition() {
                    return ItemMatch.ITEM | ItemMatch.DATA;
                }

                // Only the ITEM and STACKSIZE bits count here, so DATA, though part of the exact
                // condition, changes nothing, unlike Common Capabilities, whose fluid matcher also
                // compares components.
                @Override
                public boolean matches(FluidStack a, FluidStack b, Integer condition) {
                    return ((condition & ItemMatch.ITEM) == 0 || FluidStack.isSameFluidSameComponents(a, b))
                            && ((condition & ItemMatch.STACKSIZE) == 0 || a.getAmount() == b.getAmount());
                }

                @Override
                public long getQuantity(FluidStack instance) {
                    return instance.getAmount();
                }

                @Override
                public FluidStack withQuantity(FluidStack instance, long quantity) {
                    FluidStack copy = instance.copy();
                    copy.setAmount(Math.toIntExact(quantity));
                    return copy;
                }

                @Override
                public boolean isEmpty(FluidStack instance) {
                    return instance.isEmpty();
                }
            });

    public static final IngredientComponent<Long, Boolean> ENERGY = new IngredientComponent<>("minecraft:energy",
            new IIngredientMatcher<>() {
                @Override
                public Boolean getExactMatchNoQuantityCondition() {
                    return false;
                }

                @Override
                public boolean matches(Long a, Long b, Boolean exactQuantity) {
                    return !exactQuantity || a.equals(b);
                }

                @Override
                public long getQuantity(Long instance) {
                    return instance;
                }

                @Override
                public Long withQuantity(Long instance, long quantity) {
                    return quantity;
                }

                @Override
                public boolean isEmpty(Long instance) {
                    return instance == 0L;
                }
            });

    private IngredientComponents() {
    }
}
