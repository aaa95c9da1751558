// Stand-in for Integrated Crafting's crafting interface part: recipe cards whose recipes the
// crafting network can run. Every state method reads the cards through getInventoryVariables().
package org.cyclops.integratedcrafting.part;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;
import org.cyclops.cyclopscore.inventory.SimpleInventory;
import org.cyclops.integrateddynamics.IntegratedDynamics;
import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.item.IVariableFacade;
import org.cyclops.integrateddynamics.api.item.IVariableFacadeHandlerRegistry;
import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.network.IPartNetwork;
import org.cyclops.integrateddynamics.api.part.PartTarget;
import org.cyclops.integrateddynamics.core.evaluate.variable.ValueObjectTypeRecipe;
import org.cyclops.integrateddynamics.core.item.ValueTypeVariableFacade;
import org.cyclops.integrateddynamics.core.part.PartStateEmpty;
import org.cyclops.integrateddynamics.core.part.PartTypeBase;

public class PartTypeInterfaceCrafting extends PartTypeBase<PartTypeInterfaceCrafting, PartTypeInterfaceCrafting.State> {
    public PartTypeInterfaceCrafting(String name) {
        super(name);
    }

    @Override
    protected State constructDefaultState() {
        return new State();
    }

    @Override
    public void onNetworkAddition(INetwork network, IPartNetwork partNetwork, PartTarget target, State state) {
        // Only records the level used to read the cards; Integrated Crafting's part also registers
        // itself and its recipes with the network's crafting network when it joins.
        state.level = target.getCenter().getPos().getLevel(true);
    }

    public static class State extends PartStateEmpty<PartTypeInterfaceCrafting> {
        private static final String NBT_VARIABLES = "variables";
        private final SimpleInventory inventoryVariables = new SimpleInventory(9, 1);
        private Level level;
        private Player lastPlayer;
        /** Recipes read from the cards, kept while the same card stays in its slot. */
        private final java.util.Map<Integer, ReadCard> readCards = new java.util.HashMap<>();

        public SimpleInventory getInventoryVariables() {
            return inventoryVariables;
        }

        public void setLastPlayer(Player player) {
            this.lastPlayer = player;
        }

        private ValueDeseralizationContext context() {
            return new ValueDeseralizationContext(level != null ? level.registryAccess() : RegistryAccess.EMPTY);
        }

        /** The recipe on the card in that slot, if the card holds one. */
        public Optional<IRecipeDefinition> getRecipe(int slot) {
            ItemStack card = getInventoryVariables().getItem(slot);
            ReadCard read = readCards.get(slot);
            if (read == null || read.card() != card) {
                read = new ReadCard(card, readRecipe(card));
                readCards.put(slot, read);
            }
            return read.recipe();
        }

        private Optional<IRecipeDefinition> readRecipe(ItemStack card) {
            if (card.isEmpty() || card.getItem() != RegistryEntries.ITEM_VARIABLE.get()) {
                return Optional.empty();
            }
            IVariableFacade facade = IntegratedDynamics._instance.getRegistryManager()
                    .getRegistry(IVariableFacadeHandlerRegistry.class).handle(context(), card);
            // Only a recipe stored as a constant value on the card is read here; Integrated
            // Crafting's part evaluates the card's variable in its network, so cards that point at
            // other variables can yield recipes too.
            if (facade instanceof ValueTypeVariableFacade valueFacade
                    && valueFacade.getValue() instanceof ValueObjectTypeRecipe.ValueRecipe recipe) {
                return recipe.getRawValue();
            }
            return Optional.empty();
        }

        public boolean isRecipeSlotValid(int slot) {
            return getRecipe(slot).isPresent();
        }

        /** Why the card in that slot gives no recipe, or null for an empty slot or a valid card. */
        public Component getRecipeSlotUnlocalizedMessage(int slot) {
            ItemStack card = getInventoryVariables().getItem(slot);
            if (card.isEmpty() || isRecipeSlotValid(slot)) {
                return null;
            }
            if (card.getItem() != RegistryEntries.ITEM_VARIABLE.get()) {
                return Component.translatable("gui.integratedcrafting.partinterface.slot.message.not_variable");
            }
            return Component.translatable("gui.integratedcrafting.partinterface.slot.message.no_recipe");
        }

        public List<IRecipeDefinition> getRecipes() {
            List<IRecipeDefinition> recipes = new ArrayList<>();
            for (int i = 0; i < getInventoryVariables().getContainerSize(); i++) {
                getRecipe(i).ifPresent(recipes::add);
            }
            return recipes;
        }

        private record ReadCard(ItemStack card, Optional<IRecipeDefinition> recipe) {
        }

        @Override
        public void writeToNBT(ValueDeseralizationContext context, CompoundTag tag) {
            super.writeToNBT(context, tag);
            inventoryVariables.writeToNBT(context.holderLookupProvider(), tag, NBT_VARIABLES);
        }

        @Override
        public void readFromNBT(ValueDeseralizationContext context, CompoundTag tag) {
            super.readFromNBT(context, tag);
            inventoryVariables.readFromNBT(context.holderLookupProvider(), tag, NBT_VARIABLES);
        }
    }
}
