// Stand-in for Integrated Dynamics' cable block.
package org.cyclops.integrateddynamics.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.core.block.VoxelShapeComponents;
import org.cyclops.integrateddynamics.core.network.Network;
import org.cyclops.integrateddynamics.core.part.CablePartContainer;

public class BlockCable extends Block {
    /**
     * Ignores the state, pos and context arguments, unlike the mod, whose selected shape follows
     * the cable's connections and parts there.
     */
    public VoxelShapeComponents getSelectedShape(BlockState state, Level level, BlockPos pos, CollisionContext context) {
        return new VoxelShapeComponents(level);
    }

    /** Places a cable, as a player would, and joins it to the cables around it. */
    public static Network placeCable(Level level, BlockPos pos) {
        level.setBlockAndUpdate(pos, RegistryEntries.BLOCK_CABLE.get().defaultBlockState());
        level.setBlockEntity(new CablePartContainer(level, pos));
        return Network.rebuild(level, pos);
    }
}
