// Stand-in for NeoForge's FluidStack.
package net.neoforged.neoforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this != EMPTY) {
            this.amount = amount;
        }
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    public Component getHoverName() {
        // Builds the key from the fluid's name, where NeoForge asks the fluid type for its
        // description.
        return Component.translatable("fluid." + fluid.getName().replace(':', '.'));
    }

    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        // Compares only the fluids, while NeoForge also compares data components.
        return a.getFluid() == b.getFluid();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", getFluid().getName());
        tag.putInt("amount", getAmount());
        return tag;
    }

    public static FluidStack parse(CompoundTag tag) {
        return new FluidStack(Fluids.byName(tag.getString("id")), tag.getInt("amount"));
    }

    @Override
    public String toString() {
        return getAmount() + " mB " + getFluid();
    }
}
