// Stand-in for NeoForge's Capabilities: item fluid handlers, which buckets provide.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.BucketItem;
import net.neoforged.neoforge.fluids.capability.BucketFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class FluidHandler {
        /**
         * Only bucket items get a fluid handler in this stub, while NeoForge takes item providers
         * registered per item.
         */
        public static final ItemCapability<IFluidHandlerItem, Void> ITEM = new ItemCapability<>("fluid_handler_item",
                (stack, context) -> stack.getItem() instanceof BucketItem ? new BucketFluidHandler(stack) : null);

        private FluidHandler() {
        }
    }
}
