/*
 * Server and client menu for an advanced crafting interface part, showing 54 recipe variable slots
 * as two pages of 3x9, followed by the player inventory. On the server the part's State supplies
 * the recipe inventory, and broadcastChanges pushes each slot's validity and error message to the
 * client through value notifier IDs. On the client, where the state is absent, a placeholder
 * inventory of the same size is used and the slot status getters read the synced values. The
 * current page is one synced data slot changed by menu button clicks; slots on the other page
 * report inactive and refuse placing and taking.
 */
package com.dalrevel.integratedpatternterminal.menu;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;
import com.dalrevel.integratedpatternterminal.part.PartTypeAdvancedCraftingInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.helper.ValueNotifierHelpers;
import org.cyclops.cyclopscore.inventory.SimpleInventory;
import org.cyclops.cyclopscore.inventory.container.ContainerExtended;
import org.cyclops.integrateddynamics.api.part.IPartContainer;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integrateddynamics.core.inventory.container.slot.SlotVariable;

/**
 * Crafting Interface configuration menu with paged 3x9 recipe slots (54 total), own player inventory,
 * and validity/error markers on the GUI.
 */
public final class AdvancedCraftingInterfaceMenu extends ContainerExtended {
    public static final int COLUMNS = 9;
    public static final int VISIBLE_ROWS = 3;
    /**
     * 9 columns times 3 rows gives 27 slots per page; with PAGE_COUNT 2 there are 54 recipe slots,
     * at menu indexes 0 to 53.
     */
    public static final int PAGE_SIZE = COLUMNS * VISIBLE_ROWS;
    public static final int PAGE_COUNT = 2;
    /**
     * Button IDs sent through clickMenuButton to change page.
     */
    public static final int BUTTON_PREV_PAGE = 1;
    public static final int BUTTON_NEXT_PAGE = 2;

    public static final int RECIPE_X = 8;
    /**
     * Rows are 36 pixels apart, so each recipe slot row has space below it.
     */
    public static final int RECIPE_Y = 44;
    public static final int PLAYER_X = 8;
    public static final int PLAYER_Y = 158;

    private final PartPos partPos;
    private final SimpleInventory recipeInventory;
    /**
     * Empty on the client, which always passes null, and on the server when the part state cannot
     * be resolved.
     */
    private final Optional<PartTypeAdvancedCraftingInterface.State> state;
    /**
     * Value notifier IDs, one valid flag and one message per recipe slot, indexed by recipe slot.
     */
    private final List<Integer> readSlotValidIds = new ArrayList<>();
    private final List<Integer> readSlotErrorIds = new ArrayList<>();
    /**
     * Holds the current page index; addDataSlots syncs it from server to client.
     */
    private final SimpleContainerData pageData = new SimpleContainerData(1);

