// Stand-in for NeoForge's ItemCapability: a named capability with a provider per item.
package net.neoforged.neoforge.capabilities;

import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
    private final String name;
    /**
     * One provider serves every item here, where NeoForge keeps providers registered per item.
     */
    private final BiFunction<ItemStack, C, T> provider;

    public ItemCapability(String name, BiFunction<ItemStack, C, T> provider) {
        this.name = name;
        this.provider = provider;
    }

    public String name() {
        return name;
    }

    public T getCapability(ItemStack stack, C context) {
        return stack.isEmpty() ? null : provider.apply(stack, context);
    }
}
