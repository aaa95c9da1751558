// Stand-in for Integrated Dynamics' IVariableFacade: what a variable card holds.
package org.cyclops.integrateddynamics.api.item;

public interface IVariableFacade {
    int getId();

    boolean isValid();
}
