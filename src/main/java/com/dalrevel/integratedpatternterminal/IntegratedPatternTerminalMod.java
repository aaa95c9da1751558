/*
 * Sets up the addon when the mod loads. It creates deferred registers for three menu types, two
 * portable items and one creative tab, and attaches them to the mod bus in the constructor. The
 * constructor also places three part types into external part registries and keeps them in static
 * fields. It then registers a network payload listener. The creative tab reads those static part
 * fields lazily, so the tab tolerates them being null. The constructor must attach the registers
 * before the registry events fire, or the holders below never resolve.
 */
package com.dalrevel.integratedpatternterminal;

import com.dalrevel.integratedpatternterminal.item.ItemPortableTerminal;
import com.dalrevel.integratedpatternterminal.menu.AdvancedCraftingInterfaceMenu;
import com.dalrevel.integratedpatternterminal.menu.PatternTerminalMenu;
import com.dalrevel.integratedpatternterminal.menu.ProductionControllerMenu;
import com.dalrevel.integratedpatternterminal.network.OpenPortableTerminalPayload;
import com.dalrevel.integratedpatternterminal.part.PartTypeAdvancedCraftingInterface;
import com.dalrevel.integratedpatternterminal.part.PartTypePatternTerminal;
import com.dalrevel.integratedpatternterminal.part.PartTypeProductionController;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.cyclops.integratedterminals.part.PartTypes;
import org.slf4j.Logger;

/**
 * NeoForge entrypoint for Integrated Pattern Terminal.
 *
 * <ol>
 *     <li>Register menus, items, and creative tabs on the mod bus.</li>
 *     <li>Register the part types.</li>
 *     <li>Register payload handlers.</li>
 * </ol>
 */
@Mod(IntegratedPatternTerminalMod.MODID)
public final class IntegratedPatternTerminalMod {
    /** Mod id used by assets, menus, and items. */
    public static final String MODID = "integratedpatternterminal";

    /** Logger for startup diagnostics. */
    public static final Logger LOGGER = LogUtils.getLogger();

    // Deferred registers, attached to the mod bus in the constructor.
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * These are null until the constructor assigns them. Anything that reads them earlier, such as
     * the creative tab contents, has to check for null.
     */
    public static PartTypePatternTerminal PATTERN_TERMINAL;
    public static PartTypeAdvancedCraftingInterface ADVANCED_CRAFTING_INTERFACE;
    public static PartTypeProductionController PRODUCTION_CONTROLLER;

    /**
     * IMenuTypeExtension.create uses NeoForge's buffer-taking factory. Each menu constructor
     * therefore receives the extra data written when the server opens the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PatternTerminalMenu>> PATTERN_TERMINAL_MENU =
            MENUS.register("pattern_terminal", () -> IMenuTypeExtension.create(PatternTerminalMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<AdvancedCraftingInterfaceMenu>>
            ADVANCED_CRAFTING_INTERFACE_MENU = MENUS.register(
                    "advanced_crafting_interface",
                    () -> IMenuTypeExtension.create(AdvancedCraftingInterfaceMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<ProductionControllerMenu>> PRODUCTION_CONTROLLER_MENU =
            MENUS.register("production_controller", () -> IMenuTypeExtension.create(ProductionControllerMenu::new));

    /**
     * Each portable item stacks to one, and its Kind chooses which terminal it opens.
     */
    public static final DeferredHolder<Item, ItemPortableTerminal> PORTABLE_PATTERN_TERMINAL =
            ITEMS.register("portable_pattern_terminal", () ->
                    new ItemPortableTerminal(new Item.Properties().stacksTo(1), ItemPortableTerminal.Kind.PATTERN));
    public static final DeferredHolder<Item, ItemPortableTerminal> PORTABLE_PRODUCTION_CONTROLLER =
            ITEMS.register("portable_production_controller", () ->
                    new ItemPortableTerminal(new Item.Properties().stacksTo(1), ItemPortableTerminal.Kind.PRODUCTION));

    /** Single creative tab dedicated to this addon. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_CREATIVE_TAB =
            CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.integratedpatternterminal.main"))
                    .icon(() -> new ItemStack(PORTABLE_PATTERN_TERMINAL.get()))
                    .displayItems((parameters, output) -> {
                        // The part fields are filled by the constructor rather than by a deferred
                        // register, so each part item is added only once its field is set.
                        if (PATTERN_TERMINAL != null) {
                            output.accept(PATTERN_TERMINAL.getItem());
                        }
                        if (ADVANCED_CRAFTING_INTERFACE != null) {
                            output.accept(ADVANCED_CRAFTING_INTERFACE.getItem());
                        }
                        if (PRODUCTION_CONTROLLER != null) {
                            output.accept(PRODUCTION_CONTROLLER.getItem());
                        }
                        // The portable items come from deferred holders, so they are listed
                        // without a check. get() is valid here because tab contents are built
                        // after registration.
                        output.accept(PORTABLE_PATTERN_TERMINAL.get());
                        output.accept(PORTABLE_PRODUCTION_CONTROLLER.get());
                    })
                    .build());

    public IntegratedPatternTerminalMod(final IEventBus modBus) {
        // Attaching all three registers to the mod bus is what makes their entries register.
        // Without this, calling get() on any holder above fails.
        MENUS.register(modBus);
        ITEMS.register(modBus);
        CREATIVE_TABS.register(modBus);
        // Part types go into the Integrated Terminals and Integrated Crafting part registries.
        PATTERN_TERMINAL = PartTypes.REGISTRY.register(new PartTypePatternTerminal("pattern_terminal"));
        ADVANCED_CRAFTING_INTERFACE = org.cyclops.integratedcrafting.part.PartTypes.REGISTRY
                .register(new PartTypeAdvancedCraftingInterface("advanced_crafting_interface"));
        PRODUCTION_CONTROLLER = PartTypes.REGISTRY.register(new PartTypeProductionController("production_controller"));
        modBus.addListener(this::registerPayloadHandlers);

        // These log lines dereference the fields just assigned, so they must stay after the
        // register calls.
        LOGGER.info("[IPT] Registered Pattern Terminal: {}", PATTERN_TERMINAL.getUniqueName());
        LOGGER.info("[IPT] Registered Advanced Crafting Interface: {}", ADVANCED_CRAFTING_INTERFACE.getUniqueName());
        LOGGER.info("[IPT] Registered Production Controller: {}", PRODUCTION_CONTROLLER.getUniqueName());
    }

    private void registerPayloadHandlers(final RegisterPayloadHandlersEvent event) {
        // The string is the payload channel version that both connection ends must agree on.
        PayloadRegistrar registrar = event.registrar("1");
        // This payload is client-to-server only and is handled on the server by
        // OpenPortableTerminalPayload.handle.
        registrar.playToServer(OpenPortableTerminalPayload.TYPE, OpenPortableTerminalPayload.STREAM_CODEC,
                OpenPortableTerminalPayload::handle);
    }
}
