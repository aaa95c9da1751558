/*
 * Server-side helpers that link a portable terminal item to an Integrated Dynamics network through
 * the omnidirectional group id stored on the stack. getNetwork resolves that id to a live network
 * through the loaded connector positions of the group. open uses that network to find the first
 * loaded pattern-terminal or production-controller part and open its menu, reporting each kind of
 * failure on the action bar. findPortable searches the player's inventory and then, through
 * reflection, the Curios inventory. canKeepRemoteMenuOpen repeats the same lookup chain to check
 * that a remote menu's part is still reachable. No state is kept between calls.
 */
package com.dalrevel.integratedpatternterminal.util;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;
import com.dalrevel.integratedpatternterminal.item.ItemPortableTerminal;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.network.INetworkElement;
import org.cyclops.integrateddynamics.api.network.IPartNetworkElement;
import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.NetworkHelpers;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integrateddynamics.part.PartTypeConnectorOmniDirectional;

/** Shared portable-terminal lookup and opening helpers. */
public final class PortableTerminalAccess {

    private PortableTerminalAccess() {
    }

    public static int getGroupId(ItemStack stack) {
        // A stack without the group component yields -1; getNetwork and open treat any negative id
        // as unlinked.
        return Objects.requireNonNullElse(stack.get(RegistryEntries.DATACOMPONENT_OMNIDIRECTIONAL_GROUP), -1);
    }

    public static void setGroupId(ItemStack stack, int groupId) {
        stack.set(RegistryEntries.DATACOMPONENT_OMNIDIRECTIONAL_GROUP, groupId);
    }

    public static Optional<INetwork> getNetwork(ItemStack stack) {
        int groupId = getGroupId(stack);
        if (groupId < 0) {
            return Optional.empty();
        }
        // Only positions of currently loaded connectors in this group are visited. The first one
        // whose network exists and is not killed is returned, and positions without a usable
        // network are skipped.
        Set<PartPos> positions = PartTypeConnectorOmniDirectional.LOADED_GROUPS.getPositions(groupId);
        for (PartPos position : positions) {
            Optional<INetwork> network = NetworkHelpers.getNetwork(position);
            if (network.isPresent() && !network.get().isKilled()) {
                return network;
            }
        }
        return Optional.empty();
    }

    public static Optional<PartPos> findFirstPart(INetwork network, IPartType<?, ?> wantedPart) {
        // A missing argument or a killed network gives an empty result instead of scanning
        // elements.
        if (network == null || wantedPart == null || network.isKilled()) {
            return Optional.empty();
        }
        for (INetworkElement element : network.getElements()) {
            // Parts are matched by identity against the registered part type, and only loaded
            // parts count. The returned position is the centre of the part's target, which is what
            // open passes to openContainerPart.
            if (element instanceof IPartNetworkElement<?, ?> partElement
                    && partElement.getPart() == wantedPart
                    && partElement.isLoaded()) {
                return Optional.of(partElement.getTarget().getCenter());
            }
        }
        return Optional.empty();
    }

    public static boolean containsPart(INetwork network, PartPos target, IPartType<?, ?> wantedPart) {
        if (network == null || target == null || wantedPart == null || network.isKilled()) {
            return false;
        }
        for (INetworkElement element : network.getElements()) {
            // This is the same filter as findFirstPart, but it tests one given position instead of
            // returning the first match. It returns false if the part at that position is gone or
            // unloaded.
            if (element instanceof IPartNetworkElement<?, ?> partElement
                    && partElement.getPart() == wantedPart
                    && partElement.isLoaded()
                    && target.equals(partElement.getTarget().getCenter())) {
                return true;
            }
        }
        return false;
    }

