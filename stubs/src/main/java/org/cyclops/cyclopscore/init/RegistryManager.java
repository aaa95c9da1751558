// Stand-in for Cyclops Core's RegistryManager: one instance per registry interface.
package org.cyclops.cyclopscore.init;

import java.util.HashMap;
import java.util.Map;

public class RegistryManager {
    private final Map<Class<?>, Object> registries = new HashMap<>();

    public <T> void addRegistry(Class<T> type, T registry) {
        registries.put(type, registry);
    }

    public <T> T getRegistry(Class<T> type) {
        return type.cast(registries.get(type));
    }
}
