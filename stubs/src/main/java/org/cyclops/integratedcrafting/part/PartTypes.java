// Stand-in for Integrated Crafting's PartTypes: its part registry.
package org.cyclops.integratedcrafting.part;

import org.cyclops.integrateddynamics.core.part.PartTypeRegistry;

public final class PartTypes {
    public static final PartTypeRegistry REGISTRY = new PartTypeRegistry("integratedcrafting");

    private PartTypes() {
    }
}
