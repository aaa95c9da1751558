/*
 * Plays through the Pattern Terminal menu the way a client would. put() hands an item to the
 * player and clicks it into a menu slot, create() presses the Create button, and slots() reports
 * menu slots 2 to 21 after checking that server and client show the same. Slot 2 is the blank-card
 * storage slot, 3 the output slot for written cards, and the higher slots the recipe grid. The
 * static game, server and part position are shared by the helpers and are reset only when open(0)
 * starts a new game.
 */
package com.dalrevel.integratedpatternterminal;

import static com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod.PATTERN_TERMINAL;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrevel.integratedpatternterminal.client.PatternTerminalScreen;
import com.dalrevel.integratedpatternterminal.menu.PatternTerminalMenu;
import com.dalrevel.integratedpatternterminal.util.RecipeCardUtil;
import java.util.*;
import java.util.stream.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;
import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integratedterminals.part.PartTypeTerminalStorage;
import org.junit.jupiter.api.Test;

class PatternTerminalTest {
    /**
     * V is the item-id part of a card's string form. GRID is the tail of slots() after fill(): 2
     * iron and 1 oak as inputs, and 1 iron in slot 16.
     */
    static final String V = " integrateddynamics:variable", GRID = "4 2 minecraft:iron_ingot, 5 1 minecraft:oak_log, 16 1 minecraft:iron_ingot]";
    static Minecraft mc;
    static MinecraftServer s;
    static PartPos pos;

    /** Opens a Pattern Terminal on a cable at x; x 0 starts a new game. */
    static PatternTerminalScreen open(int x) {
        if (x == 0) {
            mc = Main.startGame();
            s = mc.getSingleplayerServer();
        }
        BlockPos p = new BlockPos(x, 64, 0);
        // Any other x adds a further terminal on its own cable in the same game, as the
        // stored-card test does.
        Main.buildNetwork(mc, Map.of(p, Map.entry(Direction.SOUTH, PATTERN_TERMINAL)));
        Main.open(mc, pos = PartPos.of(s.overworld(), p, Direction.SOUTH), PATTERN_TERMINAL);
        Main.tick(mc, 1);
        return (PatternTerminalScreen) mc.screen;
    }

    static PatternTerminalMenu sm() {
        return (PatternTerminalMenu) s.getPlayer().containerMenu;
    }

    /** The non-empty card and recipe slots of the server menu, checked equal on the client. */
    static String slots() {
        var r = Stream.of(s.getPlayer(), mc.player).map(p -> IntStream.range(2, 22).filter(i -> p.containerMenu.getSlot(i).hasItem())
                .mapToObj(i -> i + " " + p.containerMenu.getSlot(i).getItem()).toList().toString()).toList();
        assertEquals(r.get(0), r.get(1));
        return r.get(0);
    }

    /** A PICKUP click; -1 is the first hotbar slot. */
    static void click(int i) {
        int id = mc.player.containerMenu.containerId, n = mc.player.containerMenu.slots.size();
        // The hotbar is the last nine menu slots, so -1 maps to slots.size() - 9. No tick follows
        // here; callers tick themselves.
        mc.executeBlocking(() -> mc.gameMode.handleInventoryMouseClick(id, i < 0 ? n - 9 : i, 0, ClickType.PICKUP, mc.player));
    }

    static void put(Item it, int n, int i) {
        // The tick lets the client see the new stack before click(-1) lifts it from the first
        // hotbar slot and click(i) drops all of it into slot i.
        s.executeBlocking(() -> s.getPlayer().getInventory().add(new ItemStack(it, n)));
        Main.tick(mc, 1);
        click(-1);
        click(i);
        Main.tick(mc, 1);
    }

    static void fill() {
        put(RegistryEntries.ITEM_VARIABLE.get(), 3, 2);
        put(Items.IRON_INGOT, 2, 4);
        put(Items.OAK_LOG, 1, 5);
        put(Items.IRON_INGOT, 1, 16);
    }

    static void create() {
        Main.press(mc, "Create");
        Main.tick(mc, 1);
    }

