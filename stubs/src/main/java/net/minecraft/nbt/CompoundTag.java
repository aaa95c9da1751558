// Stand-in for Minecraft's CompoundTag: named values (int, long, string, arrays, nested tags and
// lists of tags), with deep equality and a binary form for packets.
package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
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
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Long l ? l : 0L;
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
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
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            tag.writeTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static CompoundTag read(byte[] data) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            return readFrom(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeUTF(e.getKey());
            Object v = e.getValue();
            if (v instanceof Integer i) {
                out.writeByte(1);
                out.writeInt(i);
            } else if (v instanceof Long l) {
                out.writeByte(2);
                out.writeLong(l);
            } else if (v instanceof Boolean b) {
                out.writeByte(3);
                out.writeBoolean(b);
            } else if (v instanceof String s) {
                out.writeByte(4);
                out.writeUTF(s);
            } else if (v instanceof long[] a) {
                out.writeByte(5);
                out.writeInt(a.length);
                for (long l : a) {
                    out.writeLong(l);
                }
            } else if (v instanceof byte[] a) {
                out.writeByte(6);
                out.writeInt(a.length);
                out.write(a);
            } else if (v instanceof CompoundTag t) {
                out.writeByte(7);
                t.writeTo(out);
            } else if (v instanceof List<?> list) {
                out.writeByte(8);
                out.writeInt(list.size());
                for (Object o : list) {
                    ((CompoundTag) o).writeTo(out);
                }
            }
        }
    }

    private static CompoundTag readFrom(DataInputStream in) throws IOException {
        CompoundTag tag = new CompoundTag();
        int size = in.readInt();
        for (int n = 0; n < size; n++) {
            String key = in.readUTF();
            switch (in.readByte()) {
                case 1 -> tag.values.put(key, in.readInt());
                case 2 -> tag.values.put(key, in.readLong());
                case 3 -> tag.values.put(key, in.readBoolean());
                case 4 -> tag.values.put(key, in.readUTF());
                case 5 -> {
                    long[] a = new long[in.readInt()];
                    for (int i = 0; i < a.length; i++) {
                        a[i] = in.readLong();
                    }
                    tag.values.put(key, a);
                }
                case 6 -> {
                    byte[] a = new byte[in.readInt()];
                    in.readFully(a);
                    tag.values.put(key, a);
                }
                case 7 -> tag.values.put(key, readFrom(in));
                default -> {
                    int count = in.readInt();
                    List<CompoundTag> list = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        list.add(readFrom(in));
                    }
                    tag.values.put(key, list);
                }
            }
        }
        return tag;
    }
}
