/*
 * Server-and-client menu for a production controller part: it lists up to MAX_DISCOVERED_OUTPUTS
 * craftable item outputs with their stored network quantities, and shows the stock rule (minimum,
 * target, automatic flag, status, error) of the output the player selects. The server constructor
 * resolves the part state and network. The client constructor gets only the position and output
 * list from the open buffer, so its state and network are empty and it reads values only from
 * synced data slots. On the server, broadcastChanges refreshes stock counts in round-robin batches
 * and the selected detail on every call before the superclass syncs them. Button ids encode a
 * selection, a new minimum, a new target or the enabled flag, and each edit rewrites the whole
 * rule through saveSelectedRule.
 */
package com.dalrevel.integratedpatternterminal.menu;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;
import com.dalrevel.integratedpatternterminal.item.ItemPortableTerminal;
import com.dalrevel.integratedpatternterminal.part.PartTypeProductionController;
import com.dalrevel.integratedpatternterminal.util.PortableTerminalAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.cyclops.commoncapabilities.IngredientComponents;
import org.cyclops.commoncapabilities.api.ingredient.IIngredientMatcher;
import org.cyclops.cyclopscore.inventory.SimpleInventory;
import org.cyclops.cyclopscore.inventory.container.ContainerExtended;
import org.cyclops.integratedcrafting.api.network.ICraftingNetwork;
import org.cyclops.integratedcrafting.core.CraftingHelpers;
import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.part.IPartContainer;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;

public final class ProductionControllerMenu extends ContainerExtended {

    /**
     * Button ids carry their argument as an offset from a base: selecting output 3 sends 1003, and
     * a minimum of 250 sends 1_000_250. MAX_CONFIG_VALUE keeps minimum ids below 2_000_000 and
     * target ids below 3_000_000, so those two ranges and the enabled ids never overlap.
     */
    public static final int BUTTON_SELECT_BASE = 1000;
    public static final int BUTTON_SET_MIN_BASE = 1_000_000;
    public static final int BUTTON_SET_TARGET_BASE = 2_000_000;
    public static final int BUTTON_ENABLED_OFF = 3_000_000;
    public static final int BUTTON_ENABLED_ON = 3_000_001;
    public static final int MAX_CONFIG_VALUE = 999_999;

    /**
     * Indices into detailData; because of halves(), entry k travels as data slots 2k and 2k+1
     * within the detail block.
     */
    public static final int DATA_SELECTED = 0;
    public static final int DATA_STORED = 1;
    public static final int DATA_CRAFTING = 2;
    public static final int DATA_MINIMUM = 3;
    public static final int DATA_TARGET = 4;
    public static final int DATA_ENABLED = 5;
    public static final int DATA_STATUS = 6;
    public static final int DATA_RULE_INDEX = 7;
    public static final int DATA_ERROR_TYPE = 8;
    public static final int DATA_ERROR_AMOUNT = 9;

    private final PartPos partPos;
    /**
     * Holds count-1 prototypes for rendering; slot i shows the same item as serverOutputs entry i.
     */
    private final SimpleInventory displayOutputs = new SimpleInventory(PartTypeProductionController.MAX_DISCOVERED_OUTPUTS, Integer.MAX_VALUE);
    private final SimpleInventory selectedErrorItem = new SimpleInventory(1, 1);
    /**
     * One stored quantity per output index, filled batch by batch on the server.
     */
    private final SimpleContainerData stockData = new SimpleContainerData(PartTypeProductionController.MAX_DISCOVERED_OUTPUTS);
    private final SimpleContainerData detailData = new SimpleContainerData(10);
    /**
     * Both stay empty on the client, which passes null for them.
     */
    private final Optional<PartTypeProductionController.State> state;
    private final Optional<INetwork> network;
    /**
     * Filled on both sides from the open data, so getOutputCount is also meaningful on the client.
     */
    private final List<ItemStack> serverOutputs = new ArrayList<>();
    /**
     * -1 means nothing is selected; only the server changes it, and the client learns it through
     * DATA_SELECTED.
     */
    private int selectedOutput = -1;
    /**
     * Next output index for the round-robin stock refresh; it wraps at the list size.
     */
    private int refreshCursor;
    /**
     * Long.MIN_VALUE marks a batch refresh that has never happened, so the first broadcastChanges
     * call refreshes immediately.
     */
    private long lastBatchRefresh = Long.MIN_VALUE;