    public static boolean open(ServerPlayer player, ItemStack portable, ItemPortableTerminal.Kind kind) {
        // An absent stack fails without any message, unlike the failures below.
        if (portable == null || portable.isEmpty()) {
            return false;
        }
        int groupId = getGroupId(portable);
        // "Never linked" (no group id) and "linked but no live network" get separate messages, and
        // the second message includes the group id as an argument.
        if (groupId < 0) {
            player.displayClientMessage(Component.translatable("message.integratedpatternterminal.portable.no_network"), true);
            return false;
        }
        Optional<INetwork> network = getNetwork(portable);
        if (network.isEmpty()) {
            player.displayClientMessage(Component.translatable(
                    "message.integratedpatternterminal.portable.invalid_network", groupId), true);
            return false;
        }
        // This is an exhaustive switch expression with no default, so adding a constant to Kind
        // stops compilation here until a part type is chosen for it.
        IPartType<?, ?> targetPart = switch (kind) {
            case PATTERN -> IntegratedPatternTerminalMod.PATTERN_TERMINAL;
            case PRODUCTION -> IntegratedPatternTerminalMod.PRODUCTION_CONTROLLER;
        };
        Optional<PartPos> target = findFirstPart(network.get(), targetPart);
        if (target.isEmpty()) {
            player.displayClientMessage(Component.translatable(kind == ItemPortableTerminal.Kind.PATTERN
                    ? "message.integratedpatternterminal.portable.pattern_missing"
                    : "message.integratedpatternterminal.portable.production_missing"), true);
            return false;
        }
        // If the network holds several matching parts, the first in element iteration order is
        // opened.
        PartHelpers.openContainerPart(player, target.get(), targetPart);
        return true;
    }

    public static ItemStack findPortable(ServerPlayer player, ItemPortableTerminal.Kind kind) {
        Item wanted = kind == ItemPortableTerminal.Kind.PATTERN
                ? IntegratedPatternTerminalMod.PORTABLE_PATTERN_TERMINAL.get()
                : IntegratedPatternTerminalMod.PORTABLE_PRODUCTION_CONTROLLER.get();
        // The vanilla player inventory is scanned slot by slot, including armor and offhand.
        // Because Curios is only checked after the scan, a carried item takes precedence over one
        // in a Curios slot.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.getItem() == wanted) {
                return stack;
            }
        }
        return findPortableInCurios(player, wanted);
    }

    public static boolean canKeepRemoteMenuOpen(Player player, PartPos target, ItemPortableTerminal.Kind kind) {
        // A player that is not a ServerPlayer is always allowed to keep the menu open, so the
        // check only applies on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return true;
        }
        ItemStack portable = findPortable(serverPlayer, kind);
        // The menu must close if the item is no longer found, its group has no live network, or
        // the targeted part is no longer loaded at that position on that network. For example,
        // dropping the item makes this return false.
        if (portable.isEmpty()) {
            return false;
        }
        Optional<INetwork> network = getNetwork(portable);
        if (network.isEmpty()) {
            return false;
        }
        IPartType<?, ?> targetPart = kind == ItemPortableTerminal.Kind.PATTERN
                ? IntegratedPatternTerminalMod.PATTERN_TERMINAL
                : IntegratedPatternTerminalMod.PRODUCTION_CONTROLLER;
        return containsPart(network.get(), target, targetPart);
    }

    /**
     * Curios is reached only by reflection, so the mod runs without it. The method calls
     * CuriosApi.getCuriosInventory(LivingEntity), takes the handler from the returned Optional,
     * calls findFirstCurio with an item-identity predicate, and unwraps SlotResult.stack().
     */
    private static ItemStack findPortableInCurios(ServerPlayer player, Item wanted) {
        try {
            Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Method getInventory = curiosApi.getMethod("getCuriosInventory", LivingEntity.class);
            Object optionalInventory = getInventory.invoke(null, player);
            if (!(optionalInventory instanceof Optional<?> inventoryOptional) || inventoryOptional.isEmpty()) {
                return ItemStack.EMPTY;
            }
            Object handler = inventoryOptional.get();
            Class<?> handlerInterface = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
            Method findFirstCurio = handlerInterface.getMethod("findFirstCurio", Predicate.class);
            // Uses the same item-identity test as the inventory scan, with a null guard added
            // because the stacks come from another API.
            Predicate<ItemStack> predicate = stack -> stack != null && !stack.isEmpty() && stack.getItem() == wanted;
            Object optionalResult = findFirstCurio.invoke(handler, predicate);
            if (!(optionalResult instanceof Optional<?> resultOptional) || resultOptional.isEmpty()) {
                return ItemStack.EMPTY;
            }
            Object slotResult = resultOptional.get();
            Class<?> slotResultClass = Class.forName("top.theillusivec4.curios.api.SlotResult");
            Method stackMethod = slotResultClass.getMethod("stack");
            Object resultStack = stackMethod.invoke(slotResult);
            return resultStack instanceof ItemStack itemStack ? itemStack : ItemStack.EMPTY;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return ItemStack.EMPTY;
        }
    }
}
