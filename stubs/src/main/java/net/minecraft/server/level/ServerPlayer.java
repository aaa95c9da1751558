// Stand-in for Minecraft's ServerPlayer: opens menus and mirrors its inventory to the client.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's ServerPlayer, it has no inventory menu: a closed menu is null here, and tick
 * mirrors the inventory slot by slot instead.
 */
public class ServerPlayer extends Player {
    public Connection connection;
    private int containerCounter;
    private final ItemStack[] sentInventory = new ItemStack[getInventory().getContainerSize()];

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        super.displayClientMessage(message, actionBar);
        if (connection != null) {
            connection.send(() -> net.minecraft.client.Minecraft.getInstance().player.displayClientMessage(message, actionBar));
        }
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) {
            if (provider.shouldTriggerClientSideContainerClosingOnOpen()) {
                closeContainer();
            } else {
                containerMenu.removed(this);
                containerMenu = null;
            }
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(level().registryAccess());
        extraData.accept(buffer);
        containerMenu = menu;
        connection.openScreen(menu.getType(), menu.containerId, provider.getDisplayName(), buffer, menu);
        menu.sendAllDataToRemote();
        return OptionalInt.of(menu.containerId);
    }

    @Override
    public void closeContainer() {
        if (containerMenu != null && connection != null) {
            connection.closeScreen(containerMenu.containerId);
        }
        super.closeContainer();
    }

    /** One server tick of this player: the open menu is checked and synced, and the inventory mirrored. */
    public void tick() {
        // In the game containerMenu is never null, since closing falls back to the inventory menu.
        if (containerMenu != null) {
            if (!containerMenu.stillValid(this)) {
                closeContainer();
            } else {
                containerMenu.broadcastChanges();
            }
        }
        for (int i = 0; i < sentInventory.length; i++) {
            ItemStack current = getInventory().getItem(i);
            if (sentInventory[i] == null || !ItemStack.matches(sentInventory[i], current)) {
                ItemStack copy = current.copy();
                sentInventory[i] = copy;
                int slot = i;
                connection.send(() -> net.minecraft.client.Minecraft.getInstance().player.getInventory().setItem(slot, copy.copy()));
            }
        }
    }
}