    /**
     * Client side: position and outputs come from the open buffer; state and network are left
     * null.
     */
    public ProductionControllerMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(id, playerInventory, readOpenData(data), null, null);
    }

    /**
     * Server side: resolveState and resolveNetwork run here and again inside
     * resolveInitialOutputs.
     */
    public ProductionControllerMenu(int id, Inventory playerInventory, PartPos partPos) {
        this(id, playerInventory, new OpenData(partPos, resolveInitialOutputs(partPos, playerInventory.player)),
                resolveState(partPos), resolveNetwork(partPos));
    }

    private ProductionControllerMenu(int id, Inventory playerInventory, OpenData openData,
                                     PartTypeProductionController.State resolvedState,
                                     INetwork resolvedNetwork) {
        super(IntegratedPatternTerminalMod.PRODUCTION_CONTROLLER_MENU.get(), id, playerInventory);
        this.partPos = openData.partPos();
        this.state = Optional.ofNullable(resolvedState);
        this.network = Optional.ofNullable(resolvedNetwork);
        // Each output is copied and set to count 1, so quantities in the source list never reach
        // the display or the lookups.
        for (int i = 0; i < openData.outputs().size() && i < PartTypeProductionController.MAX_DISCOVERED_OUTPUTS; i++) {
            ItemStack prototype = openData.outputs().get(i).copy();
            prototype.setCount(1);
            displayOutputs.setItem(i, prototype);
            serverOutputs.add(prototype.copy());
        }

        // Hidden slot that only syncs the selected rule's error item to the client
        addSlot(new Slot(selectedErrorItem, 0, -10000, -10000) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player playerEntity) {
                return false;
            }

            @Override
            public boolean isActive() {
                return false;
            }
        });

        // Stock data is registered before detail data; both sides run this same order, so slot ids
        // line up between them.
        addDataSlots(halves(stockData));
        addDataSlots(halves(detailData));

        if (!playerInventory.player.level().isClientSide) {
            // The first refresh covers every output at once (at least 1 so an empty list still
            // passes a valid size), and recording the time makes broadcastChanges wait 5 ticks
            // before its next batch.
            refreshStockBatch(Math.max(1, serverOutputs.size()));
            lastBatchRefresh = playerInventory.player.level().getGameTime();
            refreshSelectedDetail();
        }
    }

    /** Menu data reaches the client as shorts, so each value is synced as its low and high 16 bits. */
    private static ContainerData halves(SimpleContainerData data) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Example: 70000 is 0x11170, so slot 2k syncs 0x1170 (4464) and slot 2k+1 syncs 1.
                int value = data.get(index / 2);
                return index % 2 == 0 ? value & 0xFFFF : value >>> 16;
            }

            @Override
            public void set(int index, int half) {
                int value = data.get(index / 2);
                // Each half is merged without touching the other, so arrival order does not
                // matter, and -1 round-trips as 0xFFFF in both halves, which keeps the -1
                // selection and rule index intact.
                data.set(index / 2, index % 2 == 0 ? value & 0xFFFF0000 | half & 0xFFFF : value & 0xFFFF | half << 16);
            }

            @Override
            public int getCount() {
                return data.getCount() * 2;
            }
        };
    }

    /**
     * Any runtime failure, including a ClassCastException when the part state is not a production
     * controller state, yields null.
     */
    private static PartTypeProductionController.State resolveState(PartPos partPos) {
        try {
            IPartContainer container = PartHelpers.getPartContainerChecked(partPos);
            return (PartTypeProductionController.State) container.getPartState(partPos.getSide());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Null on any runtime failure, which later leaves the Optional empty and disables refreshes.
     */
    private static INetwork resolveNetwork(PartPos partPos) {
        try {
            return CraftingHelpers.getNetworkChecked(partPos);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private record OpenData(PartPos partPos, List<ItemStack> outputs) {
    }

    /**
     * Fields are read in the order they were written; the part is read and discarded only to
     * advance the buffer.
     */
    private static OpenData readOpenData(RegistryFriendlyByteBuf data) {
        PartPos pos = PartHelpers.readPartTarget(data).getCenter();
        PartHelpers.readPart(data);
        // The count is clamped to 0..MAX_DISCOVERED_OUTPUTS, so a negative or oversized value
        // cannot size the list wrongly.
        int count = Math.max(0, Math.min(PartTypeProductionController.MAX_DISCOVERED_OUTPUTS, data.readVarInt()));
        List<ItemStack> outputs = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            outputs.add(ItemStack.STREAM_CODEC.decode(data));
        }
        return new OpenData(pos, outputs);
    }

    /**
     * Returns an empty list when either the part state or the network cannot be resolved;
     * otherwise at most MAX_DISCOVERED_OUTPUTS copies, each with count 1.
     */
    public static List<ItemStack> resolveInitialOutputs(PartPos partPos, Player player) {
        PartTypeProductionController.State resolvedState = resolveState(partPos);
        INetwork resolvedNetwork = resolveNetwork(partPos);
        if (resolvedState == null || resolvedNetwork == null) {
            return List.of();
        }
        List<ItemStack> outputs = resolvedState.getCraftableOutputs(
                resolvedNetwork,
                resolvedState.getChannel(),
                player.level().getGameTime(),
                true
        );
        List<ItemStack> result = new ArrayList<>(Math.min(outputs.size(), PartTypeProductionController.MAX_DISCOVERED_OUTPUTS));
        for (int i = 0; i < outputs.size() && i < PartTypeProductionController.MAX_DISCOVERED_OUTPUTS; i++) {
            ItemStack prototype = outputs.get(i).copy();
            prototype.setCount(1);
            result.add(prototype);
        }
        return result;
    }

    @Override
    protected int getSizeInventory() {
        return 1;
    }

    public SimpleInventory getDisplayOutputs() {
        return displayOutputs;
    }

    /**
     * Reads the synced value rather than selectedOutput, because the field is only updated on the
     * server.
     */
    public int getSelectedOutput() {
        return detailData.get(DATA_SELECTED);
    }

    public int getSelectedStored() {
        return detailData.get(DATA_STORED);
    }

    public int getSelectedCrafting() {
        return detailData.get(DATA_CRAFTING);
    }

    public int getSelectedMinimum() {
        return detailData.get(DATA_MINIMUM);
    }

    public int getSelectedTarget() {
        return detailData.get(DATA_TARGET);
    }

    public boolean getSelectedEnabled() {
        return detailData.get(DATA_ENABLED) != 0;
    }

    public int getSelectedStatus() {
        return detailData.get(DATA_STATUS);
    }

    public int getSelectedRuleIndex() {
        return detailData.get(DATA_RULE_INDEX);
    }

    public int getSelectedErrorType() {
        return detailData.get(DATA_ERROR_TYPE);
    }

    public int getSelectedErrorAmount() {
        return detailData.get(DATA_ERROR_AMOUNT);
    }

    public ItemStack getSelectedErrorItem() {
        return selectedErrorItem.getItem(0);
    }

    /**
     * Out-of-range indices give 0, and negative stored values are reported as 0.
     */
    public int getStoredForOutput(int index) {
        if (index < 0 || index >= PartTypeProductionController.MAX_DISCOVERED_OUTPUTS) {
            return 0;
        }
        return Math.max(0, stockData.get(index));
    }

    public int getOutputCount() {
        return serverOutputs.size();
    }

    /**
     * On the server the selected detail is refreshed on every call, but stock counts only every 5
     * or more game ticks, at 32 entries per batch. A list of n outputs is therefore fully
     * refreshed after n/32 batches, rounded up.
     */
    @Override
    public void broadcastChanges() {
        if (!player.level().isClientSide) {
            long gameTime = player.level().getGameTime();
            if (this.lastBatchRefresh == Long.MIN_VALUE || gameTime - this.lastBatchRefresh >= 5L) {
                refreshStockBatch(32);
                this.lastBatchRefresh = gameTime;
            }
            refreshSelectedDetail();
        }
        super.broadcastChanges();
    }

    private void refreshStockBatch(int batchSize) {
        // Always true on the client, whose state and network are empty, so only the server does
        // lookups.
        if (this.network.isEmpty() || this.state.isEmpty() || this.serverOutputs.isEmpty()) {
            return;
        }
        IIngredientMatcher<ItemStack, Integer> matcher = IngredientComponents.ITEMSTACK.getMatcher();
        Integer condition = matcher.getExactMatchNoQuantityCondition();
        int channel = this.state.get().getChannel();
        // Capping at the list size stops one batch from querying the same index twice.
        int checks = Math.min(batchSize, this.serverOutputs.size());
        for (int n = 0; n < checks; n++) {
            int index = this.refreshCursor % this.serverOutputs.size();
            // Math.max guards the modulo, though the empty case has already returned above.
            this.refreshCursor = (this.refreshCursor + 1) % Math.max(1, this.serverOutputs.size());
            ItemStack prototype = this.serverOutputs.get(index);
            // The exact-match-without-quantity condition counts every stored instance of the item
            // regardless of stack size.
            long stored = CraftingHelpers.getStorageInstanceQuantity(this.network.get(), channel, IngredientComponents.ITEMSTACK, prototype, condition);
            this.stockData.set(index, clampInt(stored));
        }
    }

    private void refreshSelectedDetail() {
        // The selection is written first, so the client sees -1 even when every other field is
        // being reset.
        this.detailData.set(DATA_SELECTED, this.selectedOutput);
        // No valid selection, or no state or network: every field falls back to zero, disabled, no
        // rule and no error.
        if (this.selectedOutput < 0 || this.selectedOutput >= this.serverOutputs.size() || this.state.isEmpty() || this.network.isEmpty()) {
            this.detailData.set(DATA_STORED, 0);
            this.detailData.set(DATA_CRAFTING, 0);
            this.detailData.set(DATA_MINIMUM, 0);
            this.detailData.set(DATA_TARGET, 0);
            this.detailData.set(DATA_ENABLED, 0);
            this.detailData.set(DATA_STATUS, PartTypeProductionController.State.STATUS_DISABLED);
            this.detailData.set(DATA_RULE_INDEX, -1);
            this.detailData.set(DATA_ERROR_TYPE, PartTypeProductionController.State.ERROR_NONE);
            this.detailData.set(DATA_ERROR_AMOUNT, 0);
            this.selectedErrorItem.setItem(0, ItemStack.EMPTY);
            return;
        }
        ItemStack prototype = this.serverOutputs.get(this.selectedOutput);
        IIngredientMatcher<ItemStack, Integer> matcher = IngredientComponents.ITEMSTACK.getMatcher();
        Integer condition = matcher.getExactMatchNoQuantityCondition();
        int channel = this.state.get().getChannel();
        long stored = CraftingHelpers.getStorageInstanceQuantity(this.network.get(), channel, IngredientComponents.ITEMSTACK, prototype, condition);
        long crafting = 0L;
        // Crafting stays 0 when the network has no crafting network.
        Optional<ICraftingNetwork> craftingNetwork = CraftingHelpers.getCraftingNetwork(this.network.get());
        if (craftingNetwork.isPresent()) {
            crafting = PartTypeProductionController.State.getCurrentlyCrafting(craftingNetwork.get(), channel, prototype, condition);
        }
        // A negative result means the item has no rule yet, and the else branch shows defaults.
        int rule = this.state.get().findRule(prototype);
        this.detailData.set(DATA_STORED, clampInt(stored));
        this.detailData.set(DATA_CRAFTING, clampInt(crafting));
        this.detailData.set(DATA_RULE_INDEX, rule);
        if (rule >= 0) {
            this.detailData.set(DATA_MINIMUM, clampInt(this.state.get().getMinimum(rule)));
            this.detailData.set(DATA_TARGET, clampInt(this.state.get().getTarget(rule)));
            this.detailData.set(DATA_ENABLED, this.state.get().isAutomatic(rule) ? 1 : 0);
            this.detailData.set(DATA_STATUS, this.state.get().getStatus(rule));
            this.detailData.set(DATA_ERROR_TYPE, this.state.get().getErrorType(rule));
            this.detailData.set(DATA_ERROR_AMOUNT, clampInt(this.state.get().getErrorAmount(rule)));
            this.selectedErrorItem.setItem(0, this.state.get().getErrorItem(rule));
        } else {
            this.detailData.set(DATA_MINIMUM, 0);
            this.detailData.set(DATA_TARGET, 0);
            this.detailData.set(DATA_ENABLED, 0);
            this.detailData.set(DATA_STATUS, PartTypeProductionController.State.STATUS_DISABLED);
            this.detailData.set(DATA_ERROR_TYPE, PartTypeProductionController.State.ERROR_NONE);
            this.detailData.set(DATA_ERROR_AMOUNT, 0);
            this.selectedErrorItem.setItem(0, ItemStack.EMPTY);
        }
    }

    /**
     * Clamps to 0..Integer.MAX_VALUE; for example 5_000_000_000L becomes 2_147_483_647 and -3
     * becomes 0.
     */
    private static int clampInt(long value) {
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, value));
    }

    /**
     * Each recognised range returns true on both sides so the click counts as handled, but only
     * the server applies it. For example, id 2_000_500 sets the target to 500 and keeps the other
     * rule fields.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id >= BUTTON_SELECT_BASE && id < BUTTON_SELECT_BASE + PartTypeProductionController.MAX_DISCOVERED_OUTPUTS) {
            if (!player.level().isClientSide) {
                int index = id - BUTTON_SELECT_BASE;
                // Guards against ids inside the select range that lie past the outputs actually
                // listed.
                if (index >= 0 && index < this.serverOutputs.size()) {
                    this.selectedOutput = index;
                    refreshSelectedDetail();
                }
            }
            return true;
        }
        if (id >= BUTTON_SET_MIN_BASE && id <= BUTTON_SET_MIN_BASE + MAX_CONFIG_VALUE) {
            if (!player.level().isClientSide) {
                saveSelectedRule(id - BUTTON_SET_MIN_BASE, null, null);
            }
            return true;
        }
        if (id >= BUTTON_SET_TARGET_BASE && id <= BUTTON_SET_TARGET_BASE + MAX_CONFIG_VALUE) {
            if (!player.level().isClientSide) {
                saveSelectedRule(null, id - BUTTON_SET_TARGET_BASE, null);
            }
            return true;
        }
        if (id == BUTTON_ENABLED_OFF || id == BUTTON_ENABLED_ON) {
            if (!player.level().isClientSide) {
                saveSelectedRule(null, null, id == BUTTON_ENABLED_ON);
            }
            return true;
        }
        return super.clickMenuButton(player, id);
    }

    private void saveSelectedRule(Integer minimum, Integer target, Boolean enabled) {
        // Without a selected output or a part state nothing is saved and no message is shown.
        if (this.selectedOutput < 0 || this.selectedOutput >= this.serverOutputs.size() || this.state.isEmpty()) {
            return;
        }
        ItemStack output = this.serverOutputs.get(this.selectedOutput);
        int existing = this.state.get().findRule(output);
        // Fields not given keep the existing rule's values. With no rule, the minimum is 0, the
        // target equals the minimum, and enabled is false, so setting a target of 500 creates a
        // disabled rule with minimum 0 and target 500.
        long minValue = minimum != null ? minimum : existing >= 0 ? this.state.get().getMinimum(existing) : 0L;
        long targetValue = target != null ? target : existing >= 0 ? this.state.get().getTarget(existing) : minValue;
        boolean enabledValue = enabled != null ? enabled : existing >= 0 && this.state.get().isAutomatic(existing);
        int rule = this.state.get().saveRule(output, minValue, targetValue, enabledValue);
        // A negative return means the rule could not be stored, and the player gets the rules-full
        // message as an overlay.
        if (rule < 0) {
            this.player.displayClientMessage(Component.translatable("message.integratedpatternterminal.rules_full"), true);
        }
        // Refreshed right away so the next sync shows the saved values without waiting for
        // broadcastChanges.
        refreshSelectedDetail();
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared: the player must be within 8 blocks of the part's block centre.
        boolean local = player.distanceToSqr(
                this.partPos.getPos().getBlockPos().getX() + 0.5D,
                this.partPos.getPos().getBlockPos().getY() + 0.5D,
                this.partPos.getPos().getBlockPos().getZ() + 0.5D
        ) <= 64.0D;
        if (local) {
            return true;
        }
        // Farther away, the menu stays open only if the portable terminal check for the production
        // kind passes.
        return PortableTerminalAccess.canKeepRemoteMenuOpen(player, this.partPos, ItemPortableTerminal.Kind.PRODUCTION);
    }
}
