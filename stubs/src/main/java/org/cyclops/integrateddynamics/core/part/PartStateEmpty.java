// Stand-in for Integrated Dynamics' PartStateEmpty: a part state with an id, a channel and a dirty flag.
package org.cyclops.integrateddynamics.core.part;

import net.minecraft.nbt.CompoundTag;

import org.cyclops.cyclopscore.persist.IDirtyMarkListener;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.part.IPartState;
import org.cyclops.integrateddynamics.api.part.IPartType;

public class PartStateEmpty<P extends IPartType> implements IPartState<P>, IDirtyMarkListener {
    private int id = -1;
    private int channel;
    private boolean dirty;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getChannel() {
        return channel;
    }

    @Override
    public void markDirty() {
        dirty = true;
    }

    @Override
    public boolean isDirtyAndReset() {
        boolean was = dirty;
        dirty = false;
        return was;
    }

    @Override
    public void onDirty() {
        markDirty();
    }

    @Override
    public void writeToNBT(ValueDeseralizationContext context, CompoundTag tag) {
        tag.putInt("id", id);
        tag.putInt("channel", channel);
    }

    @Override
    public void readFromNBT(ValueDeseralizationContext context, CompoundTag tag) {
        id = tag.getInt("id");
        channel = tag.getInt("channel");
    }
}
