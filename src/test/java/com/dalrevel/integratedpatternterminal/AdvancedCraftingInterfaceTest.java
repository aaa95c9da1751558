/*
 * Drives a running game to check the Advanced Crafting Interface, a part whose menu holds 54
 * recipe-card slots shown 27 per page, with the player's inventory slots after them. Each test
 * calls open() first, which places the part, loads the player's inventory with cards and opens the
 * menu. The helpers then click, shift-click or press buttons on the client thread and tick once,
 * so server and client agree before the assertions. Rendering, tooltips, paging, shift-click
 * routing, NBT round trips and the card-reading utility are checked in turn.
 */
package com.dalrevel.integratedpatternterminal;

import static com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod.ADVANCED_CRAFTING_INTERFACE;
import static com.dalrevel.integratedpatternterminal.util.RecipeCardUtil.*;
import static net.minecraft.world.inventory.ClickType.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;
import org.cyclops.integratedcrafting.core.CraftingHelpers;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integrateddynamics.core.logicprogrammer.ValueTypeRecipeLPElement;
import org.cyclops.integrateddynamics.core.network.Network;
import org.junit.jupiter.api.Test;
import com.dalrevel.integratedpatternterminal.menu.AdvancedCraftingInterfaceMenu;
import com.dalrevel.integratedpatternterminal.part.PartTypeAdvancedCraftingInterface;

class AdvancedCraftingInterfaceTest {
    Minecraft mc;
    ServerPlayer p;
    AdvancedCraftingInterfaceMenu m;
    Network net;
    PartPos pos;

    static ItemStack s(Item i, int n) {
        return new ItemStack(i, n);
    }

    static ItemStack blank() {
        return s(org.cyclops.integrateddynamics.RegistryEntries.ITEM_VARIABLE.get(), 1);
    }

    // pairs of logic programmer grid slot and stack
    ItemStack card(Object... a) {
        var e = new ValueTypeRecipeLPElement();
        // Odd indices hold the stacks. The element writes its result onto a fresh blank card for
        // p, so p must already be set by open().
        for (int i = 0; i < a.length; i += 2) e.onInputSlotUpdated((int) a[i], (ItemStack) a[i + 1]);
        return e.writeElement(p, blank());
    }

    // player gets 30 cards (diamond, then n sticks), a blank card and stone; the part is opened
    void open() {
        mc = Main.startGame();
        var srv = mc.getSingleplayerServer();
        p = srv.getPlayer();
        BlockPos b = new BlockPos(0, 64, 0);
        net = Main.buildNetwork(mc, Map.of(b, Map.entry(Direction.SOUTH, ADVANCED_CRAFTING_INTERFACE)));
        pos = PartPos.of(srv.overworld(), b, Direction.SOUTH);
        srv.executeBlocking(() -> {
            // Card i takes one iron ingot in grid slot 0 and outputs a diamond for i 0, or i+1
            // sticks otherwise. Primary output counts therefore run 1 to 30 with no repeats, which
            // the network check below relies on.
            for (int i = 0; i < 30; i++) p.getInventory().setItem(i, card(0, s(IRON_INGOT, 1), 12, s(i > 0 ? STICK : DIAMOND, i + 1)));
            p.getInventory().setItem(30, blank());
            p.getInventory().setItem(31, s(STONE, 3));
        });
        Main.open(mc, pos, ADVANCED_CRAFTING_INTERFACE);
        Main.tick(mc, 1);
        m = (AdvancedCraftingInterfaceMenu) p.containerMenu;
    }

    void click(int slot, ClickType c) {
        mc.executeBlocking(() -> mc.gameMode.handleInventoryMouseClick(m.containerId, slot, 0, c, mc.player));
        Main.tick(mc, 1);
    }

    void shift(int inv) {
        // Maps a player inventory index to a menu slot after the 54 recipe slots: hotbar 0 to 8
        // sits at 81 to 89 and the main inventory 9 to 35 at 54 to 80, so index 27 becomes slot
        // 72.
        click(inv < 9 ? 81 + inv : 45 + inv, QUICK_MOVE);
    }

    void press(Object b) {
        mc.executeBlocking(() -> {
            if (b instanceof String l) Main.press(mc, l);
            else mc.gameMode.handleInventoryButtonClick(m.containerId, (int) b);
        });
        Main.tick(mc, 1);
    }

    ItemStack at(int i) {
        return m.getRecipeInventory().getItem(i);
    }

    String used() {
        String r = "";
        // One character per recipe slot with trailing empties dropped, so "##" means slots 0 and 1
        // are filled and the rest are empty.
        for (int i = 0; i < 54; i++) r += at(i).isEmpty() ? "." : "#";
        return r.replaceAll("[.]+$", "");
    }

    void fill() {
        // Shift-click fills only the current page, so these 31 moves stop at 27 cards. Inventory
        // indices 27 to 30 stay behind and go to page two after '>'.
        for (int i = 0; i < 31; i++) shift(i);
        assertEquals("#".repeat(27), used());
        press(">");
        for (int i = 27; i < 31; i++) shift(i);
        assertEquals("#".repeat(31), used());
    }

