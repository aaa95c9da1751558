// Stand-in for Cyclops Core's GuiHelpers.
package org.cyclops.cyclopscore.helper;

public final class GuiHelpers {
    public static final int SLOT_SIZE = 18;

    private GuiHelpers() {
    }
}
