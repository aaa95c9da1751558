// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class Fluid {
    private final String name;
    private final Supplier<Item> bucket;

    public Fluid(String name, Supplier<Item> bucket) {
        this.name = name;
        this.bucket = bucket;
    }

    public Item getBucket() {
        return bucket.get();
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
