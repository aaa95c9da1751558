/*
 * Checks the portable terminal items end to end: linking by use on an omni-directional connector,
 * and opening the linked network's terminal from afar by use, hotkey or curio slot. It also covers
 * the failure messages and the server closing the remote menu when the item or the part is gone.
 * setup() starts a new game with a connector at C and, optionally, a part at T. linked() links a
 * stack on the server, and use() moves the player to 500,64,500 before using it, so each opening
 * is remote.
 */
package com.dalrevel.integratedpatternterminal;

import static com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integrateddynamics.core.part.PartTypes;
import org.cyclops.integrateddynamics.part.PartTypeConnectorOmniDirectional;
import org.junit.jupiter.api.Test;

import com.dalrevel.integratedpatternterminal.client.PatternTerminalScreen;
import com.dalrevel.integratedpatternterminal.client.ProductionControllerScreen;
import com.dalrevel.integratedpatternterminal.item.ItemPortableTerminal.Kind;
import com.dalrevel.integratedpatternterminal.menu.PatternTerminalMenu;
import com.dalrevel.integratedpatternterminal.menu.ProductionControllerMenu;
import com.dalrevel.integratedpatternterminal.network.OpenPortableTerminalPayload;

import top.theillusivec4.curios.api.CuriosApi;

class PortableTerminalTest {
    /**
     * C carries the connector and T the terminal part on the neighbouring cable.
     */
    static final BlockPos C = new BlockPos(0, 64, 0), T = new BlockPos(1, 64, 0);
    static {
        Main.startGame(); // the part types exist once the mods are loaded
    }
    Minecraft mc;
    MinecraftServer s;
    ServerPlayer p;

    /** A connector on the cable side facing the player, and the part (if any) on the next cable. */
    void setup(IPartType<?, ?> part) {
        mc = Main.startGame();
        s = mc.getSingleplayerServer();
        p = s.getPlayer();
        Map<BlockPos, Map.Entry<Direction, IPartType<?, ?>>> l = new LinkedHashMap<>(Map.of(C, Map.entry(SOUTH, PartTypes.CONNECTOR_OMNI)));
        if (part != null) l.put(T, Map.entry(UP, part));
        Main.buildNetwork(mc, l);
    }

    ItemStack linked(Item item) {
        ItemStack st = new ItemStack(item);
        // Using the item on the south face at C, on the server, writes the link onto st itself, so
        // the same stack is returned.
        s.executeBlocking(() -> item.onItemUseFirst(st, new UseOnContext(p, MAIN_HAND, C, SOUTH)));
        return st;
    }

    /** Holds the stack far away and uses it in the air, on the client then the server. */
    void use(ItemStack st) {
        s.executeBlocking(() -> p.getInventory().setItem(0, st));
        p.setPos(500, 64, 500);
        Main.tick(mc, 1);
        // The item is used on both sides, client first; the following tick lets the opened menu
        // reach the client.
        mc.executeBlocking(() -> st.getItem().use(mc.level, mc.player, MAIN_HAND));
        s.executeBlocking(() -> st.getItem().use(p.level(), p, MAIN_HAND));
        Main.tick(mc, 1);
    }

    String last() {
        return p.getMessages().get(p.getMessages().size() - 1).getString();
    }

