// Stand-in for Integrated Dynamics' PartTarget: a part's own position and the block side it faces.
package org.cyclops.integrateddynamics.api.part;

import org.cyclops.cyclopscore.datastructure.DimPos;

public record PartTarget(PartPos center, PartPos target) {
    public static PartTarget fromCenter(PartPos center) {
        return new PartTarget(center, new PartPos(new DimPos(center.getPos().dimension(),
                center.getPos().getBlockPos().relative(center.getSide())), center.getSide().getOpposite()));
    }

    public PartPos getCenter() {
        return center;
    }

    public PartPos getTarget() {
        return target;
    }
}
