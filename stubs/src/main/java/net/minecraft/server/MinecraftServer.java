// Stand-in for Minecraft's (integrated) server: the server levels, the player and the server tick.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer extends BlockableEventLoop {
    public static final String OVERWORLD = "minecraft:overworld";
    private static MinecraftServer instance;
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerPlayer player;

    public MinecraftServer() {
        instance = this;
        ServerLevel overworld = new ServerLevel(OVERWORLD);
        levels.put(OVERWORLD, overworld);
        player = new ServerPlayer(overworld);
    }

    public static MinecraftServer getInstance() {
        return instance;
    }

    public ServerLevel overworld() {
        return levels.get(OVERWORLD);
    }

    public ServerLevel getLevel(String dimension) {
        return levels.get(dimension);
    }

    public java.util.Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** Stops the server: ServerStoppingEvent lets the game unload what the levels hold. */
    public void stop() {
        executeBlocking(() -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppingEvent(this)));
        instance = null;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** One game tick: time advances, tick listeners (networks) run, then the player's menu is checked and synced. */
    public void tickServer() {
        executeBlocking(() -> {
            runAllTasks();
            levels.values().forEach(level -> level.setGameTime(level.getGameTime() + 1));
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
            player.tick();
        });
    }
}
