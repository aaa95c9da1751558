// Stand-in for Integrated Dynamics' PartHelpers: finding parts, reading them from packets, opening
// their menus, and placing or removing them as a player building the network would.
package org.cyclops.integrateddynamics.core.helper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.cyclops.cyclopscore.network.PacketCodec;
import org.cyclops.integrateddynamics.api.part.IPartContainer;
import org.cyclops.integrateddynamics.api.part.IPartState;
import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.api.part.PartTarget;
import org.cyclops.integrateddynamics.core.network.Network;
import org.cyclops.integrateddynamics.core.part.CablePartContainer;
import org.cyclops.integrateddynamics.core.part.PartTypeRegistry;

public final class PartHelpers {
    /**
     * A static counter that starts at zero each run and is never saved, unlike the mod, which
     * keeps part ids with the world.
     */
    private static int nextPartId;

    private PartHelpers() {
    }

    public static IPartContainer getPartContainerChecked(PartPos pos) {
        Level level = pos.getPos().getLevel(true);
        if (level == null || !(level.getBlockEntity(pos.getPos().getBlockPos()) instanceof IPartContainer container)) {
            throw new IllegalStateException("No part container at " + pos);
        }
        return container;
    }

    /** The part and state at that side, or null when there is none. */
    public static PartStateHolder<?, ?> getPart(PartPos pos) {
        Level level = pos.getPos().getLevel(true);
        if (level != null && level.getBlockEntity(pos.getPos().getBlockPos()) instanceof IPartContainer container
                && container.hasPart(pos.getSide())) {
            return new PartStateHolder<>(container.getPart(pos.getSide()), container.getPartState(pos.getSide()));
        }
        return null;
    }

    public static PartTarget readPartTarget(RegistryFriendlyByteBuf buffer) {
        return PartTarget.fromCenter(PacketCodec.read(buffer, PartPos.class));
    }

    public static IPartType<?, ?> readPart(RegistryFriendlyByteBuf buffer) {
        return PartTypeRegistry.getPartType(ResourceLocation.parse(buffer.readUtf()));
    }

    public static void openContainerPart(ServerPlayer player, PartPos pos, IPartType<?, ?> partType) {
        partType.getContainerProvider(pos).ifPresent(provider ->
                player.openMenu(provider, buffer -> partType.writeExtraGuiData(buffer, pos, player)));
    }

    /** Puts a part of this type, in its default state, on a side of the cable at pos. */
    public static <S extends IPartState<?>> S addPart(Level level, BlockPos pos, Direction side, IPartType<?, ?> partType) {
        if (!(level.getBlockEntity(pos) instanceof CablePartContainer container) || container.hasPart(side)) {
            throw new IllegalStateException("No free cable side at " + pos + " " + side);
        }
        @SuppressWarnings("unchecked")
        S state = (S) partType.createDefaultState();
        state.setId(nextPartId++);
        container.setPart(side, partType, state);
        Network.rebuild(level, pos);
        return state;
    }

    public static void removePart(Level level, BlockPos pos, Direction side) {
        if (level.getBlockEntity(pos) instanceof CablePartContainer container && container.hasPart(side)) {
            container.removePart(side);
            Network.rebuild(level, pos);
        }
    }

    public record PartStateHolder<P extends IPartType, S extends IPartState>(P part, S state) {
        public P getPart() {
            return part;
        }

        public S getState() {
            return state;
        }
    }
}
