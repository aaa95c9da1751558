// Stand-in for Common Capabilities' PrototypedIngredientAlternativesList.
package org.cyclops.commoncapabilities.api.capability.recipehandler;

import java.util.Collection;
import java.util.List;

import org.cyclops.commoncapabilities.api.ingredient.IPrototypedIngredient;

public record PrototypedIngredientAlternativesList<T, M>(List<IPrototypedIngredient<T, M>> alternatives)
        implements IPrototypedIngredientAlternatives<T, M> {
    @Override
    public Collection<IPrototypedIngredient<T, M>> getAlternatives() {
        return alternatives;
    }
}
