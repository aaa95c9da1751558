// Stand-in for Integrated Dynamics' VoxelShapeComponents: the selectable pieces of a cable, here
// its part sides; a ray from the player picks the side that faces the player.
package org.cyclops.integrateddynamics.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.cyclops.integrateddynamics.api.part.IPartContainer;

public class VoxelShapeComponents {
    private final Level level;

    public VoxelShapeComponents(Level level) {
        this.level = level;
    }

    /** The part side the entity looks at, or null when no part is on that side. */
    public BlockRayTraceResultComponent rayTrace(BlockPos pos, Entity entity) {
        Direction facing = Direction.getNearest(entity.getX() - (pos.getX() + 0.5D),
                entity.getEyeY() - (pos.getY() + 0.5D), entity.getZ() - (pos.getZ() + 0.5D));
        if (level.getBlockEntity(pos) instanceof IPartContainer container && container.hasPart(facing)) {
            return new BlockRayTraceResultComponent(pos, () -> facing);
        }
        return null;
    }

    public interface IComponent {
        Direction getRaytraceDirection();
    }
}
