// Stand-in for the Integrated Dynamics mod: its registries, part types, packet codecs and payload,
// and the ticking of networks with the server.
package org.cyclops.integrateddynamics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.cyclops.cyclopscore.datastructure.DimPos;
import org.cyclops.cyclopscore.init.RegistryManager;
import org.cyclops.cyclopscore.network.PacketCodec;
import org.cyclops.integrateddynamics.api.item.IVariableFacadeHandlerRegistry;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.item.VariableFacadeHandlerRegistry;
import org.cyclops.integrateddynamics.core.network.Network;
import org.cyclops.integrateddynamics.core.part.PartTypes;
import org.cyclops.integrateddynamics.network.LogicProgrammerSlotPayload;

@Mod("integrateddynamics")
public class IntegratedDynamics {
    public static IntegratedDynamics _instance;
    private final RegistryManager registryManager = new RegistryManager();

    public IntegratedDynamics(IEventBus modBus) {
        _instance = this;
        // Only this one registry is added here, while the mod registers many more, among them its
        // part type and aspect registries.
        registryManager.addRegistry(IVariableFacadeHandlerRegistry.class, new VariableFacadeHandlerRegistry());
        RegistryEntries.register(modBus);
        PartTypes.load();
        PacketCodec.addCodedAction(PartPos.class, new StreamCodec<>() {
            @Override
            public PartPos decode(RegistryFriendlyByteBuf buffer) {
                String dimension = buffer.readUtf();
                BlockPos pos = new BlockPos(buffer.readInt(), buffer.readInt(), buffer.readInt());
                return new PartPos(new DimPos(dimension, pos), Direction.values()[buffer.readByte()]);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, PartPos value) {
                buffer.writeUtf(value.getPos().dimension());
                buffer.writeInt(value.getPos().getBlockPos().getX());
                buffer.writeInt(value.getPos().getBlockPos().getY());
                buffer.writeInt(value.getPos().getBlockPos().getZ());
                buffer.writeByte(value.getSide().ordinal());
            }
        });
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(LogicProgrammerSlotPayload.TYPE, LogicProgrammerSlotPayload.STREAM_CODEC, LogicProgrammerSlotPayload::handle));
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> Network.tickAll(event.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> Network.unloadAll(event.getServer()));
    }

    public RegistryManager getRegistryManager() {
        return registryManager;
    }
}
