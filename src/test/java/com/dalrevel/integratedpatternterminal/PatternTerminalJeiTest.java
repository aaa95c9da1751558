/*
 * Checks the mod's JEI hooks on an open Pattern Terminal: ghost-ingredient drag targets, fluids
 * turned into items, and recipe transfer into the editor grid. Each test instance starts a new
 * game through the field initializer and loads the JEI plugins the mod loader lists. Results are
 * read through PatternTerminalTest.slots(), which also checks that server and client agree.
 */
package com.dalrevel.integratedpatternterminal;

import static com.dalrevel.integratedpatternterminal.PatternTerminalTest.*;
import static mezz.jei.api.recipe.RecipeIngredientRole.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrevel.integratedpatternterminal.client.PatternTerminalScreen;
import java.util.List;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler.Target;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.gui.ingredients.RecipeSlot;
import mezz.jei.library.ingredients.TypedIngredient;
import mezz.jei.library.load.PluginLoader;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.*;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

class PatternTerminalJeiTest {
    static final FluidStack WATER = new FluidStack(Fluids.WATER, 1000);
    PatternTerminalScreen scr = open(0);
    PluginLoader jei = new PluginLoader(ModLoader.getJeiPluginClasses());

    /** The targets, whose areas must be those of the recipe slots that take the stack. */
    <I> List<Target<I>> targets(IIngredientType<I> type, I i, ItemStack st) {
        List<Target<I>> ts = jei.getGhostHandler(scr).getTargetsTyped(scr, new TypedIngredient<>(type, i), true);
        var m = scr.getMenu();
        // Each target's area must be the 18 by 18 box one pixel up and left of a temporary-input
        // slot that accepts st, in slot order, so index n of the result is the n-th accepting
        // slot.
        assertEquals(m.slots.stream().filter(sl -> sl.container == m.getTemporaryInputSlots() && sl.mayPlace(st))
                .map(sl -> new Rect2i(scr.getGuiLeft() + sl.x - 1, scr.getGuiTop() + sl.y - 1, 18, 18)).toList(),
                ts.stream().map(Target::getArea).toList());
        return ts;
    }

    void drop(Target<?> t) {
        // The target is accepted with null, so the placed stack has to come from the ingredient
        // the target was created for.
        mc.executeBlocking(() -> t.accept(null));
        Main.tick(mc, 1);
    }

    static RecipeSlot slot(RecipeIngredientRole r, Item i, int n) {
        return new RecipeSlot(r, new TypedIngredient<>(VanillaTypes.ITEM_STACK, new ItemStack(i, n)));
    }

    @Test
    void draggedItemLandsInTheSlotDroppedOn() {
        ItemStack iron = new ItemStack(Items.IRON_INGOT);
        drop(targets(VanillaTypes.ITEM_STACK, iron, iron).get(10));
        assertEquals("[17 1 minecraft:iron_ingot]", slots());
    }

    @Test
    void fluidIsDroppedAsFilledBucketAndOtherTypesFindNoSlot() {
        // A 1000 mB water stack targets the slots that accept a water bucket and lands as one
        // bucket in slot 13.
        drop(targets(NeoForgeTypes.FLUID_STACK, WATER, new ItemStack(Items.WATER_BUCKET)).get(9));
        assertEquals("[13 1 minecraft:water_bucket]", slots());
        // A type with no item form gets no targets: EMPTY fits no slot, so the assertion inside
        // targets() expects an empty list.
        targets(() -> String.class, "x", ItemStack.EMPTY);
    }

    @Test
    void transferredRecipeFillsTheEditor() {
        var m = scr.getMenu();
        mc.executeBlocking(() -> jei.getTransferHandler(m).transferRecipe(m, null, () -> List.of(slot(INPUT, Items.OAK_LOG, 1),
                new RecipeSlot(INPUT, new TypedIngredient<>(NeoForgeTypes.FLUID_STACK, WATER)), slot(OUTPUT, Items.IRON_INGOT, 4)),
                mc.player, false, true));
        Main.tick(mc, 1);
        // The inputs land in slots 4 and 13 and the output in 16, with the water again placed as a
        // bucket.
        assertEquals("[4 1 minecraft:oak_log, 13 1 minecraft:water_bucket, 16 4 minecraft:iron_ingot]", slots());
    }
}
