/*
 * A storage-terminal part type whose menu provider opens a PatternTerminalMenu for the part
 * position instead of the parent's menu. Its tooltip adds two addon lines after the inherited
 * lines. writeExtraGuiData writes the part position and then its unique name, in the same order as
 * the advanced crafting interface part, so the reading side must consume the position first and
 * the string second.
 */
package com.dalrevel.integratedpatternterminal.part;

import com.dalrevel.integratedpatternterminal.menu.PatternTerminalMenu;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.network.PacketCodec;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integratedterminals.part.PartTypeTerminalStorage;

/**
 * Storage terminal part that opens the pattern terminal menu.
 */
public final class PartTypePatternTerminal extends PartTypeTerminalStorage {

    public PartTypePatternTerminal(String name) {
        super(name);
    }

    @Override
    public Optional<MenuProvider> getContainerProvider(PartPos pos) {
        return Optional.of(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                // The title comes from the part type's own translation key rather than a fixed
                // string.
                return Component.translatable(getTranslationKey());
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
                // The menu gets only the container id, the player inventory and the part position;
                // the player argument is not used.
                return new PatternTerminalMenu(containerId, inventory, pos);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                // Returns false for the client-side close-on-open hook, the same as the advanced
                // crafting interface part.
                return false;
            }
        });
    }

    @Override
    public void loadTooltip(ItemStack itemStack, List<Component> lines) {
        // The inherited tooltip lines come first, and the addon lines are appended after them.
        super.loadTooltip(itemStack, lines);
        lines.add(Component.translatable("tooltip.integratedpatternterminal.addon")
                .withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("tooltip.integratedpatternterminal.author")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public void writeExtraGuiData(RegistryFriendlyByteBuf buffer, PartPos pos, ServerPlayer player) {
        // Same order as the advanced crafting interface part: the position first, then the name
        // string.
        PacketCodec.write(buffer, pos);
        buffer.writeUtf(getUniqueName().toString());
    }
}
