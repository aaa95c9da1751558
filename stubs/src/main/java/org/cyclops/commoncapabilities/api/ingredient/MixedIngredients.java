// Stand-in for Common Capabilities' MixedIngredients.
package org.cyclops.commoncapabilities.api.ingredient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MixedIngredients implements IMixedIngredients {
    private final Map<IngredientComponent<?, ?>, List<?>> instances;

    public MixedIngredients(Map<IngredientComponent<?, ?>, List<?>> instances) {
        this.instances = new LinkedHashMap<>(instances);
    }

    @Override
    public Set<IngredientComponent<?, ?>> getComponents() {
        return instances.keySet();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getInstances(IngredientComponent<T, ?> component) {
        return (List<T>) instances.getOrDefault(component, List.of());
    }
}
