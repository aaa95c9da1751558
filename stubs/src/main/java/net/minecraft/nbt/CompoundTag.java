// Stand-in for Minecraft's CompoundTag: named values (int, long, string, arrays, nested tags and
// lists of tags), with deep equality through its binary form, which packets carry.
package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Serializable {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLongArray(String key, long[] value) {
        values.put(key, value.clone());
    }

    public void putByteArray(String key, byte[] value) {
        values.put(key, value.clone());
    }

    public void put(String key, CompoundTag value) {
        values.put(key, value);
    }

    public void putList(String key, List<CompoundTag> value) {
        values.put(key, new ArrayList<>(value));
    }

    /** Keeps a component value of one of the kinds this tag holds (int, long, boolean, string, tag). */
    public void putValue(String key, Object value) {
        values.put(key, value instanceof CompoundTag t ? t.copy() : value);
    }

    public Object getValue(String key) {
        Object value = values.get(key);
        return value instanceof CompoundTag t ? t.copy() : value;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public int getInt(String key) {
        // Only a stored int reads back here and a long gives 0, while Minecraft's getInt converts
        // any stored number.
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Long l ? l : 0L;
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public long[] getLongArray(String key) {
        return values.get(key) instanceof long[] a ? a.clone() : new long[0];
    }

    public byte[] getByteArray(String key) {
        return values.get(key) instanceof byte[] a ? a.clone() : new byte[0];
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    @SuppressWarnings("unchecked")
    public List<CompoundTag> getList(String key) {
        return values.get(key) instanceof List<?> l ? new ArrayList<>((List<CompoundTag>) l) : new ArrayList<>();
    }

    public CompoundTag copy() {
        return read(write(this));
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares serialized bytes, so the same entries put in a different order are
        // unequal here, while Minecraft compares the maps and ignores order.
        return o instanceof CompoundTag other && Arrays.equals(write(this), write(other));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(write(this));
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        values.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':')
                .append(v instanceof long[] a ? Arrays.toString(a) : v instanceof byte[] a ? Arrays.toString(a) : v));
        return b.append('}').toString();
    }

    public static byte[] write(CompoundTag tag) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // These bytes come from Java object serialization, not the NBT binary format of
        // Minecraft's NbtIo, so neither can read data the other wrote.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(tag.values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static CompoundTag read(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            CompoundTag tag = new CompoundTag();
            tag.values.putAll((Map<String, Object>) in.readObject());
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
