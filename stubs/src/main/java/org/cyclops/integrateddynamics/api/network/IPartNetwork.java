// Stand-in for Integrated Dynamics' IPartNetwork.
package org.cyclops.integrateddynamics.api.network;

public interface IPartNetwork {
}
