/*
 * Tells the client which screen to build for each of the addon's three menu types.
 */
package com.dalrevel.integratedpatternterminal.client;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-only menu screen registration for the addon's menus. */
@EventBusSubscriber(modid = IntegratedPatternTerminalMod.MODID, value = Dist.CLIENT)
public final class PatternTerminalClient {
    private PatternTerminalClient() {
    }

    @SubscribeEvent
    public static void registerScreens(final RegisterMenuScreensEvent event) {
        // get() is valid here because menu screens are registered after the menu registry is
        // filled. Each factory passes the menu, the player inventory and the title straight to its
        // screen.
        event.register(IntegratedPatternTerminalMod.PATTERN_TERMINAL_MENU.get(),
                (menu, inventory, title) -> new PatternTerminalScreen(menu, inventory, title));
        event.register(IntegratedPatternTerminalMod.ADVANCED_CRAFTING_INTERFACE_MENU.get(),
                (menu, inventory, title) -> new AdvancedCraftingInterfaceScreen(menu, inventory, title));
        event.register(IntegratedPatternTerminalMod.PRODUCTION_CONTROLLER_MENU.get(),
                (menu, inventory, title) -> new ProductionControllerScreen(menu, inventory, title));
    }
}
