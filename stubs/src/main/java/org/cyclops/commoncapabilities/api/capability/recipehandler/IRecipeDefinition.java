// Stand-in for Common Capabilities' IRecipeDefinition: input slots per component and the mixed output.
package org.cyclops.commoncapabilities.api.capability.recipehandler;

import java.util.List;
import java.util.Set;

import org.cyclops.commoncapabilities.api.ingredient.IMixedIngredients;
import org.cyclops.commoncapabilities.api.ingredient.IngredientComponent;

public interface IRecipeDefinition {
    Set<IngredientComponent<?, ?>> getInputComponents();

    <T, M> List<IPrototypedIngredientAlternatives<T, M>> getInputs(IngredientComponent<T, M> component);

    IMixedIngredients getOutput();
}
