// Stand-in for Integrated Terminals' PartTypeTerminal: the base of terminal parts.
package org.cyclops.integratedterminals.core.part;

import org.cyclops.integrateddynamics.api.part.IPartState;
import org.cyclops.integrateddynamics.core.part.PartTypeBase;

public abstract class PartTypeTerminal<P extends PartTypeTerminal<P, S>, S extends IPartState<P>> extends PartTypeBase<P, S> {
    protected PartTypeTerminal(String name) {
        super(name);
    }
}
