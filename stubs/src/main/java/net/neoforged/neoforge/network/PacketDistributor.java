// Stand-in for NeoForge's PacketDistributor: a client payload is encoded with its registered codec,
// decoded on the integrated server and handed to its handler there.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.toServer().get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        deliver(registration, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
                                                                CustomPacketPayload payload) {
        // Delivers only to the integrated server, so with none running the server is null and the
        // next line throws, where NeoForge sends over the client's connection.
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(server.overworld().registryAccess());
        ((StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec()).encode(buffer, (T) payload);
        server.executeBlocking(() -> {
            T decoded = ((StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec()).decode(buffer);
            IPayloadContext context = new IPayloadContext() {
                @Override
                public Player player() {
                    return server.getPlayer();
                }
            };
            registration.handler().handle(decoded, context);
        });
    }
}
