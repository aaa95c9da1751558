// Stand-in for Common Capabilities' IngredientComponent: a kind of ingredient with its matcher.
package org.cyclops.commoncapabilities.api.ingredient;

public final class IngredientComponent<T, M> {
    private final String name;
    private final IIngredientMatcher<T, M> matcher;

    public IngredientComponent(String name, IIngredientMatcher<T, M> matcher) {
        this.name = name;
        this.matcher = matcher;
    }

    public String getName() {
        return name;
    }

    public IIngredientMatcher<T, M> getMatcher() {
        return matcher;
    }

    @Override
    public String toString() {
        return name;
    }
}
