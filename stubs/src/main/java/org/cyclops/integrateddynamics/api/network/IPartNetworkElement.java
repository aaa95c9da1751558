// Stand-in for Integrated Dynamics' IPartNetworkElement: a part in a network.
package org.cyclops.integrateddynamics.api.network;

import org.cyclops.integrateddynamics.api.part.IPartState;
import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.api.part.PartTarget;

public interface IPartNetworkElement<P extends IPartType<P, S>, S extends IPartState<P>> extends INetworkElement {
    P getPart();

    S getPartState();

    PartTarget getTarget();

    boolean isLoaded();
}
