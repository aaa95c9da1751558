// Stand-in for Common Capabilities' IIngredientMatcher: compares and sizes instances of one component.
package org.cyclops.commoncapabilities.api.ingredient;

public interface IIngredientMatcher<T, M> {
    M getExactMatchNoQuantityCondition();

    boolean matches(T a, T b, M matchCondition);

    long getQuantity(T instance);

    T withQuantity(T instance, long quantity) throws ArithmeticException;

    boolean isEmpty(T instance);
}
