// Stand-in for Integrated Dynamics' INetworkElement.
package org.cyclops.integrateddynamics.api.network;

public interface INetworkElement {
}
