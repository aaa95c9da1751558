// Stand-in for Integrated Dynamics' cable block entity: the parts on one cable and its network.
package org.cyclops.integrateddynamics.core.part;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.cyclops.integrateddynamics.api.part.IPartContainer;
import org.cyclops.integrateddynamics.api.part.IPartState;
import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.core.network.Network;

public class CablePartContainer extends BlockEntity implements IPartContainer {
    private final Map<Direction, IPartType<?, ?>> parts = new EnumMap<>(Direction.class);
    private final Map<Direction, IPartState<?>> states = new EnumMap<>(Direction.class);
    private Network network;

    public CablePartContainer(Level level, BlockPos pos) {
        super(level, pos);
    }

    @Override
    public Map<Direction, IPartType<?, ?>> getParts() {
        return Collections.unmodifiableMap(parts);
    }

    @Override
    public boolean hasPart(Direction side) {
        return parts.containsKey(side);
    }

    @Override
    public IPartType<?, ?> getPart(Direction side) {
        return parts.get(side);
    }

    @Override
    public IPartState<?> getPartState(Direction side) {
        IPartState<?> state = states.get(side);
        if (state == null) {
            throw new IllegalStateException("No part at side " + side + " of " + getBlockPos());
        }
        return state;
    }

    public void setPart(Direction side, IPartType<?, ?> part, IPartState<?> state) {
        parts.put(side, part);
        states.put(side, state);
    }

    public void removePart(Direction side) {
        parts.remove(side);
        states.remove(side);
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }
}
