// Stand-in for Integrated Dynamics' BlockRayTraceResultComponent.
package org.cyclops.integrateddynamics.core.block;

import net.minecraft.core.BlockPos;

/**
 * Integrated Dynamics' class extends BlockHitResult; this record carries no hit location.
 */
public record BlockRayTraceResultComponent(BlockPos pos, VoxelShapeComponents.IComponent component) {
    public VoxelShapeComponents.IComponent getComponent() {
        return component;
    }
}
