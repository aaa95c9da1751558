// Stand-in for Integrated Terminals' storage terminal part: its state keeps named inventories,
// saved with the part.
package org.cyclops.integratedterminals.part;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.core.part.PartStateEmpty;
import org.cyclops.integratedterminals.core.part.PartTypeTerminal;

public class PartTypeTerminalStorage extends PartTypeTerminal<PartTypeTerminalStorage, PartTypeTerminalStorage.State> {
    public PartTypeTerminalStorage(String name) {
        super(name);
    }

    @Override
    protected State constructDefaultState() {
        return new State();
    }

    public static class State extends PartStateEmpty<PartTypeTerminalStorage> {
        private static final String NBT_NAMED_INVENTORIES = "namedInventories";
        private final Map<String, NonNullList<ItemStack>> namedInventories = new LinkedHashMap<>();

        /** The inventory kept under that name, or null when none was set. */
        public NonNullList<ItemStack> getNamedInventory(String name, HolderLookup.Provider registries) {
            return namedInventories.get(name);
        }

        public void setNamedInventory(String name, NonNullList<ItemStack> inventory, HolderLookup.Provider registries) {
            NonNullList<ItemStack> copy = NonNullList.withSize(inventory.size(), ItemStack.EMPTY);
            for (int i = 0; i < inventory.size(); i++) {
                copy.set(i, inventory.get(i).copy());
            }
            namedInventories.put(name, copy);
            markDirty();
        }

        @Override
        public void writeToNBT(ValueDeseralizationContext context, CompoundTag tag) {
            super.writeToNBT(context, tag);
            CompoundTag inventories = new CompoundTag();
            namedInventories.forEach((name, stacks) -> {
                List<CompoundTag> items = new ArrayList<>();
                for (ItemStack stack : stacks) {
                    items.add(stack.isEmpty() ? new CompoundTag() : stack.save(context.holderLookupProvider()));
                }
                inventories.putList(name, items);
            });
            tag.put(NBT_NAMED_INVENTORIES, inventories);
        }

        @Override
        public void readFromNBT(ValueDeseralizationContext context, CompoundTag tag) {
            super.readFromNBT(context, tag);
            namedInventories.clear();
            CompoundTag inventories = tag.getCompound(NBT_NAMED_INVENTORIES);
            for (String name : inventories.getAllKeys()) {
                List<CompoundTag> items = inventories.getList(name);
                NonNullList<ItemStack> stacks = NonNullList.withSize(items.size(), ItemStack.EMPTY);
                for (int i = 0; i < items.size(); i++) {
                    stacks.set(i, ItemStack.parseOptional(context.holderLookupProvider(), items.get(i)));
                }
                namedInventories.put(name, stacks);
            }
        }
    }
}
