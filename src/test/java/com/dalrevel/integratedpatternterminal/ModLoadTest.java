/*
 * Starts the game once and checks what the mod registers. This covers its three menu screens, the
 * two portable items, its part types split across the terminals and crafting registries, the
 * server-bound payload for opening portables, and the creative tab's title and item order.
 */
package com.dalrevel.integratedpatternterminal;

import static com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import com.dalrevel.integratedpatternterminal.network.OpenPortableTerminalPayload;

class ModLoadTest {
    @Test
    void loadingRegistersEverythingAndTheTabListsIt() {
        Main.startGame();
        // Compared as lists, so the screens must come back in this order and not just as the same
        // set.
        assertEquals(List.of(PATTERN_TERMINAL_MENU.get(), ADVANCED_CRAFTING_INTERFACE_MENU.get(), PRODUCTION_CONTROLLER_MENU.get()),
                List.copyOf(MenuScreens.registered().keySet()));
        assertTrue(BuiltInRegistries.ITEM.values().containsAll(List.of(PORTABLE_PATTERN_TERMINAL.get(), PORTABLE_PRODUCTION_CONTROLLER.get())));
        assertEquals(List.of(PATTERN_TERMINAL, PRODUCTION_CONTROLLER), org.cyclops.integratedterminals.part.PartTypes.REGISTRY.getPartTypes());
        assertEquals(List.of(ADVANCED_CRAFTING_INTERFACE), org.cyclops.integratedcrafting.part.PartTypes.REGISTRY.getPartTypes());
        assertTrue(PayloadRegistrar.toServer().containsKey(OpenPortableTerminalPayload.TYPE));
        assertEquals("Integrated Pattern Terminal", MAIN_CREATIVE_TAB.get().getDisplayName().getString());
        // Hover names in display order, with the two portables after the three parts.
        assertEquals(List.of("Pattern Terminal", "Advanced Crafting Interface", "Production Controller", "Portable Pattern Terminal",
                        "Portable Production Controller"),
                MAIN_CREATIVE_TAB.get().getDisplayItems().stream().map(s -> s.getHoverName().getString()).toList());
    }
}