    List<String> tooltip(ItemStack st) {
        return st.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    void press(String key) {
        // Presses the first mapping whose name ends with key; the client tick handler turns that
        // press into one open request.
        mc.keyMappings.stream().filter(k -> k.getName().endsWith(key)).findFirst().orElseThrow().press();
        Main.tick(mc, 2);
    }

    @Test
    void linkedPortableOpensItsNetworksTerminalFromAfar() {
        setup(PATTERN_TERMINAL);
        ItemStack st = new ItemStack(PORTABLE_PATTERN_TERMINAL.get());
        assertTrue(tooltip(st).contains("Not linked"));
        // The link holds the connector's group id, which both the chat message and the tooltip
        // report.
        int g = ((PartTypeConnectorOmniDirectional.State) PartHelpers.getPart(PartPos.of(s.overworld(), C, SOUTH)).getState()).getGroupId();
        st = linked(st.getItem());
        assertEquals("Linked to network group " + g, last());
        assertTrue(tooltip(st).contains("Linked to group " + g));
        use(st);
        assertInstanceOf(PatternTerminalMenu.class, p.containerMenu);
        assertInstanceOf(PatternTerminalMenu.class, mc.player.containerMenu);
        assertInstanceOf(PatternTerminalScreen.class, mc.screen);
    }

    @Test
    void failuresAreToldToThePlayer() {
        setup(null);
        use(new ItemStack(PORTABLE_PATTERN_TERMINAL.get()));
        // Each failing use adds one message: no link, no matching part on the linked network, and
        // finally, with the connector removed, an unloaded group, after which no menu is open.
        assertEquals("Not linked: use it on an omni-directional connector first", last());
        use(linked(PORTABLE_PATTERN_TERMINAL.get()));
        assertEquals("The linked network has no Pattern Terminal", last());
        ItemStack pr = linked(PORTABLE_PRODUCTION_CONTROLLER.get());
        use(pr);
        assertEquals("The linked network has no Production Controller", last());
        s.executeBlocking(() -> PartHelpers.removePart(s.overworld(), C, SOUTH));
        use(pr);
        assertTrue(last().matches("Network group \\d+ is not loaded"), last());
        assertNull(p.containerMenu);
    }

    @Test
    void remoteMenuStaysOpenOnlyWhileCarriedAndThePartRemains() {
        setup(PRODUCTION_CONTROLLER);
        ItemStack pr = linked(PORTABLE_PRODUCTION_CONTROLLER.get());
        use(pr);
        Main.tick(mc, 3);
        assertInstanceOf(ProductionControllerMenu.class, p.containerMenu);
        assertInstanceOf(ProductionControllerScreen.class, mc.screen);
        // Taking the item out of the hotbar closes the menu on both sides at the next tick.
        s.executeBlocking(() -> p.getInventory().setItem(0, ItemStack.EMPTY));
        Main.tick(mc, 1);
        assertNull(p.containerMenu);
        assertNull(mc.screen);
        // Carried in the offhand only: used with that hand, or by the hotkey.
        s.executeBlocking(() -> p.getInventory().setItem(40, pr));
        s.executeBlocking(() -> pr.getItem().use(p.level(), p, OFF_HAND));
        Main.tick(mc, 3);
        assertInstanceOf(ProductionControllerScreen.class, mc.screen);
        s.executeBlocking(p::closeContainer);
        // The hotkey finds the item in the offhand as well.
        press("production_controller");
        Main.tick(mc, 3);
        assertInstanceOf(ProductionControllerScreen.class, mc.screen);
        s.executeBlocking(() -> p.getInventory().setItem(40, ItemStack.EMPTY));
        use(pr);
        assertNotNull(p.containerMenu);
        // With the item back in the hotbar, the menu stays open until the production controller
        // part at T is removed.
        s.executeBlocking(() -> PartHelpers.removePart(s.overworld(), T, UP));
        Main.tick(mc, 1);
        assertNull(p.containerMenu);
        assertNull(mc.player.containerMenu);
    }

    @Test
    void hotkeyOpensTheCarriedPortable() {
        setup(PATTERN_TERMINAL);
        // Slot 9 is in the main inventory, not the hotbar, and the hotkey still finds it there.
        p.getInventory().setItem(9, linked(PORTABLE_PATTERN_TERMINAL.get()));
        p.setPos(500, 64, 500);
        press("production_controller");
        assertEquals("You carry no Portable Production Controller", last());
        press("pattern_terminal");
        assertInstanceOf(PatternTerminalMenu.class, p.containerMenu);
        assertInstanceOf(PatternTerminalScreen.class, mc.screen);
    }

    @Test
    void hotkeyFindsThePortableInACurioSlot() {
        setup(PATTERN_TERMINAL);
        // Equipped in the first slot of the curio type named "curio", with nothing in the player's
        // inventory.
        CuriosApi.getCuriosInventory(p).get().setEquippedCurio("curio", 0, linked(PORTABLE_PATTERN_TERMINAL.get()));
        p.setPos(500, 64, 500);
        press("pattern_terminal");
        Main.tick(mc, 2);
        assertInstanceOf(PatternTerminalMenu.class, p.containerMenu);
        assertInstanceOf(PatternTerminalScreen.class, mc.screen);
    }

    @Test
    void payloadKindSurvivesTheCodec() {
        for (int b : new int[] {0, 1, 2, -1}) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
            OpenPortableTerminalPayload.STREAM_CODEC.encode(buf, new OpenPortableTerminalPayload((byte) b));
            // Only byte 1 decodes as PRODUCTION; 0, 2 and -1 all come back as PATTERN.
            assertEquals(b == 1 ? Kind.PRODUCTION : Kind.PATTERN, OpenPortableTerminalPayload.STREAM_CODEC.decode(buf).kind());
        }
    }
}
