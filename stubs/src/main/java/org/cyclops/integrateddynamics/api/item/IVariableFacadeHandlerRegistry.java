// Stand-in for Integrated Dynamics' IVariableFacadeHandlerRegistry.
package org.cyclops.integrateddynamics.api.item;

import net.minecraft.world.item.ItemStack;

import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;

public interface IVariableFacadeHandlerRegistry {
    /** The facade written on the card, or null for a blank card. */
    IVariableFacade handle(ValueDeseralizationContext context, ItemStack itemStack);
}
