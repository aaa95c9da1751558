// Stand-in for Cyclops Core's ValueNotifierHelpers: typed access to a ContainerExtended's synced values.
package org.cyclops.cyclopscore.helper;

import net.minecraft.network.chat.Component;

import org.cyclops.cyclopscore.inventory.container.ContainerExtended;

public final class ValueNotifierHelpers {
    private ValueNotifierHelpers() {
    }

    public static void setValue(ContainerExtended container, int valueId, boolean value) {
        container.setValue(valueId, value);
    }

    public static void setValue(ContainerExtended container, int valueId, Component value) {
        container.setValue(valueId, value);
    }

    public static boolean getValueBoolean(ContainerExtended container, int valueId) {
        return container.getValue(valueId) instanceof Boolean b && b;
    }

    public static Component getValueTextComponent(ContainerExtended container, int valueId) {
        return container.getValue(valueId) instanceof Component c ? c : null;
    }
}
