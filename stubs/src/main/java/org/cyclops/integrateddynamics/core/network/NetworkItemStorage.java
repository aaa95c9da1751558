// Stand-in for the item storage a network reaches (what its storage parts would expose): stacks
// that can be added, counted and taken.
package org.cyclops.integrateddynamics.core.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.cyclops.commoncapabilities.IngredientComponents;

public class NetworkItemStorage {
    private final List<ItemStack> contents = new ArrayList<>();

    public List<ItemStack> getContents() {
        return contents;
    }

    public void add(ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        for (ItemStack held : contents) {
            if (ItemStack.isSameItemSameComponents(held, stack)) {
                held.grow(stack.getCount());
                return;
            }
        }
        contents.add(stack.copy());
    }

    public long count(ItemStack prototype, int matchCondition) {
        long total = 0;
        for (ItemStack held : contents) {
            if (IngredientComponents.ITEMSTACK.getMatcher().matches(held, prototype, matchCondition)) {
                total += held.getCount();
            }
        }
        return total;
    }

    /** Takes up to amount of the matching items; returns how many were taken. */
    public long remove(ItemStack prototype, int matchCondition, long amount) {
        long taken = 0;
        for (ItemStack held : contents) {
            if (taken < amount && IngredientComponents.ITEMSTACK.getMatcher().matches(held, prototype, matchCondition)) {
                int now = (int) Math.min(held.getCount(), amount - taken);
                held.shrink(now);
                taken += now;
            }
        }
        contents.removeIf(ItemStack::isEmpty);
        return taken;
    }
}
