// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer with the game's write/read helpers.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.nbt.CompoundTag;

/**
 * Wraps a netty ByteBuf rather than extending it as the game's class does, and its VarInt and
 * string readers skip the game's length limits, which throw on oversize input.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            result |= (b & 127) << shift;
            shift += 7;
        } while ((b & 128) != 0);
        return result;
    }

    public FriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        byte[] bytes = CompoundTag.write(tag);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public CompoundTag readNbt() {
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        return CompoundTag.read(bytes);
    }

    public int readableBytes() {
        return source.readableBytes();
    }
}
