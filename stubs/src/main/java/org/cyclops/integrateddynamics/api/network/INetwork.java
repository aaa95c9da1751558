// Stand-in for Integrated Dynamics' INetwork.
package org.cyclops.integrateddynamics.api.network;

import java.util.Set;

public interface INetwork {
    Set<INetworkElement> getElements();

    boolean isKilled();
}
