// Stand-in for Cyclops Core's PacketCodec: writes and reads values by their class's registered codec.
package org.cyclops.cyclopscore.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class PacketCodec {
    private static final Map<Class<?>, StreamCodec<RegistryFriendlyByteBuf, ?>> CODECS = new LinkedHashMap<>();

    private PacketCodec() {
    }

    public static <T> void addCodedAction(Class<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        CODECS.put(type, codec);
    }

    @SuppressWarnings("unchecked")
    public static void write(RegistryFriendlyByteBuf buffer, Object value) {
        StreamCodec<RegistryFriendlyByteBuf, Object> codec = (StreamCodec<RegistryFriendlyByteBuf, Object>) codecFor(value.getClass());
        codec.encode(buffer, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T read(RegistryFriendlyByteBuf buffer, Class<T> type) {
        return ((StreamCodec<RegistryFriendlyByteBuf, T>) codecFor(type)).decode(buffer);
    }

    private static StreamCodec<RegistryFriendlyByteBuf, ?> codecFor(Class<?> type) {
        for (Map.Entry<Class<?>, StreamCodec<RegistryFriendlyByteBuf, ?>> entry : CODECS.entrySet()) {
            if (entry.getKey().isAssignableFrom(type)) {
                return entry.getValue();
            }
        }
        throw new IllegalArgumentException("No packet codec for " + type.getName());
    }
}
