// Stand-in for Integrated Dynamics' RegistryEntries: the cable block, the variable card and the
// data components this addon reads.
package org.cyclops.integrateddynamics;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.cyclops.integrateddynamics.block.BlockCable;
import org.cyclops.integrateddynamics.item.ItemVariable;

public final class RegistryEntries {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "integrateddynamics");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "integrateddynamics");
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "integrateddynamics");

    public static final DeferredHolder<Block, BlockCable> BLOCK_CABLE = BLOCKS.register("cable", BlockCable::new);
    public static final DeferredHolder<Item, ItemVariable> ITEM_VARIABLE =
            ITEMS.register("variable", () -> new ItemVariable(new Item.Properties()));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DATACOMPONENT_OMNIDIRECTIONAL_GROUP =
            COMPONENTS.register("omnidirectional_group", () -> new DataComponentType<>("integrateddynamics:omnidirectional_group"));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> DATACOMPONENT_VARIABLE_FACADE =
            COMPONENTS.register("variable_facade", () -> new DataComponentType<>("integrateddynamics:variable_facade"));

    private RegistryEntries() {
    }

    static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        COMPONENTS.register(modBus);
    }
}
