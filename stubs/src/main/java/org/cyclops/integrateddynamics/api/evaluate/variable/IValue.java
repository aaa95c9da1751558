// Stand-in for Integrated Dynamics' IValue.
package org.cyclops.integrateddynamics.api.evaluate.variable;

public interface IValue {
}
