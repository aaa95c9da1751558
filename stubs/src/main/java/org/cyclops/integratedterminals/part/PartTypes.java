// Stand-in for Integrated Terminals' PartTypes: its part registry.
package org.cyclops.integratedterminals.part;

import org.cyclops.integrateddynamics.core.part.PartTypeRegistry;

public final class PartTypes {
    public static final PartTypeRegistry REGISTRY = new PartTypeRegistry("integratedterminals");

    private PartTypes() {
    }
}