    /**
     * Client constructor. Reads the part target and then the part from the buffer, dropping the
     * part, so the buffer is read in the order the server wrote it.
     */
    public AdvancedCraftingInterfaceMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(id, playerInventory, readPartPos(extraData), null);
    }

    public AdvancedCraftingInterfaceMenu(int id, Inventory playerInventory, PartPos partPos) {
        this(id, playerInventory, partPos, resolveState(partPos));
    }

    private AdvancedCraftingInterfaceMenu(int id, Inventory playerInventory, PartPos partPos,
            PartTypeAdvancedCraftingInterface.State state) {
        super(IntegratedPatternTerminalMod.ADVANCED_CRAFTING_INTERFACE_MENU.get(), id, playerInventory);
        this.partPos = partPos;
        this.state = Optional.ofNullable(state);
        // Without a state, the client gets a placeholder inventory with 54 slots and a stack limit
        // of one.
        this.recipeInventory = state != null ? state.getInventoryVariables() : new SimpleInventory(PAGE_COUNT * PAGE_SIZE, 1);

        // Both pages share the same screen positions. For example, i = 30 gives page 1, page slot
        // 3, row 0, column 3, so x = 8 + 54 = 62 and y = 44, the same position as slot 3 on page
        // 0.
        for (int i = 0; i < PAGE_COUNT * PAGE_SIZE; i++) {
            int pageSlotIndex = i % PAGE_SIZE;
            int row = pageSlotIndex / COLUMNS;
            int col = pageSlotIndex % COLUMNS;
            int page = i / PAGE_SIZE;
            addSlot(new PageRecipeSlot(recipeInventory, i, RECIPE_X + (col * 18), RECIPE_Y + (row * 36), page));
        }

        addPlayerInventory(playerInventory, PLAYER_X, PLAYER_Y);
        addDataSlots(pageData);

        // IDs are allocated in the same order by the same constructor on both sides, so server and
        // client agree on which ID belongs to which slot.
        for (int i = 0; i < PAGE_COUNT * PAGE_SIZE; i++) {
            readSlotValidIds.add(getNextValueId());
            readSlotErrorIds.add(getNextValueId());
        }

        // The last player is recorded only on the server, and only when the part state resolved.
        if (state != null && !playerInventory.player.level().isClientSide) {
            state.setLastPlayer(playerInventory.player);
        }
    }

    /**
     * Any runtime failure, such as a missing container or a part state of another type, gives
     * null, so the menu then has no state.
     */
    private static PartTypeAdvancedCraftingInterface.State resolveState(PartPos partPos) {
        try {
            IPartContainer partContainer = PartHelpers.getPartContainerChecked(partPos);
            return (PartTypeAdvancedCraftingInterface.State) partContainer.getPartState(partPos.getSide());
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static PartPos readPartPos(RegistryFriendlyByteBuf extraData) {
        PartPos partPos = PartHelpers.readPartTarget(extraData).getCenter();
        PartHelpers.readPart(extraData);
        return partPos;
    }

    @Override
    protected int getSizeInventory() {
        return PAGE_COUNT * PAGE_SIZE;
    }

    public SimpleInventory getRecipeInventory() {
        return recipeInventory;
    }

    public PartPos getPartPos() {
        return partPos;
    }

    public int getCurrentPage() {
        // Clamps the synced value to 0 to PAGE_COUNT - 1, so an out-of-range value still maps to a
        // real page.
        return Math.max(0, Math.min(PAGE_COUNT - 1, pageData.get(0)));
    }

    private final class PageRecipeSlot extends SlotVariable {
        private final int slotPage;

        private PageRecipeSlot(SimpleInventory inventory, int inventoryIndex, int x, int y, int slotPage) {
            super(inventory, inventoryIndex, x, y);
            this.slotPage = slotPage;
        }

        @Override
        public boolean isActive() {
            return getCurrentPage() == slotPage;
        }

        @Override
        public boolean mayPlace(ItemStack itemStack) {
            // A slot on the hidden page can't take items, even by quick move, so shift-clicks fill
            // only the visible page.
            return isActive() && super.mayPlace(itemStack);
        }

        @Override
        public boolean mayPickup(Player player) {
            return isActive() && super.mayPickup(player);
        }
    }

    /**
     * Returns false for an index outside 0 to 53 instead of throwing.
     */
    public boolean isRecipeSlotValid(int slotIndex) {
        return slotIndex >= 0 && slotIndex < readSlotValidIds.size() && ValueNotifierHelpers.getValueBoolean(this, readSlotValidIds.get(slotIndex));
    }

    public Component getRecipeSlotMessage(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= readSlotErrorIds.size()) {
            return null;
        }
        return ValueNotifierHelpers.getValueTextComponent(this, readSlotErrorIds.get(slotIndex));
    }

    @Override
    public void broadcastChanges() {
        // On the server, every slot's validity and message are set before super.broadcastChanges,
        // so the new values go out in the same sync.
        if (!player.level().isClientSide) {
            state.ifPresent(s -> {
                for (int i = 0; i < PAGE_COUNT * PAGE_SIZE; i++) {
                    ValueNotifierHelpers.setValue(this, readSlotValidIds.get(i), s.isRecipeSlotValid(i));
                    ValueNotifierHelpers.setValue(this, readSlotErrorIds.get(i), s.getRecipeSlotUnlocalizedMessage(i));
                }
            });
        }
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server changes the page, and the data slot carries the change to the client.
        // Both sides return true so the click counts as handled.
        if (id == BUTTON_PREV_PAGE) {
            if (!player.level().isClientSide) {
                pageData.set(0, Math.max(0, getCurrentPage() - 1));
            }
            return true;
        }
        if (id == BUTTON_NEXT_PAGE) {
            if (!player.level().isClientSide) {
                pageData.set(0, Math.min(PAGE_COUNT - 1, getCurrentPage() + 1));
            }
            return true;
        }
        return super.clickMenuButton(player, id);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.slots.size()) {
            return ItemStack.EMPTY;
        }

        Slot slot = this.slots.get(slotIndex);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();
        // Recipe slots are indexes 0 to 53 and player slots 54 to 89; any other index moves
        // nothing.
        int recipeEnd = PAGE_COUNT * PAGE_SIZE;
        int playerStart = recipeEnd;
        int playerEnd = playerStart + 36;

        if (slotIndex < recipeEnd) {
            // Moves into the player inventory starting from its last slot, because of the reverse
            // flag.
            if (!this.moveItemStackTo(original, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (slotIndex >= playerStart && slotIndex < playerEnd) {
            // Goes through mayPlace, so only slots on the current page that accept the stack take
            // it.
            if (!this.moveItemStackTo(original, 0, recipeEnd, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }

        // The stack is moved in place, so an empty original means everything moved and the slot is
        // cleared.
        if (original.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open while the player is within 8 blocks (64 is 8 squared) of the centre
        // of the part's block.
        return player.distanceToSqr(
                partPos.getPos().getBlockPos().getX() + 0.5D,
                partPos.getPos().getBlockPos().getY() + 0.5D,
                partPos.getPos().getBlockPos().getZ() + 0.5D
        ) <= 64.0D;
    }
}
