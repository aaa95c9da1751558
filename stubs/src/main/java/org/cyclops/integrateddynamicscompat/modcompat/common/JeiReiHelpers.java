// Stand-in for Integrated Dynamics compat's JeiReiHelpers: sets a logic programmer input slot from
// a recipe viewer, on the client menu and, through a packet, on the server menu.
package org.cyclops.integrateddynamicscompat.modcompat.common;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.cyclops.integrateddynamics.client.gui.container.ContainerScreenLogicProgrammerBase;
import org.cyclops.integrateddynamics.inventory.container.ContainerLogicProgrammerBase;
import org.cyclops.integrateddynamics.network.LogicProgrammerSlotPayload;

public final class JeiReiHelpers {
    private JeiReiHelpers() {
    }

    public static void setStackInSlot(ContainerScreenLogicProgrammerBase<?> gui, int slot, ItemStack stack) {
        ContainerLogicProgrammerBase menu = gui.getMenu();
        if (slot < 0 || slot >= menu.getTemporaryInputSlots().getContainerSize()) {
            return;
        }
        menu.getTemporaryInputSlots().setItem(slot, stack.copy());
        PacketDistributor.sendToServer(new LogicProgrammerSlotPayload(menu.containerId, slot, stack.copy()));
    }
}
