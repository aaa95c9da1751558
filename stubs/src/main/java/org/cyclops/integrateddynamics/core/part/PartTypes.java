// Stand-in for Integrated Dynamics' PartTypes: its own registry and the omni-directional connector.
package org.cyclops.integrateddynamics.core.part;

import org.cyclops.integrateddynamics.part.PartTypeConnectorOmniDirectional;

public final class PartTypes {
    public static final PartTypeRegistry REGISTRY = new PartTypeRegistry("integrateddynamics");
    public static final PartTypeConnectorOmniDirectional CONNECTOR_OMNI =
            REGISTRY.register(new PartTypeConnectorOmniDirectional("connector_omni_directional"));

    private PartTypes() {
    }

    public static void load() {
        // Touching the class registers its part types.
    }
}
