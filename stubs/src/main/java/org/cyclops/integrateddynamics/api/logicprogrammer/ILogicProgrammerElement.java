// Stand-in for Integrated Dynamics' ILogicProgrammerElement.
package org.cyclops.integrateddynamics.api.logicprogrammer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface ILogicProgrammerElement {
    int getSlotCount();

    int getSlotX(int slotId);

    int getSlotY(int slotId);

    boolean isItemValidForSlot(int slotId, ItemStack itemStack);

    void onInputSlotUpdated(int slotId, ItemStack itemStack);

    /** Null when the element can be written, else what is wrong. */
    Component validate();

    ItemStack writeElement(Player player, ItemStack itemStack);
}