    @Test
    void createWritesTheRecipeOnOneCard() {
        open(0);
        fill();
        create();
        // Create takes one of the three blanks from slot 2 and puts the written card in slot 3,
        // leaving the grid as it was.
        assertEquals("[2 2" + V + ", 3 1" + V + ", " + GRID, slots());
        var r = RecipeCardUtil.readRecipe(sm().getCardInventory().getItem(1), s.overworld()).orElseThrow();
        assertEquals("[2 minecraft:iron_ingot, 1 minecraft:oak_log][1 minecraft:iron_ingot]",
                "" + RecipeCardUtil.getRepresentativeItemInputs(r) + RecipeCardUtil.getItemOutputs(r));
    }

    @Test
    void createSaysWhatIsMissing() {
        open(0);
        // The id the Create button sends, also while the screen keeps the button inactive.
        Runnable send = () -> mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, 0);
        put(Items.IRON_INGOT, 1, 4);
        send.run();
        put(RegistryEntries.ITEM_VARIABLE.get(), 2, 2);
        send.run();
        put(Items.IRON_INGOT, 1, 16);
        // With cards and an output present, the first send writes a card without any message and
        // the second finds the output slot occupied, so there are three messages in all.
        send.run();
        send.run();
        Main.tick(mc, 1);
        assertEquals(List.of("Put a blank variable card in the storage slot", "The recipe has no output",
                "Take the card out of the output slot first"), mc.player.getMessages().stream().map(Component::getString).toList());
    }

    @Test
    void cardsStayInThePartAcrossReopening() {
        open(0);
        fill();
        create();
        s.executeBlocking(() -> s.getPlayer().closeContainer());
        // After closing, both card slots are kept in the part's named inventory and not in the
        // player's.
        assertEquals("[2" + V + ", 1" + V + "]", "" + ((PartTypeTerminalStorage.State) PartHelpers.getPart(pos).getState())
                .getNamedInventory("pattern_terminal_cards", null));
        Main.open(mc, pos, PATTERN_TERMINAL);
        Main.tick(mc, 1);
        assertEquals("[2 2" + V + ", 3 1" + V + "]", slots());
        // A written card in the storage slot reaches the client with its recipe on reopening.
        click(2);
        click(-1);
        click(3);
        click(2);
        Main.tick(mc, 1);
        s.executeBlocking(() -> s.getPlayer().closeContainer());
        Main.open(mc, pos, PATTERN_TERMINAL);
        Main.tick(mc, 1);
        assertEquals("[2 1" + V + ", " + GRID, slots());
        // A second player at the terminal shares the cards: the card taken there is gone here.
        var o = new net.minecraft.server.level.ServerPlayer(s.overworld());
        // The other player's menu uses window id 9 on the same part, and lifting slot 2 there
        // empties it for the first player too.
        s.executeBlocking(() -> new PatternTerminalMenu(9, o.getInventory(), pos).clicked(2, 0, ClickType.PICKUP, o));
        Main.tick(mc, 1);
        assertEquals("[" + GRID, slots());
    }

    @Test
    void storedCardLoadsItsRecipeUntilCleared() {
        open(0);
        fill();
        // An energy value set before Create is stored on the card and comes back when the card is
        // loaded in another terminal.
        s.executeBlocking(() -> sm().getRecipeElement().setInputEnergy("5"));
        create();
        click(3);
        click(-1);
        // A second terminal at x 2 starts with an empty grid, so the grid and energy seen next
        // come from the card.
        PatternTerminalScreen scr = open(2);
        click(-1);
        click(2);
        Main.tick(mc, 1);
        assertEquals("[2 1" + V + ", " + GRID, slots());
        assertEquals("5", scr.getOperatorConfigPattern().getInputEnergy());
        Main.press(mc, "×");
        // After the clear button and a server refresh, the grid empties while the card stays, and
        // the energy shown falls back to 0.
        s.executeBlocking(() -> sm().refreshStoredRecipeCardIfNeeded());
        Main.tick(mc, 2);
        assertEquals("[2 1" + V + "]", slots());
        assertEquals("0", scr.getOperatorConfigPattern().getInputEnergy());
    }
}
