// Stand-in for Common Capabilities' IPrototypedIngredientAlternatives: one recipe input slot.
package org.cyclops.commoncapabilities.api.capability.recipehandler;

import java.util.Collection;

import org.cyclops.commoncapabilities.api.ingredient.IPrototypedIngredient;

public interface IPrototypedIngredientAlternatives<T, M> {
    Collection<IPrototypedIngredient<T, M>> getAlternatives();
}