    @Test
    void cardsInTheOpenedInterfaceShowTheirStateAndReachTheNetwork() {
        open();
        fill();
        var r = Main.render(mc, 190, 66);
        // Page two shows cards 27 to 29, each valid, and the blank card, which gets the error icon
        // and, under the mouse at 190,66, the no-recipe tooltip.
        assertEquals(3, r.stream().filter(l -> l.contains("icon_ok")).count());
        assertTrue(r.contains("image cyclopscore:textures/gui/icon_error.png at 189,64 size 12x12"));
        assertTrue(r.contains("tooltip \"This card holds no recipe\" at 190,66"));
        press("<");
        Main.type(mc, "Search recipe", "Diamond");
        r = Main.render(mc, -1, -1);
        // Only card 0 outputs a diamond, so the other 26 slots on page one get the dimming fill
        // and the matching slot does not.
        assertEquals(26, r.stream().filter(l -> l.endsWith("#A0000000")).count());
        assertFalse(r.contains("fill 132,43 150,78 #A0000000"));
        // The inventory key typed into the search box is a letter of the query.
        Main.type(mc, "Search recipe", "e");
        assertEquals("Diamonde", ((net.minecraft.client.gui.components.EditBox) Main.widget(mc.screen, "Search recipe")).getValue());
        // Thirty distinct primary output counts show that every written card on both pages reached
        // the crafting network; the blank adds none.
        assertEquals(30, CraftingHelpers.getCraftingNetwork(net).get().getRecipeIndex(0).getRecipes().stream()
                .map(x -> getPrimaryItemOutput(x).getCount()).distinct().count());
        List<Component> l = new ArrayList<>();
        ADVANCED_CRAFTING_INTERFACE.loadTooltip(new ItemStack(ADVANCED_CRAFTING_INTERFACE.getItem()), l);
        assertTrue(l.stream().anyMatch(c -> c.getString().equals("Holds 54 recipe cards")));
    }

    @Test
    void pagesStopAtBothEndsAndHiddenSlotsRefuse() {
        open();
        fill();
        // fill() leaves page two open, so button id 2 (next page) finds no further page and the
        // page stays 1.
        press(2);
        assertEquals(1, m.getCurrentPage());
        assertFalse(Main.widget(mc.screen, ">").active);
        // Slot 0 belongs to the hidden page, so clicking it picks nothing up; slot 27 is visible,
        // and the next click lifts its card.
        click(0, PICKUP);
        assertTrue(m.getCarried().isEmpty());
        click(27, PICKUP);
        press("<");
        press(1);
        assertEquals(0, m.getCurrentPage());
        assertFalse(Main.widget(mc.screen, "<").active);
        // Hidden slot 40 refuses the carried card, which stays on the cursor.
        click(40, PICKUP);
        assertTrue(at(40).isEmpty());
        assertFalse(m.getCarried().isEmpty());
    }

    @Test
    void shiftClickMovesCardsBetweenPlayerAndCurrentPage() {
        open();
        shift(31);
        shift(0);
        shift(1);
        assertEquals("##", used());
        // Stone is not a card, so its shift-click is refused and all 3 stay in inventory slot 31.
        assertEquals(3, p.getInventory().getItem(31).getCount());
        var c = at(0).copy();
        click(0, QUICK_MOVE);
        assertTrue(ItemStack.matches(c, p.getInventory().getItem(1)));
        press(">");
        shift(2);
        // On page two the shift-clicked card takes slot 27, the first of that page, while slot 0
        // is now empty and slot 1 still filled.
        assertEquals(".#" + ".".repeat(25) + "#", used());
    }

    @Test
    void partNbtKeepsAll54Slots() {
        open();
        var a = ((PartTypeAdvancedCraftingInterface.State) PartHelpers.getPart(pos).getState()).getInventoryVariables();
        // Fills all 54 slots, across both pages, with copies cycling through inventory slots 0 to
        // 30, so every slot is checked after a write and a read into a fresh state.
        for (int i = 0; i < 54; i++) a.setItem(i, p.getInventory().getItem(i % 31).copy());
        var c = ValueDeseralizationContext.of(p.level());
        var tag = new CompoundTag();
        PartHelpers.getPart(pos).getState().writeToNBT(c, tag);
        var n = new PartTypeAdvancedCraftingInterface.State();
        n.readFromNBT(c, tag);
        for (int i = 0; i < 54; i++) assertTrue(ItemStack.matches(a.getItem(i), n.getInventoryVariables().getItem(i)));
    }

    @Test
    void recipeCardUtilReadsCardsAndGivesCopies() {
        open();
        var l = p.level();
        for (var x : new ItemStack[] {null, ItemStack.EMPTY, s(STONE, 1), blank(), card()}) assertTrue(readRecipe(x, l).isEmpty());
        var r = readRecipe(card(0, s(IRON_INGOT, 2), 4, s(GOLD_INGOT, 1), 13, s(STICK, 4), 14, s(DIAMOND, 1)), l).get();
        // Setting counts to 9 on what the getters return, then seeing the original counts on the
        // next read, shows that each getter hands out copies.
        getPrimaryItemOutput(r).setCount(9);
        getItemOutputs(r).forEach(x -> x.setCount(9));
        getRepresentativeItemInputs(r).forEach(x -> x.setCount(9));
        assertEquals("4 minecraft:stick", getPrimaryItemOutput(r).toString());
        assertEquals("[4 minecraft:stick, 1 minecraft:diamond]", getItemOutputs(r).toString());
        assertEquals("[2 minecraft:iron_ingot, 1 minecraft:gold_ingot]", getRepresentativeItemInputs(r).toString());
        assertTrue(getPrimaryItemOutput(null).isEmpty() && getItemOutputs(null).isEmpty() && getRepresentativeItemInputs(null).isEmpty());
    }
}
