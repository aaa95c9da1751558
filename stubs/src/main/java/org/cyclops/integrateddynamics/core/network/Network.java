// Stand-in for Integrated Dynamics' Network: the parts on a group of connected cables, ticked by the
// server, with the item storage they reach. Built again whenever a cable or part of it changes.
package org.cyclops.integrateddynamics.core.network;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.network.INetworkElement;
import org.cyclops.integrateddynamics.api.network.IPartNetwork;
import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.api.part.PartTarget;
import org.cyclops.integrateddynamics.core.part.CablePartContainer;

public class Network implements INetwork, IPartNetwork {
    private final Level level;
    private final Set<INetworkElement> elements = new LinkedHashSet<>();
    private final Map<Integer, NetworkItemStorage> storages = new HashMap<>();
    private boolean killed;

    private Network(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Set<INetworkElement> getElements() {
        return Collections.unmodifiableSet(elements);
    }

    @Override
    public boolean isKilled() {
        return killed;
    }

    public NetworkItemStorage getItemStorage(int channel) {
        return storages.computeIfAbsent(channel, c -> new NetworkItemStorage());
    }

    /** Forms the network of all cables connected to the one at pos, replacing the networks they had. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Network rebuild(Level level, BlockPos pos) {
        Network network = new Network(level);
        Set<BlockPos> seen = new LinkedHashSet<>();
        Deque<BlockPos> open = new ArrayDeque<>(List.of(pos));
        while (!open.isEmpty()) {
            BlockPos at = open.poll();
            if (seen.add(at) && level.getBlockEntity(at) instanceof CablePartContainer container) {
                Network old = container.getNetwork();
                if (old != null && !old.killed) {
                    old.kill();
                    old.storages.forEach((channel, storage) -> storage.getContents().forEach(network.getItemStorage(channel)::add));
                }
                container.setNetwork(network);
                for (Map.Entry<Direction, IPartType<?, ?>> part : container.getParts().entrySet()) {
                    PartTarget target = PartTarget.fromCenter(PartPos.of(level, at, part.getKey()));
                    network.elements.add(new PartNetworkElement((IPartType) part.getValue(), target, container));
                }
                for (Direction direction : Direction.values()) {
                    open.add(at.relative(direction));
                }
            }
        }
        for (INetworkElement element : network.elements) {
            ((PartNetworkElement<?, ?>) element).onAddition(network);
        }
        return network;
    }

    public void kill() {
        killed = true;
        for (INetworkElement element : elements) {
            ((PartNetworkElement<?, ?>) element).onRemoval(this);
        }
    }

    public void update() {
        for (INetworkElement element : List.copyOf(elements)) {
            if (!killed) {
                ((PartNetworkElement<?, ?>) element).update(this);
            }
        }
    }

    private static Set<Network> networksOf(MinecraftServer server) {
        Set<Network> networks = new LinkedHashSet<>();
        for (Level level : server.getAllLevels()) {
            for (BlockEntity blockEntity : level.getBlockEntities()) {
                if (blockEntity instanceof CablePartContainer container && container.getNetwork() != null
                        && !container.getNetwork().killed) {
                    networks.add(container.getNetwork());
                }
            }
        }
        return networks;
    }

    public static void tickAll(MinecraftServer server) {
        networksOf(server).forEach(Network::update);
    }

    public static void unloadAll(MinecraftServer server) {
        networksOf(server).forEach(Network::kill);
    }
}
