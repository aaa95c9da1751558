// Stand-in for Integrated Dynamics' logic programmer menu: the active element's input slots (a
// temporary inventory) between the menu's own slots and the player inventory.
package org.cyclops.integrateddynamics.inventory.container;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.inventory.SimpleInventory;
import org.cyclops.cyclopscore.inventory.container.ContainerExtended;
import org.cyclops.cyclopscore.persist.IDirtyMarkListener;
import org.cyclops.integrateddynamics.api.logicprogrammer.ILogicProgrammerElement;
import org.cyclops.integrateddynamics.client.gui.container.ContainerScreenLogicProgrammerBase;

public abstract class ContainerLogicProgrammerBase extends ContainerExtended implements IDirtyMarkListener {
    private ILogicProgrammerElement activeElement;
    private SimpleInventory temporaryInputSlots = new SimpleInventory(0, 64);
    private Component lastError;
    private ContainerScreenLogicProgrammerBase<?> gui;

    protected ContainerLogicProgrammerBase(MenuType<?> type, int id, Inventory playerInventory) {
        super(type, id, playerInventory);
        initializeSlotsPre();
        initializeSlotsPost();
    }

    protected void initializeSlotsPre() {
        // Menus with slots of their own ahead of the element's add them here.
    }

    protected void initializeSlotsPost() {
        addPlayerInventory(getPlayerIInventory(), 8, 140);
    }

    public ILogicProgrammerElement getActiveElement() {
        return activeElement;
    }

    /** Makes the element active and lays out all slots again: own slots, the element's, the player's. */
    public void setActiveElement(ILogicProgrammerElement element, int baseX, int baseY) {
        this.activeElement = element;
        this.lastError = null;
        this.temporaryInputSlots = new SimpleInventory(element == null ? 0 : element.getSlotCount(), 64);
        this.temporaryInputSlots.addDirtyMarkListener(this);
        clearSlots();
        initializeSlotsPre();
        for (int i = 0; element != null && i < element.getSlotCount(); i++) {
            int slotId = i;
            addSlot(new Slot(temporaryInputSlots, i, baseX + element.getSlotX(i), baseY + element.getSlotY(i)) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return element.isItemValidForSlot(slotId, stack);
                }
            });
        }
        initializeSlotsPost();
    }

    public SimpleInventory getTemporaryInputSlots() {
        return temporaryInputSlots;
    }

    /** The element reads its input slots again, and what keeps it from being written is kept. */
    @Override
    public void onDirty() {
        if (activeElement != null) {
            for (int i = 0; i < temporaryInputSlots.getContainerSize(); i++) {
                activeElement.onInputSlotUpdated(i, temporaryInputSlots.getItem(i));
            }
            lastError = activeElement.validate();
        }
    }

    public boolean canWriteActiveElement() {
        if (activeElement == null) {
            return false;
        }
        lastError = activeElement.validate();
        return lastError == null;
    }

    public Component getLastError() {
        return lastError;
    }

    public void setGui(ContainerScreenLogicProgrammerBase<?> gui) {
        this.gui = gui;
    }

    public ContainerScreenLogicProgrammerBase<?> getGui() {
        return gui;
    }

    @Override
    protected int getSizeInventory() {
        return temporaryInputSlots.getContainerSize();
    }
}
