// Stand-in for Integrated Dynamics' variable card item.
package org.cyclops.integrateddynamics.item;

import net.minecraft.world.item.Item;

public class ItemVariable extends Item {
    public ItemVariable(Properties properties) {
        super(properties);
    }
}
