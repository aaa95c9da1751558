// Stand-in for Cyclops Core's DimPos: a block position in a named dimension.
package org.cyclops.cyclopscore.datastructure;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public record DimPos(String dimension, BlockPos blockPos) {
    public static DimPos of(Level level, BlockPos pos) {
        return new DimPos(level.dimension(), pos);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    /** The server level of this dimension, or null when no server runs it. */
    public Level getLevel(boolean forceLoad) {
        MinecraftServer server = MinecraftServer.getInstance();
        return server == null ? null : server.getLevel(dimension);
    }
}
