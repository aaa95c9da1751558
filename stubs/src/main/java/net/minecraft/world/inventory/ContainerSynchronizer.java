// Stand-in for Minecraft's ContainerSynchronizer: how a server menu reaches its client copy.
package net.minecraft.world.inventory;

import java.util.function.Consumer;

public interface ContainerSynchronizer {
    /** Runs the change on the client's menu with the same container id, as a packet would. */
    void send(Consumer<AbstractContainerMenu> onClientMenu);
}
