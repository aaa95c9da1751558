// Stand-in for NeoForge's IFluidHandler.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Has no drain, capacity or validity methods, unlike NeoForge's.
 */
public interface IFluidHandler {
    int getTanks();

    FluidStack getFluidInTank(int tank);

    int fill(FluidStack resource, FluidAction action);

    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }
    }
}
