// Stand-in for Common Capabilities' ItemMatch flags.
package org.cyclops.commoncapabilities.api.capability.itemhandler;

public final class ItemMatch {
    public static final int ITEM = 1;
    public static final int DATA = 2;
    public static final int STACKSIZE = 4;

    private ItemMatch() {
    }
}
