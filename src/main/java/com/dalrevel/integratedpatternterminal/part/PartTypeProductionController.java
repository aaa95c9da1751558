/*
 * Keeps item stock on a crafting network between a per-rule minimum and target by scheduling
 * crafting jobs when stock runs low, and backs a menu that lists the network's craftable outputs.
 * The part type opens that menu, writes its initial data and hands each update to its State. The
 * State holds up to 64 rules as parallel arrays indexed by slot. On each throttled pass it reads
 * stored and in-flight amounts, switches a rule into refilling below its minimum and out of it at
 * its target, and requests one unit at a time. Those requests are tagged with a fixed initiator so
 * that only the controller's own jobs are later counted or cancelled, and failures become per-rule
 * status and error codes for display.
 */
package com.dalrevel.integratedpatternterminal.part;

import com.dalrevel.integratedpatternterminal.menu.ProductionControllerMenu;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.cyclops.commoncapabilities.IngredientComponents;
import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;
import org.cyclops.commoncapabilities.api.ingredient.IIngredientMatcher;
import org.cyclops.cyclopscore.inventory.SimpleInventory;
import org.cyclops.cyclopscore.network.PacketCodec;
import org.cyclops.integratedcrafting.api.crafting.CraftingJob;
import org.cyclops.integratedcrafting.api.crafting.CraftingJobDependencyGraph;
import org.cyclops.integratedcrafting.api.crafting.RecursiveCraftingRecipeException;
import org.cyclops.integratedcrafting.api.crafting.UnavailableCraftingInterfacesException;
import org.cyclops.integratedcrafting.api.crafting.UnknownCraftingRecipeException;
import org.cyclops.integratedcrafting.api.network.ICraftingNetwork;
import org.cyclops.integratedcrafting.core.CraftingHelpers;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.network.IPartNetwork;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.api.part.PartTarget;
import org.cyclops.integrateddynamics.core.part.PartStateEmpty;
import org.cyclops.integratedterminals.core.part.PartTypeTerminal;

/**
 * Part type whose per-part state is State; it adds the menu, the extra GUI data, a tooltip and a
 * hook that runs the controller on each update.
 */
public final class PartTypeProductionController extends PartTypeTerminal<PartTypeProductionController, PartTypeProductionController.State> {

    /**
     * Ticks between controller passes, since each part works on one tick in every 40; also the
     * request cooldown when a rule has no error.
     */
    public static final int CHECK_INTERVAL_TICKS = 40;
    /**
     * Cooldown between requests once a rule carries an error, so failing crafts are retried less
     * often than healthy ones.
     */
    public static final int REQUEST_COOLDOWN_TICKS = 100;
    /**
     * Maximum age in ticks of the craftable-output cache before a read rebuilds it.
     */
    public static final int CACHE_REFRESH_TICKS = 200;
    /**
     * Controller jobs that have run this many ticks or more are cancelled while their rule is
     * still below target.
     */
    public static final long STALE_CONTROLLER_JOB_TICKS = 18000;
    /**
     * Number of rule slots; every per-rule array and both inventories are sized by it.
     */
    public static final int MAX_RULES = 64;
    /**
     * Cap on distinct outputs collected into the craftable-output cache; the scan stops as soon as
     * the cap is reached.
     */
    public static final int MAX_DISCOVERED_OUTPUTS = 512;

    /**
     * Internal initiator used only for jobs created by the production controller.
     * The controller must not treat manual Integrated Terminal crafts as its own.
     */
    private static final UUID CONTROLLER_INITIATOR = UUID.nameUUIDFromBytes(
            "IntegratedPatternTerminal:ProductionController".getBytes(StandardCharsets.UTF_8));
    /**
     * Precomputed string form that each job's initiator is compared against in the job scans
     * below.
     */
    private static final String CONTROLLER_INITIATOR_STRING = CONTROLLER_INITIATOR.toString();

    public PartTypeProductionController(String name) {
        super(name);
    }

    @Override
    protected State constructDefaultState() {
        return new State();
    }

