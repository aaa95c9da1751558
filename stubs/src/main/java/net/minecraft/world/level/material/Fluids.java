// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

import java.util.List;

import net.minecraft.world.item.Items;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("minecraft:empty", () -> Items.BUCKET);
    public static final Fluid WATER = new Fluid("minecraft:water", () -> Items.WATER_BUCKET);
    public static final Fluid LAVA = new Fluid("minecraft:lava", () -> Items.LAVA_BUCKET);

    private Fluids() {
    }

    public static Fluid byName(String name) {
        return List.of(WATER, LAVA).stream().filter(f -> f.getName().equals(name)).findFirst().orElse(EMPTY);
    }
}
