/*
 * Tests the Production Controller part, which keeps up to 64 rules and schedules crafting jobs
 * when stock falls below a rule's minimum. Each rule is an item with a minimum, a target and an
 * automatic flag. setup() builds a network holding the controller and an Advanced Crafting
 * Interface with an ingot-to-nuggets card and a diamond-to-gold card. check() advances game time
 * to the controller's next check. Jobs are counted only when their initiator is the controller's
 * fixed UUID, so manual jobs stay apart, and rules are set on the state directly, through the
 * screen, or through menu button ids.
 */
package com.dalrevel.integratedpatternterminal;

import static com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.cyclops.integratedcrafting.api.crafting.CraftingJob;
import org.cyclops.integratedcrafting.core.CraftingHelpers;
import org.cyclops.integratedcrafting.core.CraftingNetwork;
import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integrateddynamics.core.logicprogrammer.ValueTypeRecipeLPElement;
import org.cyclops.integrateddynamics.core.network.Network;
import org.junit.jupiter.api.Test;

import com.dalrevel.integratedpatternterminal.menu.ProductionControllerMenu;
import com.dalrevel.integratedpatternterminal.part.PartTypeAdvancedCraftingInterface;
import com.dalrevel.integratedpatternterminal.part.PartTypeProductionController.State;

import static net.minecraft.core.Direction.SOUTH;

class ProductionControllerTest {
    static final String CTRL = UUID.nameUUIDFromBytes("IntegratedPatternTerminal:ProductionController".getBytes()).toString();
    static final ItemStack NUG = new ItemStack(Items.IRON_NUGGET), GOLD = new ItemStack(Items.GOLD_INGOT);
    Minecraft mc;
    MinecraftServer s;
    Network net;
    CraftingNetwork cn;
    PartPos cp;
    State st;

    /** A network: an interface with cards ingot -> 9 nuggets and diamond -> gold, 32 ingots, the controller. */
    void setup() {
        mc = Main.startGame();
        s = mc.getSingleplayerServer();
        BlockPos a = new BlockPos(0, 64, 0), c = new BlockPos(1, 64, 0);
        net = Main.buildNetwork(mc, Map.of(a, Map.entry(SOUTH, ADVANCED_CRAFTING_INTERFACE), c, Map.entry(SOUTH, PRODUCTION_CONTROLLER)));
        // The 32 ingots feed the nugget recipe; no diamonds are stored, so the gold recipe lacks
        // its ingredient until a test adds one.
        net.getItemStorage(0).add(new ItemStack(Items.IRON_INGOT, 32));
        var in = ((PartTypeAdvancedCraftingInterface.State) PartHelpers.getPart(PartPos.of(s.overworld(), a, SOUTH)).getState())
                .getInventoryVariables();
        s.executeBlocking(() -> {
            in.setItem(0, card(Items.IRON_INGOT, NUG.copyWithCount(9)));
            // Slot 30 lies on the interface's second page, so the rules draw on cards from both
            // pages.
            in.setItem(30, card(Items.DIAMOND, GOLD));
        });
        cp = PartPos.of(s.overworld(), c, SOUTH);
        st = (State) PartHelpers.getPart(cp).getState();
        cn = (CraftingNetwork) CraftingHelpers.getCraftingNetwork(net).orElseThrow();
        s.overworld().setGameTime(1000);
    }

    ItemStack card(Item in, ItemStack out) {
        var e = new ValueTypeRecipeLPElement();
        e.onInputSlotUpdated(0, new ItemStack(in));
        e.onInputSlotUpdated(12, out);
        return e.writeElement(s.getPlayer(), new ItemStack(RegistryEntries.ITEM_VARIABLE.get()));
    }

    /** Ticks up to the controller's next check. */
    void check() {
        long t = s.overworld().getGameTime() + 1;
        // Sets the time so that one tick later it is the first time after now that is congruent to
        // id*13 modulo 40. For example, id 0 at time 1000 gives t 1001 and floorMod(-1001, 40) =
        // 39, so the time is set to 1039 and ticks to 1040; a second call moves on to 1080.
        s.overworld().setGameTime(t + Math.floorMod(st.getId() * 13 - t, 40) - 1);
        Main.tick(mc, 1);
    }

