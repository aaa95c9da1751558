// Stand-in for Integrated Crafting's UnavailableCraftingInterfacesException: no crafting interface
// on the channel holds the recipe of these jobs.
package org.cyclops.integratedcrafting.api.crafting;

import java.util.List;

public class UnavailableCraftingInterfacesException extends Exception {
    public UnavailableCraftingInterfacesException(List<CraftingJob> jobs) {
        super(jobs.size() + " jobs without a crafting interface");
    }
}
