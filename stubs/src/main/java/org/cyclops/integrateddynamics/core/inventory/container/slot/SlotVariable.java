// Stand-in for Integrated Dynamics' SlotVariable: takes variable cards only.
package org.cyclops.integrateddynamics.core.inventory.container.slot;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.cyclops.integrateddynamics.RegistryEntries;

public class SlotVariable extends Slot {
    public SlotVariable(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() == RegistryEntries.ITEM_VARIABLE.get();
    }
}
