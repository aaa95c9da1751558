// Stand-in for Minecraft's Container.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /**
     * A default body here, whereas the game's Container leaves removeItem abstract.
     */
    default ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.copy().split(amount);
        ItemStack rest = stack.copyWithCount(stack.getCount() - taken.getCount());
        setItem(slot, rest.isEmpty() ? ItemStack.EMPTY : rest);
        return taken;
    }

    default int getMaxStackSize() {
        return 99;
    }

    void setChanged();
}
