/*
 * Portable terminal item that stores a group ID on its stack and opens a terminal from anywhere.
 * Right-clicking an Integrated Dynamics cable on its omni-directional connector part copies that
 * connector's group ID onto the stack, with a message to the player. Using the item in the air
 * asks PortableTerminalAccess to open the terminal for this item's Kind, on the server only. The
 * tooltip shows which kind it is, whether it is linked and to which group, and fixed help lines.
 */
package com.dalrevel.integratedpatternterminal.item;

import com.dalrevel.integratedpatternterminal.util.PortableTerminalAccess;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.block.BlockCable;
import org.cyclops.integrateddynamics.core.block.BlockRayTraceResultComponent;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integrateddynamics.core.part.PartTypes;
import org.cyclops.integrateddynamics.part.PartTypeConnectorOmniDirectional;

/**
 * Portable terminal item. Holds a group ID and opens a terminal UI.
 */
public final class ItemPortableTerminal extends Item {

    /**
     * Chooses both the terminal that use opens and the tooltip line that names the item.
     */
    private final Kind kind;

    public ItemPortableTerminal(Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The terminal is opened only on the server; the client just returns the sided success
        // result so the hand swings.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            PortableTerminalAccess.open(serverPlayer, stack, kind);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Links the stack to a connector. onItemUseFirst runs before the clicked block's own use, so a
     * matching connector click is taken here and SUCCESS stops further handling.
     */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // Linking is done on the server only; the client passes and waits for the server's result.
        if (level.isClientSide || player == null) {
            return InteractionResult.PASS;
        }
        BlockState state = level.getBlockState(context.getClickedPos());
        if (state.getBlock() != RegistryEntries.BLOCK_CABLE.get()) {
            return InteractionResult.PASS;
        }
        BlockCable cable = (BlockCable) state.getBlock();
        // A cable block holds several shapes, so a ray trace from the player picks the one being
        // looked at. A null result means no shape was hit, and the click passes.
        BlockRayTraceResultComponent component = cable
                .getSelectedShape(state, level, context.getClickedPos(), CollisionContext.of(player))
                .rayTrace(context.getClickedPos(), player);
        if (component == null) {
            return InteractionResult.PASS;
        }
        // The direction of the hit shape is the side of the cable whose part is checked.
        Direction side = component.getComponent().getRaytraceDirection();
        PartPos centerPartPos = PartPos.of(level, context.getClickedPos(), side);
        PartHelpers.PartStateHolder<?, ?> partStateHolder = PartHelpers.getPart(centerPartPos);
        // Only an omni-directional connector part links; clicks on any other part, or on a side
        // without a part, pass to normal handling.
        if (partStateHolder == null || partStateHolder.getPart() != PartTypes.CONNECTOR_OMNI) {
            return InteractionResult.PASS;
        }
        PartTypeConnectorOmniDirectional.State omniState = (PartTypeConnectorOmniDirectional.State) partStateHolder.getState();
        // Linking again overwrites the stored group ID.
        PortableTerminalAccess.setGroupId(stack, omniState.getGroupId());
        // The true flag shows the message above the hotbar rather than in chat.
        player.displayClientMessage(Component.translatable("message.integratedpatternterminal.portable.linked",
                omniState.getGroupId()), true);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        int groupId = PortableTerminalAccess.getGroupId(stack);
        tooltip.add(Component.translatable(
                        kind == Kind.PATTERN ? "tooltip.integratedpatternterminal.portable_pattern_terminal" : "tooltip.integratedpatternterminal.portable_production_controller")
                .withStyle(ChatFormatting.AQUA));
        // A negative group ID is shown as unlinked; zero and above are shown as a group number.
        if (groupId >= 0) {
            tooltip.add(Component.translatable("tooltip.integratedpatternterminal.portable.group", groupId)
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("tooltip.integratedpatternterminal.portable.unlinked")
                    .withStyle(ChatFormatting.YELLOW));
        }
        tooltip.add(Component.translatable("tooltip.integratedpatternterminal.portable.link_help")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.integratedpatternterminal.portable.hotkey")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.integratedpatternterminal.portable.curios")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.integratedpatternterminal.addon")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.integratedpatternterminal.author")
                .withStyle(ChatFormatting.GRAY));
    }

    /**
     * Which terminal this portable item opens.
     */
    public enum Kind {
        PATTERN,
        PRODUCTION
    }
}