    long jobs() {
        return cn.getCraftingJobs().stream().filter(j -> CTRL.equals(j.getInitiatorUuid())).count();
    }

    void stock(int n) {
        // Removes up to 999 nuggets before adding n, so the stock is set to n rather than raised
        // by it.
        net.getItemStorage(0).remove(NUG, 3, 999);
        net.getItemStorage(0).add(NUG.copyWithCount(n));
    }

    CompoundTag nbt(State x) {
        CompoundTag t = new CompoundTag();
        x.writeToNBT(ValueDeseralizationContext.of(s.overworld()), t);
        return t;
    }

    List<Object> rule(State x, int r) {
        return List.of(x.getMinimum(r), x.getTarget(r), x.isAutomatic(r));
    }

    @Test
    void aRuleSavedOnTheScreenBelowMinimumSchedulesOneControllerJob() {
        setup();
        var sc = (AbstractContainerScreen<?>) Main.open(mc, cp, PRODUCTION_CONTROLLER);
        Main.tick(mc, 1);
        mc.executeBlocking(() -> sc.mouseClicked(sc.getGuiLeft() + 40, sc.getGuiTop() + 72, 0));
        Main.tick(mc, 1);
        Main.type(mc, "Minimum", "10");
        Main.type(mc, "Target", "20");
        Main.press(mc, "Off");
        Main.press(mc, "Save");
        // Clicking at that point of the screen selects the nugget recipe, and "Off" toggles
        // automatic on, so the saved rule is nuggets with minimum 10 and target 20.
        assertEquals(List.of(10L, 20L, true), rule(st, st.findRule(NUG)));
        check();
        check();
        assertEquals(1, jobs());
        assertTrue(Main.render(mc, -1, -1).contains("text \"[Status: Crafting]\" at 259,189"));
        // Counts and rule values past 16 bits reach the client whole.
        stock(40000);
        // Button id 1_050_000 sets the selected rule's minimum to 50000: the millions choose the
        // field and the remainder is the value.
        mc.executeBlocking(() -> mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, 1_050_000));
        Main.tick(mc, 6);
        var m = (ProductionControllerMenu) mc.player.containerMenu;
        assertEquals(List.of(40000, 40000, 50000, 1), List.of(m.getStoredForOutput(1), m.getSelectedStored(), m.getSelectedMinimum(), m.getSelectedOutput()));
        Main.type(mc, "Search recipes", "nugget");
        // The query contains e, the inventory key, and still arrives whole, so the screen stays
        // open while typing.
        assertEquals("nugget", ((net.minecraft.client.gui.components.EditBox) Main.widget(mc.screen, "Search recipes")).getValue());
    }

    @Test
    void saveRuleClampsFindsAndHoldsAtMost64() {
        State r = new State();
        assertEquals(-1, r.saveRule(ItemStack.EMPTY, 1, 2, true));
        // Minimum -5 is clamped to 0, and the stored rule item has count 1 whatever count was
        // passed.
        assertEquals(0, r.saveRule(NUG.copyWithCount(5), -5, 3, true));
        assertEquals(List.of(0L, 3L, true), rule(r, 0));
        // Saving the same item reuses slot 0, and a target below the minimum is raised to it,
        // giving 100 and 100.
        assertEquals(0, r.saveRule(NUG, 100, 50, false));
        assertEquals(List.of(100L, 100L, false), rule(r, 0));
        assertEquals(1, r.getRuleItems().getItem(0).getCount());
        assertEquals(-1, r.findRule(GOLD));
        assertEquals(-1, r.findRule(ItemStack.EMPTY));
        // Stone in slots 1 to 62 leaves 63 as the last free slot. Once gold takes it, a new item
        // gets -1, while an existing item still finds its slot regardless of count.
        for (int i = 1; i < 63; i++) {
            r.getRuleItems().setItem(i, new ItemStack(Items.STONE));
        }
        assertEquals(63, r.saveRule(GOLD, 1, 1, true));
        assertEquals(63, r.findRule(GOLD.copyWithCount(7)));
        assertEquals(-1, r.saveRule(new ItemStack(Items.DIAMOND), 1, 1, true));
        assertEquals(0, r.saveRule(NUG, 1, 1, true));
    }

    @Test
    void refillsFromBelowMinimumToTargetOneJobAtATimeAndPersists() {
        setup();
        int r = st.saveRule(NUG, 10, 20, true);
        stock(15);
        check();
        assertEquals(0, jobs());
        stock(5);
        check();
        check();
        assertEquals(1, jobs());
        assertEquals(State.STATUS_CRAFTING, st.getStatus(r));
        CompoundTag t = nbt(st);
        State l = new State();
        l.readFromNBT(ValueDeseralizationContext.of(s.overworld()), t);
        assertEquals(t, nbt(l));
        // The refilling flag is saved per rule as a byte array indexed by rule slot.
        assertEquals(1, t.getByteArray("ipt_production_refilling")[r]);
        stock(15);
        // At 15 the rule is still refilling towards target 20, so one check without a job is
        // followed by a check that schedules another.
        check();
        assertEquals(0, jobs());
        check();
        assertEquals(1, jobs());
        s.overworld().setGameTime(s.overworld().getGameTime() + 18000);
        check();
        assertEquals(0, jobs());
        check();
        CraftingJob m = new CraftingJob(-1, 0, cn.getCraftingJobs().get(0).getRecipe(), 1);
        m.setInitiatorUuid("manual");
        cn.scheduleCraftingJob(m);
        stock(20);
        check();
        // At the target of 20 the controller schedules nothing and leaves the manual job alone.
        assertEquals(List.of(m), cn.getCraftingJobs());
        cn.cancelCraftingJob(0, -1);
        stock(15);
        check();
        assertEquals(0, jobs());
        // Once the target is reached, refilling ends; 15 is above the minimum 10, so no job
        // follows and the status returns to OK.
        assertEquals(State.STATUS_OK, st.getStatus(r));
    }

    @Test
    void aMissingIngredientIsRecordedAndRetriedOnlyAfterTheCooldown() {
        setup();
        int r = st.saveRule(GOLD, 1, 1, true);
        check();
        // The gold card needs a diamond and none is stored, so the rule records the missing item
        // with amount 1.
        assertEquals(List.of(State.STATUS_ERROR, State.ERROR_MISSING_INGREDIENT, 1L),
                List.of(st.getStatus(r), st.getErrorType(r), st.getErrorAmount(r)));
        assertSame(Items.DIAMOND, st.getErrorItem(r).getItem());
        net.getItemStorage(0).add(new ItemStack(Items.DIAMOND));
        check();
        check();
        // The two checks right after a diamond is added still schedule nothing; only the third
        // retries and starts the job.
        assertEquals(0, jobs());
        assertEquals(State.STATUS_ERROR, st.getStatus(r));
        check();
        assertEquals(1, jobs());
    }

    @Test
    void menuButtonsSelectSaveAndReportFullRules() {
        setup();
        Main.open(mc, cp, PRODUCTION_CONTROLLER);
        var p = s.getPlayer();
        var m = (ProductionControllerMenu) p.containerMenu;
        // Ids 1000 plus n select output entry n. Entry 2 is accepted, but a minimum set after it
        // saves no nugget rule.
        assertTrue(m.clickMenuButton(p, 1002));
        m.clickMenuButton(p, 1_000_007);
        assertEquals(-1, st.findRule(NUG));
        m.clickMenuButton(p, 1001);
        // With entry 1, the nuggets, a minimum of 7 saves a rule whose target is raised to 7, with
        // automatic off.
        m.clickMenuButton(p, 1_000_007);
        int r = st.findRule(NUG);
        assertEquals(List.of(7L, 7L, false), rule(st, r));
        m.clickMenuButton(p, 2_000_012);
        // 2_000_000 plus n sets the target and 3_000_001 turns automatic on, while 3_000_002 is
        // refused with false.
        m.clickMenuButton(p, 3_000_001);
        assertEquals(List.of(7L, 12L, true), rule(st, r));
        assertFalse(m.clickMenuButton(p, 3_000_002));
        for (int i = 1; i < 64; i++) {
            st.getRuleItems().setItem(i, new ItemStack(Items.STONE));
        }
        // Stone now fills the other 63 slots, so entry 0, the gold output, gets no rule and the
        // player is told why.
        m.clickMenuButton(p, 1000);
        m.clickMenuButton(p, 3_000_001);
        assertEquals(-1, st.findRule(GOLD));
        assertEquals("All 64 production rules are in use", p.getMessages().get(0).getString());
    }
}
