// Stand-in for Common Capabilities' PrototypedIngredient.
package org.cyclops.commoncapabilities.api.ingredient;

public record PrototypedIngredient<T, M>(IngredientComponent<T, M> component, T prototype, M condition)
        implements IPrototypedIngredient<T, M> {
    @Override
    public IngredientComponent<T, M> getComponent() {
        return component;
    }

    @Override
    public T getPrototype() {
        return prototype;
    }

    @Override
    public M getCondition() {
        return condition;
    }
}
