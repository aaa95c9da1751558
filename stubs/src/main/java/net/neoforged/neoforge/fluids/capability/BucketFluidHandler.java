// Stand-in for NeoForge's bucket fluid handler: an empty bucket takes exactly one bucket (1000 mB)
// of a fluid that has a bucket item and becomes that bucket.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Only fills and reports its content, while NeoForge's bucket wrapper can also drain a filled
 * bucket.
 */
public class BucketFluidHandler implements IFluidHandlerItem {
    public static final int BUCKET_VOLUME = 1000;
    private ItemStack container;

    public BucketFluidHandler(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        if (container.getItem() instanceof BucketItem bucket && bucket.getFluid() != Fluids.EMPTY) {
            return new FluidStack(bucket.getFluid(), BUCKET_VOLUME);
        }
        return FluidStack.EMPTY;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (container.getCount() != 1 || container.getItem() != Items.BUCKET || resource.getAmount() < BUCKET_VOLUME
                || !(resource.getFluid().getBucket() instanceof BucketItem filled) || filled == Items.BUCKET) {
            return 0;
        }
        if (action.execute()) {
            container = new ItemStack(filled);
        }
        return BUCKET_VOLUME;
    }
}
