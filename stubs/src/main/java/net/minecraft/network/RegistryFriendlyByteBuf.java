// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that carries registry access.
package net.minecraft.network;

import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;

/**
 * Unlike the game's class, it takes no source buffer.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        super(Unpooled.buffer());
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
