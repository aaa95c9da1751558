// Stand-in for Common Capabilities' IPrototypedIngredient: a prototype instance and how to match it.
package org.cyclops.commoncapabilities.api.ingredient;

public interface IPrototypedIngredient<T, M> {
    IngredientComponent<T, M> getComponent();

    T getPrototype();

    M getCondition();
}
