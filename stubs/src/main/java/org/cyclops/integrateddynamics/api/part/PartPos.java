// Stand-in for Integrated Dynamics' PartPos: one side of a block in a dimension.
package org.cyclops.integrateddynamics.api.part;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.cyclops.cyclopscore.datastructure.DimPos;

public record PartPos(DimPos pos, Direction side) {
    public static PartPos of(Level level, BlockPos pos, Direction side) {
        return new PartPos(DimPos.of(level, pos), side);
    }

    public DimPos getPos() {
        return pos;
    }

    public Direction getSide() {
        return side;
    }
}
