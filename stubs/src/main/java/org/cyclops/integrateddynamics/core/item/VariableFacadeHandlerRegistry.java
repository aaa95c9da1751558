// Stand-in for Integrated Dynamics' variable facade handler registry: facades are kept on the card
// as a data component and read back from it.
package org.cyclops.integrateddynamics.core.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.item.IVariableFacade;
import org.cyclops.integrateddynamics.api.item.IVariableFacadeHandlerRegistry;
import org.cyclops.integrateddynamics.core.evaluate.variable.ValueObjectTypeRecipe;

public class VariableFacadeHandlerRegistry implements IVariableFacadeHandlerRegistry {
    private int nextId;

    @Override
    public IVariableFacade handle(ValueDeseralizationContext context, ItemStack itemStack) {
        CompoundTag tag = itemStack.isEmpty() ? null : itemStack.get(RegistryEntries.DATACOMPONENT_VARIABLE_FACADE);
        if (tag == null || !ValueObjectTypeRecipe.TYPE.getTypeName().equals(tag.getString("type"))) {
            return null;
        }
        return new ValueTypeVariableFacade(tag.getInt("id"), ValueObjectTypeRecipe.TYPE.deserialize(context, tag.getCompound("value")));
    }

    /** A copy of the card with the facade's recipe value written on it. */
    public ItemStack writeVariableFacadeItem(ValueDeseralizationContext context, ItemStack itemStack, ValueTypeVariableFacade facade) {
        ItemStack written = itemStack.copy();
        CompoundTag tag = new CompoundTag();
        tag.putInt("id", facade.getId());
        tag.putString("type", ValueObjectTypeRecipe.TYPE.getTypeName());
        tag.put("value", ValueObjectTypeRecipe.TYPE.serialize(context, (ValueObjectTypeRecipe.ValueRecipe) facade.getValue()));
        written.set(RegistryEntries.DATACOMPONENT_VARIABLE_FACADE, tag);
        return written;
    }

    public int getNextFacadeId() {
        return nextId++;
    }
}
