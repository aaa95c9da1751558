/*
 * Registers two client key mappings, on P and O by default under one shared category, and after
 * every client tick turns each buffered press into one open request sent to the server. One key
 * asks for the portable pattern terminal and the other for the portable production controller. The
 * mappings are static fields, so the instances handed to the registration event are the same ones
 * polled each tick.
 */
package com.dalrevel.integratedpatternterminal.client;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;
import com.dalrevel.integratedpatternterminal.network.OpenPortableTerminalPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client-only hotkeys that ask the server to open a portable terminal the player carries. */
@EventBusSubscriber(modid = IntegratedPatternTerminalMod.MODID, value = Dist.CLIENT)
public final class PortableTerminalKeys {
    /**
     * Translation key of the group both mappings are listed under in the controls screen.
     */
    public static final String CATEGORY = "key.categories.integratedpatternterminal";
    public static final KeyMapping OPEN_PATTERN_TERMINAL = new KeyMapping(
            "key.integratedpatternterminal.open_portable_pattern_terminal", InputConstants.KEY_P, CATEGORY);
    public static final KeyMapping OPEN_PRODUCTION_CONTROLLER = new KeyMapping(
            "key.integratedpatternterminal.open_portable_production_controller", InputConstants.KEY_O, CATEGORY);

    private PortableTerminalKeys() {
    }

    @SubscribeEvent
    public static void registerKeys(final RegisterKeyMappingsEvent event) {
        event.register(OPEN_PATTERN_TERMINAL);
        event.register(OPEN_PRODUCTION_CONTROLLER);
    }

    /** Each press sends one request; the server finds the portable and opens it, or says it is missing. */
    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        // Looping until consumeClick returns false drains every press buffered since the previous
        // tick, so two quick presses between ticks send two payloads.
        while (OPEN_PATTERN_TERMINAL.consumeClick()) {
            PacketDistributor.sendToServer(OpenPortableTerminalPayload.pattern());
        }
        while (OPEN_PRODUCTION_CONTROLLER.consumeClick()) {
            PacketDistributor.sendToServer(OpenPortableTerminalPayload.production());
        }
    }
}
