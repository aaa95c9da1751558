// Stand-in for Integrated Dynamics' NetworkHelpers.
package org.cyclops.integrateddynamics.core.helper;

import java.util.Optional;

import net.minecraft.world.level.Level;

import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.part.CablePartContainer;

public final class NetworkHelpers {
    private NetworkHelpers() {
    }

    /** The network of the cable at that position. */
    public static Optional<INetwork> getNetwork(PartPos pos) {
        Level level = pos.getPos().getLevel(true);
        // Only finds stub cable block entities, where the mod asks the block for a network-carrier
        // capability.
        if (level != null && level.getBlockEntity(pos.getPos().getBlockPos()) instanceof CablePartContainer container) {
            return Optional.ofNullable(container.getNetwork());
        }
        return Optional.empty();
    }
}
