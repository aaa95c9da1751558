// Stand-in for Integrated Dynamics' packet that sets one input slot of the open logic programmer
// on the server, as the client's screen set it.
package org.cyclops.integrateddynamics.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.cyclops.integrateddynamics.inventory.container.ContainerLogicProgrammerBase;

public record LogicProgrammerSlotPayload(int containerId, int slot, ItemStack stack) implements CustomPacketPayload {
    public static final Type<LogicProgrammerSlotPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("integrateddynamics", "logic_programmer_slot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, LogicProgrammerSlotPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public LogicProgrammerSlotPayload decode(RegistryFriendlyByteBuf buffer) {
            return new LogicProgrammerSlotPayload(buffer.readVarInt(), buffer.readVarInt(), ItemStack.STREAM_CODEC.decode(buffer));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, LogicProgrammerSlotPayload payload) {
            buffer.writeVarInt(payload.containerId());
            buffer.writeVarInt(payload.slot());
            ItemStack.STREAM_CODEC.encode(buffer, payload.stack());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(LogicProgrammerSlotPayload payload, IPayloadContext context) {
        if (context.player().containerMenu instanceof ContainerLogicProgrammerBase menu && menu.containerId == payload.containerId()
                && payload.slot() >= 0 && payload.slot() < menu.getTemporaryInputSlots().getContainerSize()) {
            menu.getTemporaryInputSlots().setItem(payload.slot(), payload.stack());
            menu.broadcastChanges();
        }
    }
}
