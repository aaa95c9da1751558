// Stand-in for Cyclops Core's ContainerExtended: a menu with the player inventory helper and
// numbered values that are synced to the client menu.
package org.cyclops.cyclopscore.inventory.container;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class ContainerExtended extends AbstractContainerMenu {
    protected final Player player;
    private final Inventory playerInventory;
    private int nextValueId;
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, Object> sentValues = new HashMap<>();

    protected ContainerExtended(MenuType<?> type, int id, Inventory playerInventory) {
        super(type, id);
        this.playerInventory = playerInventory;
        this.player = playerInventory.player;
    }

    protected abstract int getSizeInventory();

    public Inventory getPlayerIInventory() {
        return playerInventory;
    }

    public int getNextValueId() {
        return nextValueId++;
    }

    /** The main inventory's 27 slots at y, the hotbar 58 pixels lower. */
    protected void addPlayerInventory(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    /**
     * Values are plain Java objects here, copied to the client menu through the synchronizer in
     * broadcastChanges; Cyclops Core keeps them as NBT tags.
     */
    public void setValue(int id, Object value) {
        values.put(id, value);
    }

    public Object getValue(int id) {
        return values.get(id);
    }

    @Override
    public void sendAllDataToRemote() {
        sentValues.clear();
        super.sendAllDataToRemote();
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        for (Map.Entry<Integer, Object> entry : values.entrySet()) {
            if (!sentValues.containsKey(entry.getKey()) || !Objects.equals(sentValues.get(entry.getKey()), entry.getValue())) {
                sentValues.put(entry.getKey(), entry.getValue());
                int id = entry.getKey();
                Object value = entry.getValue();
                if (getSynchronizer() != null) {
                    getSynchronizer().send(menu -> ((ContainerExtended) menu).setValue(id, value));
                }
            }
        }
    }

    /** Shift-click: container slots go to the player inventory, player slots to the container. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int size = getSizeInventory();
        boolean moved = index < size ? moveItemStackTo(stack, size, slots.size(), true) : moveItemStackTo(stack, 0, size, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }

    /** Valid while the player who opened it is the one looking at it. */
    @Override
    public boolean stillValid(Player player) {
        return player == this.player;
    }
}
