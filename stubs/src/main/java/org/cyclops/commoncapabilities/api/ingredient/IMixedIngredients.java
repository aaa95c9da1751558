// Stand-in for Common Capabilities' IMixedIngredients: instances of several components.
package org.cyclops.commoncapabilities.api.ingredient;

import java.util.List;
import java.util.Set;

public interface IMixedIngredients {
    Set<IngredientComponent<?, ?>> getComponents();

    <T> List<T> getInstances(IngredientComponent<T, ?> component);
}
