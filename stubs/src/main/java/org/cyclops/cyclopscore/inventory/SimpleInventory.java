// Stand-in for Cyclops Core's SimpleInventory: a fixed-size container with a stack limit, dirty
// listeners and NBT persistence.
package org.cyclops.cyclopscore.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.persist.IDirtyMarkListener;

public class SimpleInventory implements Container {
    private final NonNullList<ItemStack> contents;
    private final int stackLimit;
    private final List<IDirtyMarkListener> dirtyMarkListeners = new ArrayList<>();

    public SimpleInventory(int size, int stackLimit) {
        this.contents = NonNullList.withSize(size, ItemStack.EMPTY);
        this.stackLimit = stackLimit;
    }

    public void addDirtyMarkListener(IDirtyMarkListener listener) {
        dirtyMarkListeners.add(listener);
    }

    public void removeDirtyMarkListener(IDirtyMarkListener listener) {
        dirtyMarkListeners.remove(listener);
    }

    @Override
    public int getContainerSize() {
        return contents.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < contents.size() ? contents.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= contents.size()) {
            return;
        }
        contents.set(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
        if (!stack.isEmpty() && stack.getCount() > getMaxStackSize()) {
            stack.setCount(getMaxStackSize());
        }
        setChanged();
    }

    @Override
    public int getMaxStackSize() {
        return stackLimit;
    }

    @Override
    public void setChanged() {
        for (IDirtyMarkListener listener : List.copyOf(dirtyMarkListeners)) {
            listener.onDirty();
        }
    }

    public void writeToNBT(HolderLookup.Provider provider, CompoundTag tag, String key) {
        List<CompoundTag> items = new ArrayList<>();
        for (int i = 0; i < contents.size(); i++) {
            if (!contents.get(i).isEmpty()) {
                CompoundTag item = contents.get(i).save(provider);
                item.putInt("Slot", i);
                items.add(item);
            }
        }
        tag.putList(key, items);
    }

    public void readFromNBT(HolderLookup.Provider provider, CompoundTag tag, String key) {
        for (int i = 0; i < contents.size(); i++) {
            contents.set(i, ItemStack.EMPTY);
        }
        for (CompoundTag item : tag.getList(key)) {
            int slot = item.getInt("Slot");
            if (slot >= 0 && slot < contents.size()) {
                contents.set(slot, ItemStack.parseOptional(provider, item));
            }
        }
    }
}
