// The example host: starts the stand-in game (mod loading, an integrated server and a client in
// one JVM), builds a small network and opens each of the addon's terminals, printing what loading
// registered and what each screen draws. Its helpers are how a run acts as the player would.
package net.minecraft.client.main;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.block.BlockCable;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integrateddynamics.core.network.Network;
import org.cyclops.integrateddynamics.core.part.PartTypeRegistry;
import org.cyclops.integrateddynamics.core.part.PartTypes;

public final class Main {
    private Main() {
    }

    /** Loads the mods (once), then starts a new integrated server and client; an earlier server stops. */
    public static Minecraft startGame() {
        ModLoader.load(Dist.CLIENT);
        if (MinecraftServer.getInstance() != null) {
            MinecraftServer.getInstance().stop();
        }
        MinecraftServer server = new MinecraftServer();
        server.getPlayer().setPos(0.5D, 64D, 3.5D);
        Minecraft minecraft = new Minecraft(server);
        tick(minecraft, 1);
        return minecraft;
    }

    /** Game ticks: the server's, then the client's. */
    public static void tick(Minecraft minecraft, int ticks) {
        for (int i = 0; i < ticks; i++) {
            minecraft.getSingleplayerServer().tickServer();
            minecraft.tick();
        }
    }

    /** Opens the part's menu for the server player and lets the client open its screen. */
    public static Screen open(Minecraft minecraft, PartPos pos, IPartType<?, ?> part) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        server.executeBlocking(() -> PartHelpers.openContainerPart(server.getPlayer(), pos, part));
        minecraft.tick();
        return minecraft.screen;
    }

    /** What the open screen draws with the mouse at (mouseX, mouseY), a line per call. */
    public static List<String> render(Minecraft minecraft, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        minecraft.executeBlocking(() -> minecraft.screen.render(graphics, mouseX, mouseY, 0F));
        return graphics.drawn();
    }

    /** Clicks the middle of the screen's widget whose message reads label. */
    public static void press(Minecraft minecraft, String label) {
        AbstractWidget widget = widget(minecraft.screen, label);
        minecraft.executeBlocking(() -> minecraft.screen.mouseClicked(widget.getX() + widget.getWidth() / 2D,
                widget.getY() + widget.getHeight() / 2D, 0));
    }

    /** Clicks into the widget whose message reads label and types the text, each key pressed, then its character. */
    public static void type(Minecraft minecraft, String label, String text) {
        press(minecraft, label);
        minecraft.executeBlocking(() -> text.chars().forEach(c -> {
            if (minecraft.screen != null) {
                minecraft.screen.keyPressed(Character.toUpperCase(c), 0, 0);
            }
            if (minecraft.screen != null) {
                minecraft.screen.charTyped((char) c, 0);
            }
        }));
    }

    public static AbstractWidget widget(Screen screen, String label) {
        return screen.renderables().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No widget " + label));
    }

    /** Places a cable at each position (a player building the network) and a part on a side of each. */
    public static Network buildNetwork(Minecraft minecraft, Map<BlockPos, Map.Entry<Direction, IPartType<?, ?>>> parts) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        Network[] network = new Network[1];
        server.executeBlocking(() -> {
            parts.keySet().forEach(pos -> BlockCable.placeCable(server.overworld(), pos));
            parts.forEach((pos, part) -> PartHelpers.addPart(server.overworld(), pos, part.getKey(), part.getValue()));
            network[0] = ((org.cyclops.integrateddynamics.core.part.CablePartContainer) server.overworld()
                    .getBlockEntity(parts.keySet().iterator().next())).getNetwork();
        });
        return network[0];
    }

    /**
     * Minecraft's own Main parses launch options and starts the real client, while this one
     * ignores args, prints what loading registered, and opens each terminal on a built network.
     */
    public static void main(String[] args) {
        ModLoader.load(Dist.CLIENT);
        System.out.println("== Loaded mods: " + ModLoader.getMods().keySet());
        System.out.println("== Menus: " + BuiltInRegistries.MENU.entries().keySet());
        System.out.println("== Items: " + BuiltInRegistries.ITEM.entries().keySet().stream()
                .filter(id -> !id.getNamespace().equals("minecraft")).toList());
        for (PartTypeRegistry registry : List.of(PartTypes.REGISTRY, org.cyclops.integratedterminals.part.PartTypes.REGISTRY,
                org.cyclops.integratedcrafting.part.PartTypes.REGISTRY)) {
            registry.getPartTypes().forEach(part -> System.out.println("== Part type " + part.getUniqueName()
                    + " in the " + registry.getModId() + " registry: " + new ItemStack(part.getItem()).getHoverName().getString()));
        }
        PayloadRegistrar.toServer().forEach((type, registration) -> System.out.println(
                "== Payload " + type.id() + " (client to server, version " + registration.version() + ")"));
        MenuScreens.registered().forEach((type, screen) -> System.out.println(
                "== Screen bound for menu " + BuiltInRegistries.MENU.getKey(type)));
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
            System.out.println("== Creative tab \"" + tab.getDisplayName().getString() + "\": "
                    + tab.getDisplayItems().stream().map(s -> s.getHoverName().getString()).toList());
        }

        Minecraft minecraft = startGame();
        Map<String, IPartType<?, ?>> terminals = new java.util.LinkedHashMap<>();
        org.cyclops.integratedterminals.part.PartTypes.REGISTRY.getPartTypes().forEach(p -> terminals.put(p.getUniqueName().getPath(), p));
        org.cyclops.integratedcrafting.part.PartTypes.REGISTRY.getPartTypes().forEach(p -> terminals.put(p.getUniqueName().getPath(), p));
        Map<BlockPos, Map.Entry<Direction, IPartType<?, ?>>> layout = new java.util.LinkedHashMap<>();
        int x = 0;
        for (IPartType<?, ?> part : terminals.values()) {
            layout.put(new BlockPos(x++, 64, 0), Map.entry(Direction.SOUTH, part));
        }
        layout.put(new BlockPos(x, 64, 0), Map.entry(Direction.UP, PartTypes.CONNECTOR_OMNI));
        Network network = buildNetwork(minecraft, layout);
        network.getItemStorage(0).add(new ItemStack(Items.IRON_INGOT, 32));
        network.getItemStorage(0).add(new ItemStack(Items.OAK_LOG, 5));
        System.out.println("== Network with " + network.getElements().size() + " parts; storage " + network.getItemStorage(0).getContents());

        layout.forEach((pos, part) -> {
            if (part.getValue() == PartTypes.CONNECTOR_OMNI) {
                return;
            }
            Screen screen = open(minecraft, PartPos.of(minecraft.getSingleplayerServer().overworld(), pos, part.getKey()), part.getValue());
            tick(minecraft, 2);
            System.out.println();
            System.out.println("== Screen \"" + screen.getTitle().getString() + "\" (" + screen.getClass().getSimpleName() + ")");
            render(minecraft, -1, -1).stream().filter(line -> !line.startsWith("fill")).forEach(line -> System.out.println("   " + line));
        });
        minecraft.getSingleplayerServer().stop();
    }
}
