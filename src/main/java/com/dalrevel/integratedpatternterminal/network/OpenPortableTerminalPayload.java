/*
 * Sends a one-byte request asking the server to open the sender's portable pattern terminal or
 * portable production controller. The byte is read back through kind(). handle then looks for a
 * matching portable item on the server player through PortableTerminalAccess.findPortable. It
 * shows an action-bar message when no item is found, and otherwise passes the stack to
 * PortableTerminalAccess.open, which runs the network and part checks and opens the menu.
 */
package com.dalrevel.integratedpatternterminal.network;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;
import com.dalrevel.integratedpatternterminal.item.ItemPortableTerminal;
import com.dalrevel.integratedpatternterminal.util.PortableTerminalAccess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenPortableTerminalPayload(byte kindId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenPortableTerminalPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath(IntegratedPatternTerminalMod.MODID, "open_portable_terminal")
    );

    /**
     * The payload is exactly one signed byte each way, and decode does not check it, so any byte
     * value can arrive and is left for kind() to interpret.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenPortableTerminalPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OpenPortableTerminalPayload decode(RegistryFriendlyByteBuf buffer) {
            return new OpenPortableTerminalPayload(buffer.readByte());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, OpenPortableTerminalPayload payload) {
            buffer.writeByte(payload.kindId());
        }
    };

    /**
     * The factories fix the wire values: 0 for pattern and 1 for production, matching the mapping
     * in kind().
     */
    public static OpenPortableTerminalPayload pattern() {
        return new OpenPortableTerminalPayload((byte) 0);
    }

    public static OpenPortableTerminalPayload production() {
        return new OpenPortableTerminalPayload((byte) 1);
    }

    public ItemPortableTerminal.Kind kind() {
        // Only 1 maps to PRODUCTION; every other byte, such as 0, 5 or -1, falls back to PATTERN.
        return kindId == 1 ? ItemPortableTerminal.Kind.PRODUCTION : ItemPortableTerminal.Kind.PATTERN;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenPortableTerminalPayload payload, IPayloadContext context) {
        // The lookup and menu opening below need a ServerPlayer, so a context with any other
        // player stops here and nothing happens.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        ItemPortableTerminal.Kind kind = payload.kind();
        ItemStack portable = PortableTerminalAccess.findPortable(player, kind);
        if (portable.isEmpty()) {
            // Passing true shows the message above the hotbar rather than in chat.
            player.displayClientMessage(Component.translatable(kind == ItemPortableTerminal.Kind.PATTERN
                    ? "message.integratedpatternterminal.portable.pattern_not_owned"
                    : "message.integratedpatternterminal.portable.production_not_owned"), true);
            return;
        }
        // The boolean result of open is dropped because open already reports its own failures to
        // the player.
        PortableTerminalAccess.open(player, portable, kind);
    }
}
