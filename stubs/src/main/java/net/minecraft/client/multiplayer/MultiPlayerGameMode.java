// Stand-in for Minecraft's MultiPlayerGameMode: menu clicks sent from the client to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        // Minecraft sends a button-click packet to the server, while this class calls the server
        // player's menu directly.
        server.executeBlocking(() -> {
            ServerPlayer player = server.getPlayer();
            AbstractContainerMenu menu = player.containerMenu;
            if (menu != null && menu.containerId == containerId && menu.clickMenuButton(player, buttonId)) {
                menu.broadcastChanges();
            }
        });
    }

    /** The click is applied to the client's menu at once, then to the server's, which syncs back. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu clientMenu = player.containerMenu;
        if (clientMenu == null || clientMenu.containerId != containerId) {
            return;
        }
        clientMenu.clicked(slotId, button, clickType, player);
        MinecraftServer server = minecraft.getSingleplayerServer();
        server.executeBlocking(() -> {
            ServerPlayer serverPlayer = server.getPlayer();
            AbstractContainerMenu menu = serverPlayer.containerMenu;
            if (menu != null && menu.containerId == containerId) {
                menu.clicked(slotId, button, clickType, serverPlayer);
                menu.broadcastChanges();
            }
        });
    }
}
