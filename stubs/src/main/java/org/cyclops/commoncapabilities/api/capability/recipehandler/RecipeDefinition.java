// Stand-in for Common Capabilities' RecipeDefinition.
package org.cyclops.commoncapabilities.api.capability.recipehandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cyclops.commoncapabilities.api.ingredient.IMixedIngredients;
import org.cyclops.commoncapabilities.api.ingredient.IngredientComponent;

public final class RecipeDefinition implements IRecipeDefinition {
    private final Map<IngredientComponent<?, ?>, List<? extends IPrototypedIngredientAlternatives<?, ?>>> inputs;
    private final IMixedIngredients output;

    public RecipeDefinition(Map<IngredientComponent<?, ?>, List<? extends IPrototypedIngredientAlternatives<?, ?>>> inputs,
                            IMixedIngredients output) {
        this.inputs = new LinkedHashMap<>(inputs);
        this.output = output;
    }

    @Override
    public Set<IngredientComponent<?, ?>> getInputComponents() {
        return inputs.keySet();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T, M> List<IPrototypedIngredientAlternatives<T, M>> getInputs(IngredientComponent<T, M> component) {
        return (List<IPrototypedIngredientAlternatives<T, M>>) (List<?>) inputs.getOrDefault(component, List.of());
    }

    @Override
    public IMixedIngredients getOutput() {
        return output;
    }
}
