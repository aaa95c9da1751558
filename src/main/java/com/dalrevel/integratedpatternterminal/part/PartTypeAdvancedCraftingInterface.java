/*
 * A crafting-interface part type that gives each part a larger 54-slot variable inventory and its
 * own menu. constructDefaultState supplies the nested State, which registers itself as a
 * dirty-mark listener on that inventory. The State saves and loads the inventory under its own NBT
 * key next to the parent's data. getContainerProvider builds an AdvancedCraftingInterfaceMenu for
 * the part position. writeExtraGuiData writes that position and then the part's unique name, so
 * whatever reads the extra data must consume them in that order.
 */
package com.dalrevel.integratedpatternterminal.part;

import com.dalrevel.integratedpatternterminal.menu.AdvancedCraftingInterfaceMenu;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.inventory.SimpleInventory;
import org.cyclops.cyclopscore.network.PacketCodec;
import org.cyclops.integratedcrafting.part.PartTypeInterfaceCrafting;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.part.PartPos;

public final class PartTypeAdvancedCraftingInterface extends PartTypeInterfaceCrafting {

    /**
     * Used both as the inventory size in State and as the number shown in the tooltip, so changing
     * it changes both together.
     */
    public static final int RECIPE_CAPACITY = 54;

    public PartTypeAdvancedCraftingInterface(String name) {
        super(name);
    }

    @Override
    protected State constructDefaultState() {
        // Each new part gets this subclass State, which is what carries the 54-slot inventory
        // returned by getInventoryVariables.
        return new State();
    }

    @Override
    public Optional<MenuProvider> getContainerProvider(PartPos pos) {
        return Optional.of(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("gui.integratedpatternterminal.advanced_crafting_interface");
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                // The menu is built only from the part position; the player argument is not passed
                // on.
                return new AdvancedCraftingInterfaceMenu(containerId, inventory, pos);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return false;
            }
        });
    }

    @Override
    public void writeExtraGuiData(RegistryFriendlyByteBuf buffer, PartPos pos, ServerPlayer player) {
        // The position is written first and the unique name second, and the client-side reader has
        // to use the same order.
        PacketCodec.write(buffer, pos);
        buffer.writeUtf(getUniqueName().toString());
    }

    @Override
    public void loadTooltip(ItemStack itemStack, List<Component> lines) {
        super.loadTooltip(itemStack, lines);
        // RECIPE_CAPACITY is passed as the translation argument, so the tooltip shows 54.
        lines.add(Component.translatable("tooltip.integratedpatternterminal.advanced_capacity", RECIPE_CAPACITY)
                .withStyle(ChatFormatting.AQUA));
        lines.add(Component.translatable("tooltip.integratedpatternterminal.addon")
                .withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("tooltip.integratedpatternterminal.author")
                .withStyle(ChatFormatting.GRAY));
    }

    public static final class State extends PartTypeInterfaceCrafting.State {
        private static final String NBT_ADVANCED_VARIABLES = "ipt_advanced_variables";

        /**
         * There are 54 slots, and the second constructor argument limits each slot to a single
         * item.
         */
        private final SimpleInventory advancedInventory = new SimpleInventory(RECIPE_CAPACITY, 1);

        public State() {
            // Registering the state as listener means any change to the inventory marks the part
            // state dirty, so the change is persisted.
            advancedInventory.addDirtyMarkListener(this);
        }

        public SimpleInventory getInventoryVariables() {
            return advancedInventory;
        }

        @Override
        public void writeToNBT(ValueDeseralizationContext context, CompoundTag tag) {
            // The parent's data is written first. The inventory goes under a separate key so it
            // does not overwrite the parent's entries in the same tag.
            super.writeToNBT(context, tag);
            advancedInventory.writeToNBT(context.holderLookupProvider(), tag, NBT_ADVANCED_VARIABLES);
        }

        @Override
        public void readFromNBT(ValueDeseralizationContext context, CompoundTag tag) {
            super.readFromNBT(context, tag);
            // The inventory is read under the same key it was written with, so renaming
            // NBT_ADVANCED_VARIABLES would leave previously saved contents unread.
            advancedInventory.readFromNBT(context.holderLookupProvider(), tag, NBT_ADVANCED_VARIABLES);
        }
    }
}
