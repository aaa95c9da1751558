// Stand-in for Minecraft's Connection: what the server sends to one client.
package net.minecraft.network;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface Connection {
    /** Opens a menu of the given type on the client, built from the extra data. */
    void openScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data,
                    AbstractContainerMenu serverMenu);

    void closeScreen(int containerId);

    /** A packet: the task runs on the client thread when the client handles its packets. */
    void send(Runnable clientTask);
}
