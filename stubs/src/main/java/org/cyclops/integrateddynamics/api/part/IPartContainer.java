// Stand-in for Integrated Dynamics' IPartContainer: the parts on the sides of one cable.
package org.cyclops.integrateddynamics.api.part;

import java.util.Map;

import net.minecraft.core.Direction;

public interface IPartContainer {
    Map<Direction, IPartType<?, ?>> getParts();

    boolean hasPart(Direction side);

    IPartType<?, ?> getPart(Direction side);

    IPartState<?> getPartState(Direction side);
}
