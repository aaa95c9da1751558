/*
 * Lets the player drag an item or fluid from JEI onto one of the Pattern Terminal's recipe slots,
 * as a ghost ingredient. When a drag starts, getTargetsTyped turns the ingredient into an
 * ItemStack through toItemStack. It then offers one drop area for each recipe slot that the menu's
 * active logic programmer element accepts. Dropping on an area writes a copy of that stack into
 * the slot through JeiReiHelpers.
 */
package com.dalrevel.integratedpatternterminal.compat.jei;

import com.dalrevel.integratedpatternterminal.client.PatternTerminalScreen;
import com.dalrevel.integratedpatternterminal.menu.PatternTerminalMenu;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

import org.cyclops.cyclopscore.helper.GuiHelpers;
import org.cyclops.integrateddynamics.api.logicprogrammer.ILogicProgrammerElement;
import org.cyclops.integrateddynamicscompat.modcompat.common.JeiReiHelpers;

/** Drags items/fluids from JEI onto the Pattern Terminal panel's recipe slots. */
public final class PatternTerminalGhostIngredientHandler
        implements IGhostIngredientHandler<PatternTerminalScreen> {

    /**
     * The player inventory is taken to be the last 36 slots of the menu, so they are left out of
     * the recipe slot count.
     */
    private static final int PLAYER_INVENTORY_SLOTS = 36;
    /**
     * The first four menu slots belong to the terminal itself, so recipe slot i sits at menu index
     * 4 + i.
     */
    private static final int FIXED_TERMINAL_SLOTS = 4;

    public PatternTerminalGhostIngredientHandler() {
    }

    @Override
    public <I> List<Target<I>> getTargetsTyped(PatternTerminalScreen gui, ITypedIngredient<I> ingredient,
                                                boolean doStart) {
        List<Target<I>> targets = new ArrayList<>();

        PatternTerminalMenu menu = gui.getMenu();
        ILogicProgrammerElement element = menu.getActiveElement();
        if (element == null) {
            return targets;
        }

        ItemStack itemStack = toItemStack(ingredient);
        if (itemStack == null) {
            return targets;
        }

        // The slots between the fixed slots and the player inventory are the recipe slots. For
        // example, 50 menu slots give 50 - 36 - 4 = 10 recipe slots, and a smaller menu gives zero
        // or fewer, so the loop adds no targets.
        int recipeSlotCount = menu.slots.size() - PLAYER_INVENTORY_SLOTS - FIXED_TERMINAL_SLOTS;

        for (int i = 0; i < recipeSlotCount; i++) {
            int menuSlotIndex = FIXED_TERMINAL_SLOTS + i;
            Slot slot = menu.getSlot(menuSlotIndex);
            // The element checks slots by their recipe-relative index i, not by the menu slot
            // index.
            if (!element.isItemValidForSlot(i, itemStack)) {
                continue;
            }

            // The area starts one pixel up and to the left of the slot position and is one
            // standard slot size wide and high, so it covers the slot's border.
            Rect2i bounds = new Rect2i(
                    gui.getGuiLeft() + slot.x - 1,
                    gui.getGuiTop() + slot.y - 1,
                    GuiHelpers.SLOT_SIZE,
                    GuiHelpers.SLOT_SIZE);

            final int recipeSlot = i;
            // Each target keeps its own copy of the stack. accept ignores its ingredient argument
            // and writes this stack, which was fixed when the drag started.
            final ItemStack ghostStack = itemStack.copy();
            targets.add(new Target<I>() {
                @Override
                public Rect2i getArea() {
                    return bounds;
                }

                @Override
                public void accept(I ingredient) {
                    JeiReiHelpers.setStackInSlot(gui, recipeSlot, ghostStack);
                }
            });
        }

        return targets;
    }

    /**
     * Returns a copy of an item ingredient, or an empty bucket filled with a fluid ingredient. It
     * returns null for any other ingredient type, or when the bucket has no fluid handler, and the
     * caller then offers no targets.
     */
    private static <I> ItemStack toItemStack(ITypedIngredient<I> ingredient) {
        if (ingredient.getType() == VanillaTypes.ITEM_STACK) {
            return ingredient.getItemStack().map(ItemStack::copy).orElse(null);
        }
        if (ingredient.getType() == NeoForgeTypes.FLUID_STACK) {
            FluidStack fluidStack = ingredient.getIngredient(NeoForgeTypes.FLUID_STACK).map(FluidStack::copy).orElse(null);
            if (fluidStack == null) {
                return null;
            }
            ItemStack bucketStack = new ItemStack(Items.BUCKET);
            IFluidHandlerItem fluidHandler = bucketStack.getCapability(Capabilities.FluidHandler.ITEM);
            if (fluidHandler == null) {
                return null;
            }
            // The amount filled is not checked; getContainer returns the bucket stack as it is
            // after the fill attempt.
            fluidHandler.fill(fluidStack, IFluidHandler.FluidAction.EXECUTE);
            return fluidHandler.getContainer();
        }
        return null;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public boolean shouldHighlightTargets() {
        return true;
    }
}
