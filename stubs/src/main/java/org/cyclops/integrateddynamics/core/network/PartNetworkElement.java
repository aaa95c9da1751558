// Stand-in for Integrated Dynamics' PartNetworkElement: one part on a cable of a network.
package org.cyclops.integrateddynamics.core.network;

import org.cyclops.integrateddynamics.api.network.IPartNetworkElement;
import org.cyclops.integrateddynamics.api.part.IPartState;
import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.api.part.PartTarget;
import org.cyclops.integrateddynamics.core.part.CablePartContainer;

public class PartNetworkElement<P extends IPartType<P, S>, S extends IPartState<P>> implements IPartNetworkElement<P, S> {
    private final P part;
    private final PartTarget target;
    private final CablePartContainer container;
    private final S state;

    @SuppressWarnings("unchecked")
    public PartNetworkElement(P part, PartTarget target, CablePartContainer container) {
        this.part = part;
        this.target = target;
        this.container = container;
        this.state = (S) container.getPartState(target.getCenter().getSide());
    }

    @Override
    public P getPart() {
        return part;
    }

    @Override
    public S getPartState() {
        return state;
    }

    @Override
    public PartTarget getTarget() {
        return target;
    }

    /** Loaded while its cable is still in the level and still holds this part. */
    @Override
    public boolean isLoaded() {
        return container.getLevel().getBlockEntity(container.getBlockPos()) == container
                && container.getPart(target.getCenter().getSide()) == part;
    }

    void update(Network network) {
        if (part.isUpdate(state)) {
            part.update(network, network, target, state);
        }
    }

    void onAddition(Network network) {
        part.onNetworkAddition(network, network, target, state);
    }

    void onRemoval(Network network) {
        part.onNetworkRemoval(network, network, target, state);
    }
}
