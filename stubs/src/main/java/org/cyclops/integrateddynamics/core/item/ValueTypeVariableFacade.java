// Stand-in for Integrated Dynamics' value facade: a card that holds one constant value.
package org.cyclops.integrateddynamics.core.item;

import org.cyclops.integrateddynamics.api.evaluate.variable.IValue;
import org.cyclops.integrateddynamics.api.item.IVariableFacade;

public class ValueTypeVariableFacade implements IVariableFacade {
    private final int id;
    private final IValue value;

    public ValueTypeVariableFacade(int id, IValue value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean isValid() {
        return value != null;
    }

    public IValue getValue() {
        return value;
    }
}
