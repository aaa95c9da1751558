// Stand-in for Integrated Dynamics' omni-directional connector: connectors with the same group id
// join their networks; LOADED_GROUPS lists where each group's connectors are while they are loaded.
package org.cyclops.integrateddynamics.part;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.network.IPartNetwork;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.api.part.PartTarget;
import org.cyclops.integrateddynamics.core.part.PartStateEmpty;
import org.cyclops.integrateddynamics.core.part.PartTypeBase;

public class PartTypeConnectorOmniDirectional extends PartTypeBase<PartTypeConnectorOmniDirectional, PartTypeConnectorOmniDirectional.State> {
    public static final LoadedGroups LOADED_GROUPS = new LoadedGroups();

    public PartTypeConnectorOmniDirectional(String name) {
        super(name);
    }

    @Override
    protected State constructDefaultState() {
        return new State();
    }

    @Override
    public void onNetworkAddition(INetwork network, IPartNetwork partNetwork, PartTarget target, State state) {
        if (state.getGroupId() < 0) {
            state.setGroupId(LOADED_GROUPS.nextGroupId());
        }
        LOADED_GROUPS.add(state.getGroupId(), target.getCenter());
    }

    @Override
    public void onNetworkRemoval(INetwork network, IPartNetwork partNetwork, PartTarget target, State state) {
        LOADED_GROUPS.remove(state.getGroupId(), target.getCenter());
    }

    public static class State extends PartStateEmpty<PartTypeConnectorOmniDirectional> {
        private int groupId = -1;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
            markDirty();
        }

        @Override
        public void writeToNBT(ValueDeseralizationContext context, CompoundTag tag) {
            super.writeToNBT(context, tag);
            tag.putInt("groupId", groupId);
        }

        @Override
        public void readFromNBT(ValueDeseralizationContext context, CompoundTag tag) {
            super.readFromNBT(context, tag);
            groupId = tag.getInt("groupId");
        }
    }

    public static class LoadedGroups {
        private final Map<Integer, Set<PartPos>> positions = new HashMap<>();
        private int nextGroupId;

        int nextGroupId() {
            return nextGroupId++;
        }

        void add(int groupId, PartPos pos) {
            positions.computeIfAbsent(groupId, id -> new LinkedHashSet<>()).add(pos);
        }

        void remove(int groupId, PartPos pos) {
            Set<PartPos> group = positions.get(groupId);
            if (group != null) {
                group.remove(pos);
                if (group.isEmpty()) {
                    positions.remove(groupId);
                }
            }
        }

        public Set<PartPos> getPositions(int groupId) {
            return new LinkedHashSet<>(positions.getOrDefault(groupId, Set.of()));
        }
    }
}
