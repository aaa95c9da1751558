// Stand-in for Minecraft's client: the client level and player, the open screen, the client tick,
// and the client end of the connection to the integrated server.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft extends BlockableEventLoop {
    /**
     * Fixed GUI size here; the game takes it from the window and its GUI scale.
     */
    public static final int WINDOW_WIDTH = 427;
    public static final int WINDOW_HEIGHT = 240;
    private static Minecraft instance;
    public final Font font = new Font();
    public final ClientLevel level;
    public final LocalPlayer player;
    public final MultiPlayerGameMode gameMode;
    /** The key mappings registered at load; the host presses them. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public Screen screen;
    private final TextureManager textureManager = new TextureManager();
    private final MinecraftServer server;

    public Minecraft(MinecraftServer server) {
        instance = this;
        this.server = server;
        this.level = new ClientLevel(server.overworld().dimension());
        this.player = new LocalPlayer(level);
        this.gameMode = new MultiPlayerGameMode(this);
        this.keyMappings.addAll(net.neoforged.fml.ModLoader.getKeyMappings());
        server.getPlayer().connection = new ClientConnection();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /**
     * Unlike the game, a null screen stays null here rather than becoming the title screen with no
     * level or the death screen for a dead player.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /** One client tick: packets are handled, the screen ticks, then the client tick event fires. */
    public void tick() {
        runAllTasks();
        executeBlocking(() -> {
            level.setGameTime(server.overworld().getGameTime());
            if (screen != null) {
                screen.tick();
            }
            // Only Post is fired here; NeoForge's client also fires ClientTickEvent.Pre before the
            // tick.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        });
    }

    private final class ClientConnection implements Connection {
        @Override
        public void openScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data,
                               AbstractContainerMenu serverMenu) {
            serverMenu.setSynchronizer(change -> execute(() -> {
                if (player.containerMenu != null && player.containerMenu.containerId == containerId) {
                    change.accept(player.containerMenu);
                }
            }));
            execute(() -> {
                AbstractContainerMenu menu = type.create(containerId, player.getInventory(), data);
                player.containerMenu = menu;
                setScreen(MenuScreens.create(type, menu, player.getInventory(), title));
            });
        }

        @Override
        public void closeScreen(int containerId) {
            execute(() -> {
                if (player.containerMenu != null && player.containerMenu.containerId == containerId) {
                    player.closeContainer();
                    setScreen(null);
                }
            });
        }

        @Override
        public void send(Runnable clientTask) {
            execute(clientTask);
        }
    }
}
