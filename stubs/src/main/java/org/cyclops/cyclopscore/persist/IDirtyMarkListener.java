// Stand-in for Cyclops Core's IDirtyMarkListener.
package org.cyclops.cyclopscore.persist;

public interface IDirtyMarkListener {
    void onDirty();
}