    @Override
    public Optional<MenuProvider> getContainerProvider(PartPos pos) {
        // The provider captures pos, so the menu it creates is tied to this part's position.
        return Optional.of(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("gui.integratedpatternterminal.production_controller");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
                return new ProductionControllerMenu(id, playerInventory, pos);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return false;
            }
        });
    }

    @Override
    public void writeExtraGuiData(RegistryFriendlyByteBuf buf, PartPos pos, ServerPlayer player) {
        // Fields are written in a fixed order: position, part type name, output count, then each
        // stack. The reading side must consume them in that same order.
        PacketCodec.write(buf, pos);
        buf.writeUtf(getUniqueName().toString());
        // The initial output list is resolved on the server for this player and sent along with
        // the menu-open data.
        List<ItemStack> outputs = ProductionControllerMenu.resolveInitialOutputs(pos, player);
        buf.writeVarInt(outputs.size());
        for (ItemStack output : outputs) {
            ItemStack.STREAM_CODEC.encode(buf, output);
        }
    }

    @Override
    public boolean isUpdate(State state) {
        // Returning true keeps update calls coming for every state; the actual work is throttled
        // inside tickController by CHECK_INTERVAL_TICKS.
        return true;
    }

    @Override
    public void update(INetwork network, IPartNetwork partNetwork, PartTarget target, State state) {
        // The terminal base update runs first, then the controller pass.
        super.update(network, partNetwork, target, state);
        state.tickController(network, target);
    }

    @Override
    public void loadTooltip(ItemStack itemStack, List<Component> lines) {
        super.loadTooltip(itemStack, lines);
        lines.add(Component.translatable("tooltip.integratedpatternterminal.production_controller").withStyle(ChatFormatting.AQUA));
        lines.add(Component.translatable("tooltip.integratedpatternterminal.addon").withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("tooltip.integratedpatternterminal.author").withStyle(ChatFormatting.GRAY));
    }

    /**
     * Per-part data: rule settings that are saved to NBT, runtime tracking and display values that
     * are not saved, and a cache of craftable outputs. The arrays are parallel, so index i in each
     * one belongs to the rule whose prototype sits in slot i of ruleItems.
     */
    public static final class State extends PartStateEmpty<PartTypeProductionController> {

        /**
         * Per-rule status codes returned by getStatus; DISABLED is also the fallback for
         * out-of-range indices.
         */
        public static final int STATUS_DISABLED = 0;
        public static final int STATUS_OK = 1;
        public static final int STATUS_CRAFTING = 2;
        public static final int STATUS_WAITING = 3;
        public static final int STATUS_ERROR = 4;

        /**
         * Error kinds stored per rule; ERROR_NONE selects the short cooldown and any other value
         * selects REQUEST_COOLDOWN_TICKS.
         */
        public static final int ERROR_NONE = 0;
        public static final int ERROR_MISSING_INGREDIENT = 1;
        public static final int ERROR_RECURSIVE_RECIPE = 2;
        public static final int ERROR_NO_INTERFACE = 3;
        public static final int ERROR_UNKNOWN = 4;

        /**
         * NBT keys for the six saved pieces of rule data; the remaining arrays start at their
         * defaults after loading.
         */
        private static final String NBT_RULE_ITEMS = "ipt_production_rule_items";
        private static final String NBT_MINIMUM = "ipt_production_minimum";
        private static final String NBT_TARGET = "ipt_production_target";
        private static final String NBT_LAST_REQUEST = "ipt_production_last_request";
        private static final String NBT_ENABLED = "ipt_production_enabled";
        private static final String NBT_REFILLING = "ipt_production_refilling";

        /**
         * One-item slots holding each rule's prototype at count 1; an empty slot marks the rule
         * index as free.
         */
        private final SimpleInventory ruleItems = new SimpleInventory(MAX_RULES, 1);
        private final long[] minimum = new long[MAX_RULES];
        private final long[] target = new long[MAX_RULES];
        /**
         * Tick of the last request or controller-job cancellation per rule, used for the cooldown
         * check.
         */
        private final long[] lastRequestTick = new long[MAX_RULES];
        private final boolean[] enabled = new boolean[MAX_RULES];
        /**
         * Hysteresis flag: set when stored drops below minimum and cleared only when stored
         * reaches target. Stock between the two therefore triggers crafts only while a refill is
         * already in progress.
         */
        private final boolean[] refilling = new boolean[MAX_RULES];
        /**
         * Set when the controller schedules a request. Cleared when stored is seen to rise past
         * requestBaselineStored, when no controller jobs remain, or on any reset.
         */
        private final boolean[] awaitingResponse = new boolean[MAX_RULES];
        /**
         * Stored amount at the moment of the last request; a later stored value above it is taken
         * to mean the request's output has arrived.
         */
        private final long[] requestBaselineStored = new long[MAX_RULES];

        /**
         * Last observed stored amount, in-flight amount and computed status, kept only for
         * display.
         */
        private final long[] lastStored = new long[MAX_RULES];
        private final long[] lastCrafting = new long[MAX_RULES];
        private final int[] status = new int[MAX_RULES];
        /**
         * Error details per rule: the missing item at count 1, the missing amount and the error
         * kind.
         */
        private final SimpleInventory errorItems = new SimpleInventory(MAX_RULES, 1);
        private final long[] errorAmounts = new long[MAX_RULES];
        private final int[] errorTypes = new int[MAX_RULES];

        /**
         * Deduplicated count-1 outputs of the channel's recipes, read and rebuilt only inside
         * synchronized methods.
         */
        private final List<ItemStack> cachedCraftableOutputs = new ArrayList<>();
        /**
         * Starts at Long.MIN_VALUE; the first fill is triggered by the empty-cache test rather
         * than by the age test.
         */
        private long lastCacheRefreshTick = Long.MIN_VALUE;

        public State() {
            // Registers this state as a dirty listener on the rule inventory, so slot edits made
            // through the inventory notify the state.
            this.ruleItems.addDirtyMarkListener(this);
        }

        @Override
        public void writeToNBT(ValueDeseralizationContext ctx, CompoundTag tag) {
            super.writeToNBT(ctx, tag);
            this.ruleItems.writeToNBT(ctx.holderLookupProvider(), tag, NBT_RULE_ITEMS);
            tag.putLongArray(NBT_MINIMUM, this.minimum);
            tag.putLongArray(NBT_TARGET, this.target);
            tag.putLongArray(NBT_LAST_REQUEST, this.lastRequestTick);
            // Booleans are packed one byte per rule, 1 for true and 0 for false.
            byte[] enabledBytes = new byte[MAX_RULES];
            for (int i = 0; i < MAX_RULES; i++) {
                enabledBytes[i] = (byte) (this.enabled[i] ? 1 : 0);
            }
            tag.putByteArray(NBT_ENABLED, enabledBytes);
            byte[] refillingBytes = new byte[MAX_RULES];
            for (int i = 0; i < MAX_RULES; i++) {
                refillingBytes[i] = (byte) (this.refilling[i] ? 1 : 0);
            }
            tag.putByteArray(NBT_REFILLING, refillingBytes);
        }

        @Override
        public void readFromNBT(ValueDeseralizationContext ctx, CompoundTag tag) {
            super.readFromNBT(ctx, tag);
            this.ruleItems.readFromNBT(ctx.holderLookupProvider(), tag, NBT_RULE_ITEMS);
            // copy uses the shorter length. A shorter saved array fills only the leading entries
            // and leaves the rest unchanged, while a longer one is cut to MAX_RULES.
            copy(tag.getLongArray(NBT_MINIMUM), this.minimum);
            copy(tag.getLongArray(NBT_TARGET), this.target);
            copy(tag.getLongArray(NBT_LAST_REQUEST), this.lastRequestTick);
            byte[] enabledBytes = tag.getByteArray(NBT_ENABLED);
            // The byte arrays use the same bound; for example, a 32-byte array sets rules 0 to 31
            // only.
            for (int i = 0; i < Math.min(MAX_RULES, enabledBytes.length); i++) {
                this.enabled[i] = enabledBytes[i] != 0;
            }
            byte[] refillingBytes = tag.getByteArray(NBT_REFILLING);
            for (int i = 0; i < Math.min(MAX_RULES, refillingBytes.length); i++) {
                this.refilling[i] = refillingBytes[i] != 0;
            }
        }

        private static void copy(long[] source, long[] target) {
            System.arraycopy(source, 0, target, 0, Math.min(source.length, target.length));
        }

        public SimpleInventory getRuleItems() {
            return this.ruleItems;
        }

        /**
         * Returns copies of the cached stacks, so callers can change them without touching the
         * cache; the refresh runs under the same lock.
         */
        public synchronized List<ItemStack> getCraftableOutputs(INetwork network, int channel, long gameTime, boolean forceRefresh) {
            refreshRecipeCacheIfNeeded(network, channel, gameTime, forceRefresh);
            List<ItemStack> copy = new ArrayList<>(this.cachedCraftableOutputs.size());
            for (ItemStack stack : this.cachedCraftableOutputs) {
                copy.add(stack.copy());
            }
            return copy;
        }

        private synchronized void refreshRecipeCacheIfNeeded(INetwork network, int channel, long gameTime, boolean forceRefresh) {
            // Rebuilds when forced, when the cache is empty, or when 200 or more ticks have
            // passed. An empty result, such as a network without recipes, is therefore rescanned
            // on every call.
            if (forceRefresh
                    || this.cachedCraftableOutputs.isEmpty()
                    || gameTime - this.lastCacheRefreshTick >= CACHE_REFRESH_TICKS) {
                rebuildRecipeCache(network, channel);
                // The timestamp is updated even when the rebuild found no crafting network.
                this.lastCacheRefreshTick = gameTime;
            }
        }

        private void rebuildRecipeCache(INetwork network, int channel) {
            // The cache is cleared first, so a missing crafting network leaves it empty.
            this.cachedCraftableOutputs.clear();

            Optional<ICraftingNetwork> optionalCraftingNetwork = CraftingHelpers.getCraftingNetwork(network);
            if (optionalCraftingNetwork.isEmpty()) {
                return;
            }

            IIngredientMatcher<ItemStack, Integer> itemMatcher =
                    IngredientComponents.ITEMSTACK.getMatcher();
            // This condition matches items exactly except for count, so outputs that differ only
            // in stack size collapse into one entry.
            Integer exactNoQuantity = itemMatcher.getExactMatchNoQuantityCondition();

            for (IRecipeDefinition recipe :
                    optionalCraftingNetwork.get().getRecipeIndex(channel).getRecipes()) {
                List<ItemStack> outputs = recipe.getOutput().getInstances(IngredientComponents.ITEMSTACK);
                for (ItemStack output : outputs) {
                    if (output == null || output.isEmpty()) {
                        continue;
                    }
                    ItemStack normalized;
                    try {
                        // Each output is reduced to quantity 1 through the matcher; if that throws
                        // ArithmeticException, a copy with its count set to 1 is used instead.
                        normalized = itemMatcher.withQuantity(output, 1L);
                    } catch (ArithmeticException ignored) {
                        normalized = output.copy();
                        normalized.setCount(1);
                    }
                    // Linear duplicate check against everything collected so far.
                    if (!containsOutput(this.cachedCraftableOutputs, normalized, itemMatcher, exactNoQuantity)) {
                        this.cachedCraftableOutputs.add(normalized);
                        // Returning here skips the sort below, so a list that hits the cap keeps
                        // its discovery order.
                        if (this.cachedCraftableOutputs.size() >= MAX_DISCOVERED_OUTPUTS) {
                            return;
                        }
                    }
                }
            }
            // Sorted by display name, ignoring case.
            this.cachedCraftableOutputs.sort((a, b) -> a.getHoverName().getString().compareToIgnoreCase(b.getHoverName().getString()));
        }

        private static boolean containsOutput(List<ItemStack> list, ItemStack candidate,
                                              IIngredientMatcher<ItemStack, Integer> matcher,
                                              Integer condition) {
            for (ItemStack existing : list) {
                if (matcher.matches(existing, candidate, condition)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first slot whose prototype matches exactly apart from count. Returns -1 for
         * a null or empty prototype or when no slot matches.
         */
        public int findRule(ItemStack prototype) {
            if (prototype == null || prototype.isEmpty()) {
                return -1;
            }
            var matcher = IngredientComponents.ITEMSTACK.getMatcher();
            Integer exactNoQuantity = matcher.getExactMatchNoQuantityCondition();
            for (int i = 0; i < MAX_RULES; i++) {
                ItemStack rule = this.ruleItems.getItem(i);
                if (!rule.isEmpty() && matcher.matches(rule, prototype, exactNoQuantity)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Updates the matching rule if one exists; otherwise claims the first empty slot with a
         * count-1 copy. Returns the slot index, or -1 if the prototype is empty or all 64 slots
         * hold other items.
         */
        public int saveRule(ItemStack prototype, long minimumAmount, long targetAmount, boolean automatic) {
            if (prototype == null || prototype.isEmpty()) {
                return -1;
            }
            int rule = findRule(prototype);
            if (rule < 0) {
                for (int i = 0; i < MAX_RULES; i++) {
                    if (this.ruleItems.getItem(i).isEmpty()) {
                        rule = i;
                        ItemStack normalized = prototype.copy();
                        normalized.setCount(1);
                        this.ruleItems.setItem(i, normalized);
                        break;
                    }
                }
            }
            if (rule < 0) {
                return -1;
            }
            // Amounts are clamped so that 0 <= minimum <= target. For example, minimum -5 with
            // target 10 gives 0 and 10, while minimum 100 with target 50 gives 100 and 100.
            this.minimum[rule] = Math.max(0L, minimumAmount);
            this.target[rule] = Math.max(this.minimum[rule], targetAmount);
            this.enabled[rule] = automatic;
            // Turning a rule off resets its runtime flags at once; turning it on leaves them for
            // the next controller pass to evaluate.
            if (!automatic) {
                this.status[rule] = STATUS_DISABLED;
                this.refilling[rule] = false;
                this.awaitingResponse[rule] = false;
            }
            this.markDirty();
            return rule;
        }

        /**
         * These getters return a neutral default for out-of-range indices instead of throwing.
         */
        public long getMinimum(int rule) {
            return rule >= 0 && rule < MAX_RULES ? this.minimum[rule] : 0L;
        }

        public long getTarget(int rule) {
            return rule >= 0 && rule < MAX_RULES ? this.target[rule] : 0L;
        }

        public boolean isAutomatic(int rule) {
            return rule >= 0 && rule < MAX_RULES && this.enabled[rule];
        }

        public long getLastStored(int rule) {
            return rule >= 0 && rule < MAX_RULES ? this.lastStored[rule] : 0L;
        }

        public long getLastCrafting(int rule) {
            return rule >= 0 && rule < MAX_RULES ? this.lastCrafting[rule] : 0L;
        }

        public int getStatus(int rule) {
            return rule >= 0 && rule < MAX_RULES ? this.status[rule] : STATUS_DISABLED;
        }

        /**
         * Returns a copy, so the error inventory cannot be changed through the result.
         */
        public ItemStack getErrorItem(int rule) {
            return rule >= 0 && rule < MAX_RULES ? this.errorItems.getItem(rule).copy() : ItemStack.EMPTY;
        }

        public long getErrorAmount(int rule) {
            return rule >= 0 && rule < MAX_RULES ? this.errorAmounts[rule] : 0L;
        }

        public int getErrorType(int rule) {
            return rule >= 0 && rule < MAX_RULES ? this.errorTypes[rule] : ERROR_NONE;
        }

        private void clearError(int rule) {
            if (rule < 0 || rule >= MAX_RULES) {
                return;
            }
            this.errorTypes[rule] = ERROR_NONE;
            this.errorAmounts[rule] = 0L;
            this.errorItems.setItem(rule, ItemStack.EMPTY);
        }

        /**
         * Records an error for a valid rule index; a negative amount becomes 0 and the item is
         * stored at count 1.
         */
        private void setError(int rule, int type, ItemStack missingItem, long amount) {
            if (rule < 0 || rule >= MAX_RULES) {
                return;
            }
            this.errorTypes[rule] = type;
            this.errorAmounts[rule] = Math.max(0L, amount);
            ItemStack copy = missingItem == null ? ItemStack.EMPTY : missingItem.copy();
            if (!copy.isEmpty()) {
                copy.setCount(1);
            }
            this.errorItems.setItem(rule, copy);
        }

        /**
         * Follows the first missing child at each level down to a leaf. For example, A failing
         * because its input B needs an unknown C reports C.
         */
        private static UnknownCraftingRecipeException findMostSpecificMissing(UnknownCraftingRecipeException exception) {
            UnknownCraftingRecipeException current = exception;
            while (current.getMissingChildRecipes() != null && !current.getMissingChildRecipes().isEmpty()) {
                current = current.getMissingChildRecipes().get(0);
            }
            return current;
        }

        private void captureMissingIngredient(int rule, UnknownCraftingRecipeException exception) {
            UnknownCraftingRecipeException specific = findMostSpecificMissing(exception);
            ItemStack missingItem = ItemStack.EMPTY;
            // Only item-typed ingredients supply a missing item; other kinds still record the
            // missing quantity, with an empty item.
            if (specific.getIngredient() != null
                    && specific.getIngredient().getComponent() == IngredientComponents.ITEMSTACK
                    && specific.getIngredient().getPrototype() instanceof ItemStack stack) {
                missingItem = stack.copy();
            }
            setError(rule, ERROR_MISSING_INGREDIENT, missingItem, specific.getQuantityMissing());
        }

        /**
         * Runs one controller pass over all 64 slots, on the server side only, and updates status,
         * error and request state for each rule.
         */
        private void tickController(INetwork network, PartTarget partTarget) {
            Level level = partTarget.getCenter().getPos().getLevel(true);
            if (level == null || level.isClientSide) {
                return;
            }
            long gameTime = level.getGameTime();

            // Spreads parts over the 40-tick cycle by id. Id 5 gives 65 mod 40 = 25, so that part
            // works only on ticks such as 1025 and 1065; floorMod keeps both sides in 0..39.
            int phase = Math.floorMod(this.getId() * 13, CHECK_INTERVAL_TICKS);
            if (Math.floorMod((int) (gameTime % CHECK_INTERVAL_TICKS), CHECK_INTERVAL_TICKS) != phase) {
                return;
            }

            int channel = this.getChannel();
            Optional<ICraftingNetwork> optionalCraftingNetwork =
                    CraftingHelpers.getCraftingNetwork(network);
            // Without a crafting network, each enabled rule with an item is flagged as an error
            // with no error kind recorded; other rules keep their last status.
            if (optionalCraftingNetwork.isEmpty()) {
                for (int i = 0; i < MAX_RULES; i++) {
                    if (this.enabled[i] && !this.ruleItems.getItem(i).isEmpty()) {
                        this.status[i] = STATUS_ERROR;
                    }
                }
                return;
            }
            ICraftingNetwork craftingNetwork = optionalCraftingNetwork.get();

            var itemMatcher = IngredientComponents.ITEMSTACK.getMatcher();
            Integer exactNoQuantity = itemMatcher.getExactMatchNoQuantityCondition();

            for (int i = 0; i < MAX_RULES; i++) {
                ItemStack prototype = this.ruleItems.getItem(i);
                // Empty or disabled rules are reset to disabled with no pending request or error,
                // so re-enabling a rule starts from a clean state.
                if (prototype.isEmpty()) {
                    this.status[i] = STATUS_DISABLED;
                    this.refilling[i] = false;
                    this.awaitingResponse[i] = false;
                    clearError(i);
                    continue;
                }
                if (!this.enabled[i]) {
                    this.status[i] = STATUS_DISABLED;
                    this.refilling[i] = false;
                    this.awaitingResponse[i] = false;
                    clearError(i);
                    continue;
                }

                // Counts stored items on this channel that match the prototype exactly apart from
                // count.
                long stored = CraftingHelpers.getStorageInstanceQuantity(
                        network, channel, IngredientComponents.ITEMSTACK,
                        prototype, exactNoQuantity);

                // Enters refill mode. For example, with minimum 64, target 256 and stored 50,
                // refilling is set and stays set while stored climbs through 64 to 255.
                if (stored < this.minimum[i] && !this.refilling[i]) {
                    this.refilling[i] = true;
                    this.markDirty();
                }

                // At or above target the refill ends and every controller job for this item is
                // cancelled, whatever its age; manual jobs only affect the displayed status.
                if (stored >= this.target[i]) {
                    boolean changed = false;
                    if (this.refilling[i]) {
                        this.refilling[i] = false;
                        changed = true;
                    }
                    this.awaitingResponse[i] = false;

                    boolean cancelledControllerJobs = cancelControllerJobs(
                            craftingNetwork,
                            channel,
                            prototype,
                            exactNoQuantity,
                            false);
                    if (cancelledControllerJobs) {
                        // A cancellation counts as activity for the cooldown, which delays the
                        // next request.
                        this.lastRequestTick[i] = gameTime;
                        changed = true;
                    }

                    long crafting = getCurrentlyCrafting(craftingNetwork, channel, prototype, exactNoQuantity);
                    this.lastStored[i] = Math.max(0L, stored);
                    this.lastCrafting[i] = Math.max(0L, crafting);
                    this.status[i] = crafting > 0L ? STATUS_CRAFTING : STATUS_OK;
                    clearError(i);
                    if (changed) {
                        this.markDirty();
                    }
                    continue;
                }

                // Amount the controller's own jobs will produce, summed as output per craft times
                // job amount.
                long controllerCrafting = getControllerCrafting(
                        craftingNetwork,
                        channel,
                        prototype,
                        exactNoQuantity);

                // If the controller is waiting on a request and stored has risen above the
                // baseline, the output is taken as arrived. The remaining controller jobs for the
                // item are cancelled, and controllerCrafting is treated as zero for the rest of
                // this pass.
                if (controllerCrafting > 0L && this.awaitingResponse[i] && stored > this.requestBaselineStored[i]) {
                    if (cancelControllerJobs(craftingNetwork, channel, prototype, exactNoQuantity, false)) {
                        this.lastRequestTick[i] = gameTime;
                    }
                    this.awaitingResponse[i] = false;
                    controllerCrafting = 0L;
                } else if (controllerCrafting <= 0L) {
                    this.awaitingResponse[i] = false;
                } else {
                    // Controller jobs that are still running with no new stock are cancelled only
                    // once they reach STALE_CONTROLLER_JOB_TICKS. The amount is then re-read,
                    // because younger jobs may remain.
                    boolean cancelledStale = cancelStaleControllerJobs(
                            craftingNetwork,
                            channel,
                            prototype,
                            exactNoQuantity,
                            STALE_CONTROLLER_JOB_TICKS);
                    if (cancelledStale) {
                        this.awaitingResponse[i] = false;
                        this.lastRequestTick[i] = gameTime;
                        controllerCrafting = getControllerCrafting(
                                craftingNetwork,
                                channel,
                                prototype,
                                exactNoQuantity);
                    }
                }

                // This total counts every job for the item, including manual ones.
                long crafting = getCurrentlyCrafting(craftingNetwork, channel, prototype, exactNoQuantity);
                this.lastStored[i] = Math.max(0L, stored);
                this.lastCrafting[i] = Math.max(0L, crafting);

                // Without an active refill, stock between minimum and target is only reported and
                // no request is made.
                if (!this.refilling[i]) {
                    this.status[i] = crafting > 0L ? STATUS_CRAFTING : STATUS_OK;
                    clearError(i);
                    continue;
                }

                // No new request is made while any controller job for the item is still in flight.
                if (controllerCrafting > 0L) {
                    this.status[i] = STATUS_CRAFTING;
                    clearError(i);
                    continue;
                }

                // Existing jobs of any origin that would lift stock to target are enough. For
                // example, stored 200 plus crafting 60 against target 256 gives 260, so nothing is
                // requested.
                long effectiveStored = safeAdd(stored, crafting);
                if (effectiveStored >= this.target[i] && crafting > 0L) {
                    this.status[i] = STATUS_CRAFTING;
                    clearError(i);
                    continue;
                }

                // Cooldown since the last request or cancellation is 40 ticks without an error and
                // 100 with one. Because passes are 40 ticks apart, an error set at tick 1000 waits
                // at 1040 and 1080 and is retried at 1120.
                long cooldown = (this.errorTypes[i] == ERROR_NONE) ? CHECK_INTERVAL_TICKS : REQUEST_COOLDOWN_TICKS;
                if (gameTime - this.lastRequestTick[i] < cooldown) {
                    this.status[i] = this.errorTypes[i] == ERROR_NONE ? STATUS_WAITING : STATUS_ERROR;
                    continue;
                }

                // Each request asks for a single unit, normalized the same way as the cache
                // entries; later passes repeat this until stock reaches target.
                ItemStack request;
                try {
                    request = itemMatcher.withQuantity(prototype, 1L);
                } catch (ArithmeticException ignored) {
                    request = prototype.copy();
                    request.setCount(1);
                }

                // Plans the jobs into a fresh dependency graph, then schedules them under
                // CONTROLLER_INITIATOR so that later passes can recognize and cancel them.
                try {
                    CraftingJobDependencyGraph dependencyGraph =
                            new CraftingJobDependencyGraph();
                    CraftingHelpers.calculateCraftingJobs(
                            network,
                            channel,
                            IngredientComponents.ITEMSTACK,
                            request,
                            exactNoQuantity,
                            true,
                            CraftingHelpers.getGlobalCraftingJobIdentifier(),
                            dependencyGraph,
                            false);
                    CraftingHelpers.scheduleCraftingJobs(
                            craftingNetwork,
                            CraftingHelpers.getNetworkStorageGetter(network, channel, false),
                            dependencyGraph,
                            true,
                            CONTROLLER_INITIATOR);
                    // The baseline and the flag let the next pass detect that stock rose after
                    // this request.
                    this.requestBaselineStored[i] = stored;
                    this.awaitingResponse[i] = true;
                    this.lastRequestTick[i] = gameTime;
                    this.status[i] = STATUS_CRAFTING;
                    clearError(i);
                    this.markDirty();
                } catch (UnknownCraftingRecipeException exception) {
                    captureMissingIngredient(i, exception);
                    this.status[i] = STATUS_ERROR;
                    this.lastRequestTick[i] = gameTime;
                    this.awaitingResponse[i] = false;
                    this.markDirty();
                } catch (RecursiveCraftingRecipeException exception) {
                    setError(i, ERROR_RECURSIVE_RECIPE, ItemStack.EMPTY, 0L);
                    this.status[i] = STATUS_ERROR;
                    this.lastRequestTick[i] = gameTime;
                    this.awaitingResponse[i] = false;
                    this.markDirty();
                } catch (UnavailableCraftingInterfacesException exception) {
                    setError(i, ERROR_NO_INTERFACE, ItemStack.EMPTY, 0L);
                    this.status[i] = STATUS_ERROR;
                    this.lastRequestTick[i] = gameTime;
                    this.awaitingResponse[i] = false;
                    this.markDirty();
                } catch (RuntimeException exception) {
                    setError(i, ERROR_UNKNOWN, ItemStack.EMPTY, 0L);
                    this.status[i] = STATUS_ERROR;
                    this.lastRequestTick[i] = gameTime;
                    this.awaitingResponse[i] = false;
                    this.markDirty();
                }
            }
        }


        /**
         * Collects the ids of controller-initiated jobs for the item first and cancels them
         * afterwards, so no job is cancelled while the iterator is still open. With onlyStale,
         * jobs running fewer than staleAfterTicks are kept. Returns true if any cancellation
         * reported success.
         */
        private static boolean cancelControllerJobs(ICraftingNetwork craftingNetwork,
                                                   int channel, ItemStack prototype, Integer exactNoQuantity,
                                                   boolean onlyStale,
                                                   long staleAfterTicks) {
            List<Integer> jobIds = new ArrayList<>();
            Iterator<CraftingJob> jobs = craftingNetwork.getCraftingJobs(
                    channel, IngredientComponents.ITEMSTACK, prototype, exactNoQuantity);
            while (jobs.hasNext()) {
                CraftingJob job = jobs.next();
                if (!CONTROLLER_INITIATOR_STRING.equals(job.getInitiatorUuid())) {
                    continue;
                }
                if (onlyStale) {
                    long runningTicks = craftingNetwork.getRunningTicks(job);
                    if (runningTicks < staleAfterTicks) {
                        continue;
                    }
                }
                jobIds.add(job.getId());
            }
            boolean cancelled = false;
            for (int jobId : jobIds) {
                // The non-short-circuit |= keeps cancelling the remaining jobs after one has
                // succeeded.
                cancelled |= craftingNetwork.cancelCraftingJob(channel, jobId);
            }
            return cancelled;
        }

        private static boolean cancelControllerJobs(ICraftingNetwork craftingNetwork,
                                                   int channel, ItemStack prototype, Integer exactNoQuantity,
                                                   boolean onlyStale) {
            return cancelControllerJobs(craftingNetwork, channel, prototype, exactNoQuantity, onlyStale, 0L);
        }

        private static boolean cancelStaleControllerJobs(ICraftingNetwork craftingNetwork,
                                                         int channel, ItemStack prototype, Integer exactNoQuantity,
                                                         long staleAfterTicks) {
            return cancelControllerJobs(craftingNetwork, channel, prototype, exactNoQuantity, true, staleAfterTicks);
        }

        /**
         * Clamps only upward overflow to Long.MAX_VALUE; for example, MAX_VALUE - 5 plus 10 gives
         * MAX_VALUE. A non-positive second value is added as is.
         */
        private static long safeAdd(long first, long second) {
            if (second > 0L && first > Long.MAX_VALUE - second) {
                return Long.MAX_VALUE;
            }
            return first + second;
        }

        /**
         * Like getCurrentlyCrafting but limited to jobs whose initiator is the controller; jobs
         * whose recipe yields no matching output are skipped.
         */
        private static long getControllerCrafting(ICraftingNetwork craftingNetwork,
                                                 int channel,
                                                 ItemStack prototype,
                                                 Integer exactNoQuantity) {
            long crafting = 0L;
            Iterator<CraftingJob> jobs = craftingNetwork.getCraftingJobs(
                    channel,
                    IngredientComponents.ITEMSTACK,
                    prototype,
                    exactNoQuantity);
            while (jobs.hasNext()) {
                CraftingJob job = jobs.next();
                if (!CONTROLLER_INITIATOR_STRING.equals(job.getInitiatorUuid())) {
                    continue;
                }
                long outputPerCraft = CraftingHelpers.getOutputQuantityForRecipe(
                        job.getRecipe(),
                        IngredientComponents.ITEMSTACK,
                        prototype,
                        exactNoQuantity);
                if (outputPerCraft <= 0L) {
                    continue;
                }
                crafting = safeAdd(crafting, outputPerCraft * job.getAmount());
            }
            return crafting;
        }

        /**
         * Sums the expected output of all jobs for the item on the channel, whatever their
         * initiator; a job making 4 per craft with amount 3 adds 12.
         */
        public static long getCurrentlyCrafting(ICraftingNetwork craftingNetwork,
                                                int channel, ItemStack prototype, Integer exactNoQuantity) {
            long crafting = 0L;
            Iterator<CraftingJob> jobs = craftingNetwork.getCraftingJobs(
                    channel, IngredientComponents.ITEMSTACK, prototype, exactNoQuantity);
            while (jobs.hasNext()) {
                CraftingJob job = jobs.next();
                long outputPerCraft = CraftingHelpers.getOutputQuantityForRecipe(job.getRecipe(),
                        IngredientComponents.ITEMSTACK, prototype, exactNoQuantity);
                if (outputPerCraft <= 0L) {
                    continue;
                }
                crafting = safeAdd(crafting, outputPerCraft * job.getAmount());
            }
            return crafting;
        }
    }
}
