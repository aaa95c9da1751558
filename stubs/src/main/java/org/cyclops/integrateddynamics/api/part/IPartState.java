// Stand-in for Integrated Dynamics' IPartState.
package org.cyclops.integrateddynamics.api.part;

import net.minecraft.nbt.CompoundTag;

import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;

public interface IPartState<P extends IPartType> {
    int getId();

    void setId(int id);

    int getChannel();

    void markDirty();

    boolean isDirtyAndReset();

    void writeToNBT(ValueDeseralizationContext context, CompoundTag tag);

    void readFromNBT(ValueDeseralizationContext context, CompoundTag tag);
}
