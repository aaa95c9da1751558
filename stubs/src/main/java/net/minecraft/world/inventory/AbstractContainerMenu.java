// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, clicks and the sync to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's class, clicks know only the PICKUP and QUICK_MOVE behaviour, and each change
 * goes to the synchronizer as a function applied to a menu rather than as slot and data update
 * calls.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<int[]> lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;
    private boolean sendAll;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    protected ContainerSynchronizer getSynchronizer() {
        return synchronizer;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** Drops all slots, for a menu that lays its slots out again. */
    protected void clearSlots() {
        slots.clear();
        lastSlots.clear();
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
        lastData.add(new int[data.getCount()]);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {
        // The game returns the carried stack with placeItemBackInInventory and drops what will not
        // fit; here add leaves any remainder in carried, which is then replaced by EMPTY.
        if (!carried.isEmpty()) {
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Sends the whole state, whatever was sent before, as when the menu is opened. */
    public void sendAllDataToRemote() {
        sendAll = true;
        broadcastChanges();
    }

    /** Sends what changed since the last call to the client copy of this menu. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (sendAll || !ItemStack.matches(lastSlots.get(i), current)) {
                ItemStack copy = current.copy();
                lastSlots.set(i, copy);
                int index = i;
                send(menu -> {
                    if (index < menu.slots.size()) {
                        menu.slots.get(index).set(copy.copy());
                    }
                });
            }
        }
        for (int d = 0; d < dataSlots.size(); d++) {
            ContainerData data = dataSlots.get(d);
            int[] last = lastData.get(d);
            for (int i = 0; i < data.getCount(); i++) {
                int value = data.get(i);
                if (sendAll || last[i] != value) {
                    last[i] = value;
                    int dataIndex = d;
                    int valueIndex = i;
                    // The game's packet carries a data value as a short.
                    send(menu -> menu.dataSlots.get(dataIndex).set(valueIndex, (short) value));
                }
            }
        }
        if (sendAll || !ItemStack.matches(lastCarried, carried)) {
            lastCarried = carried.copy();
            ItemStack copy = carried.copy();
            send(menu -> menu.setCarried(copy));
        }
        sendAll = false;
    }

    private void send(java.util.function.Consumer<AbstractContainerMenu> change) {
        if (synchronizer != null) {
            synchronizer.send(change);
        }
    }

    /** A click on a slot: PICKUP takes, places or swaps with the carried stack; QUICK_MOVE shift-clicks. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A click outside the slots does nothing here, whereas the game drops the carried stack
        // for slot -999.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) {
                return;
            }
            for (ItemStack moved = quickMoveStack(player, slotId);
                 !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved);
                 moved = quickMoveStack(player, slotId)) {
            }
            return;
        }
        // Every click type other than QUICK_MOVE lands here and acts as PICKUP; the game gives
        // SWAP, THROW, CLONE, PICKUP_ALL and QUICK_CRAFT their own handling.
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(amount);
                slot.setChanged();
            }
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty()) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.set(carried.split(amount));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - inSlot.getCount());
                if (amount > 0) {
                    slot.set(inSlot.copyWithCount(inSlot.getCount() + amount));
                    carried.shrink(amount);
                }
            } else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack taken = inSlot.copy();
                slot.set(carried);
                carried = taken;
            }
        }
        if (carried.isEmpty()) {
            carried = ItemStack.EMPTY;
        }
    }

    /** Moves the stack into slots start..end-1: first onto matching stacks, then into the first empty slot that takes it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack held = slot.getItem();
                if (!held.isEmpty() && ItemStack.isSameItemSameComponents(stack, held)) {
                    int total = held.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(held);
                    if (total <= max) {
                        stack.setCount(0);
                        held.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (held.getCount() < max) {
                        stack.shrink(max - held.getCount());
                        held.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int n = 0; n < end - start; n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
