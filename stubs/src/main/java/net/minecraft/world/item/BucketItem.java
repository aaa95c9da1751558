// Stand-in for Minecraft's BucketItem: a bucket that holds one fluid.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Supplier<Fluid> content;

    public BucketItem(Supplier<Fluid> content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getFluid() {
        return content.get();
    }
}
