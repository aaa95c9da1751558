/*
 * Runs a logic programmer menu that edits one recipe value and encodes it onto variable cards held
 * in a two-slot card inventory tied to a storage terminal part. On the server the part state is
 * looked up from the position, and its card inventory is shared by all menus open on that part and
 * saved into the part's named inventory whenever it changes. A new stack in the storage slot makes
 * the menu try to load that card's recipe into the editor. The create button writes the edited
 * recipe onto one card from the storage slot and puts it in the output slot, while the clear
 * button empties the editor without reloading the card.
 */
package com.dalrevel.integratedpatternterminal.menu;

import com.dalrevel.integratedpatternterminal.IntegratedPatternTerminalMod;
import com.dalrevel.integratedpatternterminal.item.ItemPortableTerminal;
import com.dalrevel.integratedpatternterminal.util.PortableTerminalAccess;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.helper.MinecraftHelpers;
import org.cyclops.cyclopscore.inventory.SimpleInventory;
import org.cyclops.cyclopscore.persist.IDirtyMarkListener;
import org.cyclops.integrateddynamics.IntegratedDynamics;
import org.cyclops.integrateddynamics.RegistryEntries;
import org.cyclops.integrateddynamics.api.evaluate.variable.ValueDeseralizationContext;
import org.cyclops.integrateddynamics.api.item.IVariableFacade;
import org.cyclops.integrateddynamics.api.item.IVariableFacadeHandlerRegistry;
import org.cyclops.integrateddynamics.api.part.IPartContainer;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.core.helper.PartHelpers;
import org.cyclops.integrateddynamics.core.inventory.container.slot.SlotVariable;
import org.cyclops.integrateddynamics.core.logicprogrammer.ValueTypeRecipeLPElement;
import org.cyclops.integrateddynamics.inventory.container.ContainerLogicProgrammerBase;
import org.cyclops.integratedterminals.part.PartTypeTerminalStorage;

/**
 * Container slots are, in order, two hidden compatibility slots, the storage card slot and the
 * output card slot, which is why getSizeInventory returns 4. The player inventory follows them.
 */
public final class PatternTerminalMenu extends ContainerLogicProgrammerBase {
    /**
     * Ids handled by clickMenuButton; any other id goes to the base class.
     */
    public static final int BUTTON_CREATE = 0;
    public static final int BUTTON_CLEAR = 1;
    /**
     * Screen positions of the storage and output card slots.
     */
    public static final int CARD_STORAGE_X = 88;
    public static final int CARD_OUTPUT_X = 232;
    public static final int CARD_Y = 110;

    /**
     * Name under which persistCardInventory saves the card pair in the part state and the
     * constructor reads it back.
     */
    private static final String CARD_INVENTORY_KEY = "pattern_terminal_cards";
    private static final int CARD_SLOT_STORAGE = 0;
    private static final int CARD_SLOT_OUTPUT = 1;
    /** One card inventory per part, shared by every menu open on it, so a card is taken only once. */
    private static final Map<PartTypeTerminalStorage.State, SimpleInventory> CARD_INVENTORIES = new WeakHashMap<>();

    private final ValueTypeRecipeLPElement recipeElement;
    private final PartPos partPos;
    private final SimpleInventory cardInventory;
    private final SimpleInventory compatibilityInventory;
    private final Optional<PartTypeTerminalStorage.State> partState;
    /**
     * True while the editor is being filled or cleared by code, so loadStoredRecipeCard does not
     * start again in the middle.
     */
    private boolean loadingStoredRecipe;
    /**
     * Compared by reference with the current storage stack, so any new stack object counts as a
     * changed card and forces a reload.
     */
    private ItemStack lastObservedStoredCard;
    /**
     * False until the current storage card's recipe has been put in the editor, or the editor has
     * been cleared.
     */
    private boolean storedRecipeLoaded;
    /**
     * Kept in a field so removed() can pass the same object that was registered; evaluating the
     * method reference again may give a different object.
     */
    private final IDirtyMarkListener cardInventoryListener = this::onCardInventoryDirty;

    /**
     * Client path: the part position comes from the open-menu buffer.
     */
    public PatternTerminalMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(id, playerInventory, readPartPos(buf));
    }

    public PatternTerminalMenu(int id, Inventory playerInventory, PartPos partPos) {
        super(IntegratedPatternTerminalMod.PATTERN_TERMINAL_MENU.get(), id, playerInventory);
        this.loadingStoredRecipe = false;
        this.lastObservedStoredCard = ItemStack.EMPTY;
        this.storedRecipeLoaded = false;
        this.partPos = partPos;
        // Always empty on the client, so the client builds its own card inventory and gets its
        // contents from slot sync.
        this.partState = resolvePartState(playerInventory, partPos);
        this.compatibilityInventory = new SimpleInventory(2, 1);
        // Reuse the inventory of a menu already open on this part so both show and change the same
        // cards.
        SimpleInventory openCards = this.partState.map(CARD_INVENTORIES::get).orElse(null);
        this.cardInventory = openCards != null ? openCards : new SimpleInventory(2, 64);
        // Only the server registers the inventory and restores saved cards; the client keeps its
        // own copy.
        if (openCards == null && !playerInventory.player.level().isClientSide) {
            this.partState.ifPresent((state) -> {
                CARD_INVENTORIES.put(state, this.cardInventory);
                // Same key as persistCardInventory writes, so the first menu opened on the part
                // gets the cards saved with it. Lists shorter than two entries only fill the slots
                // they cover.
                NonNullList<ItemStack> stored = state.getNamedInventory(CARD_INVENTORY_KEY, playerInventory.player.level().registryAccess());
                if (stored != null) {
                    if (!stored.isEmpty()) {
                        this.cardInventory.setItem(CARD_SLOT_STORAGE, stored.get(0).copy());
                    }

                    if (stored.size() > 1) {
                        this.cardInventory.setItem(CARD_SLOT_OUTPUT, stored.get(1).copy());
                    }
                }

            });
        }

        this.recipeElement = new ValueTypeRecipeLPElement();
        // Registered after recipeElement exists because the listener may load a card into it.
        this.cardInventory.addDirtyMarkListener(this.cardInventoryListener);
        this.setActiveElement(this.recipeElement, 88, 18);
        // Loads the recipe of a card restored from the part, if there is one; on the client the
        // inventory is still empty here, so nothing loads.
        this.refreshStoredRecipeCardIfNeeded();
    }

    /**
     * Server only. Returns empty if no part container is found or the part state is not a terminal
     * storage state, in which case cards are neither shared nor saved.
     */
    private static Optional<PartTypeTerminalStorage.State> resolvePartState(Inventory playerInventory, PartPos partPos) {
        if (playerInventory.player.level().isClientSide) {
            return Optional.empty();
        } else {
            try {
                IPartContainer partContainer = PartHelpers.getPartContainerChecked(partPos);
                return Optional.of((PartTypeTerminalStorage.State) partContainer.getPartState(partPos.getSide()));
            } catch (RuntimeException ignored) {
                return Optional.empty();
            }
        }
    }

    private static PartPos readPartPos(RegistryFriendlyByteBuf buf) {
        PartPos partPos = PartHelpers.readPartTarget(buf).getCenter();
        // Skip the part data that follows the target.
        PartHelpers.readPart(buf);
        return partPos;
    }

    protected void initializeSlotsPre() {
        // If this runs before the constructor has assigned the inventories, both are null and no
        // slots are added.
        if (this.cardInventory != null && this.compatibilityInventory != null) {
            this.addSlot(hiddenCompatibilitySlot(this.compatibilityInventory, 0));
            this.addSlot(hiddenCompatibilitySlot(this.compatibilityInventory, 1));
            this.addSlot(new SlotVariable(this.cardInventory, CARD_SLOT_STORAGE, CARD_STORAGE_X, CARD_Y));
            this.addSlot(new Slot(this.cardInventory, CARD_SLOT_OUTPUT, CARD_OUTPUT_X, CARD_Y) {
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }
            });
        }
    }

    /**
     * Placed far off screen and refuses both placing and taking, so it only fills a slot index.
     */
    private Slot hiddenCompatibilitySlot(SimpleInventory inventory, int slotIndex) {
        return new Slot(inventory, slotIndex, -10000, -10000) {
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            public boolean mayPickup(Player player) {
                return false;
            }
        };
    }

    /**
     * Added after the four card slots so player slots start at index 4.
     */
    protected void initializeSlotsPost() {
        this.addPlayerInventory(this.getPlayerIInventory(), 88, 131);
    }

    protected int getSizeInventory() {
        return 4;
    }

    public ValueTypeRecipeLPElement getRecipeElement() {
        return this.recipeElement;
    }

    public PartPos getPartPos() {
        return this.partPos;
    }

    public SimpleInventory getCardInventory() {
        return this.cardInventory;
    }

    /**
     * The client only returns true for create; the server checks in order that the storage slot
     * holds variable cards, the output slot is empty and the recipe is valid, and shows a message
     * and returns false at the first failure.
     */
    public boolean clickMenuButton(Player player, int id) {
        if (id == BUTTON_CLEAR) {
            this.clearRecipeEditor();
            return true;
        } else if (id != BUTTON_CREATE) {
            return super.clickMenuButton(player, id);
        } else if (player.level().isClientSide) {
            return true;
        } else {
            ItemStack storedCards = this.cardInventory.getItem(CARD_SLOT_STORAGE);
            if (storedCards.isEmpty() || storedCards.getItem() != RegistryEntries.ITEM_VARIABLE.get()) {
                player.displayClientMessage(Component.translatable("message.integratedpatternterminal.no_variable_card"), true);
                return false;
            } else if (!this.cardInventory.getItem(CARD_SLOT_OUTPUT).isEmpty()) {
                player.displayClientMessage(Component.translatable("message.integratedpatternterminal.output_occupied"), true);
                return false;
            } else if (!this.canWriteActiveElement()) {
                Component error = this.getLastError();
                player.displayClientMessage(error != null ? error : Component.translatable("message.integratedpatternterminal.invalid_recipe"), true);
                return false;
            } else {
                // Only one card is encoded. With five blank cards in storage, a one-card copy is
                // written, storage is set to four and the output holds the encoded card; with one
                // card, storage becomes empty.
                ItemStack singleBlankCard = storedCards.copy();
                singleBlankCard.setCount(1);
                ItemStack encodedCard = this.recipeElement.writeElement(player, singleBlankCard);
                if (encodedCard.isEmpty()) {
                    player.displayClientMessage(Component.translatable("message.integratedpatternterminal.encode_failed"), true);
                    return false;
                } else {
                    // Shrinks a copy and sets it back, rather than changing the stored stack in
                    // place.
                    ItemStack remainingCards = storedCards.copy();
                    remainingCards.shrink(1);
                    this.cardInventory.setItem(CARD_SLOT_STORAGE, remainingCards.isEmpty() ? ItemStack.EMPTY : remainingCards);
                    this.cardInventory.setItem(CARD_SLOT_OUTPUT, encodedCard);
                    // Saves the new pair to the part at once, then syncs the slots to the client.
                    this.persistCardInventory();
                    this.broadcastChanges();
                    return true;
                }
            }
        }
    }

    /**
     * Resets the editor to an empty grid and zero energy while the menu's own listener on the
     * temporary input slots is removed, so the reset does not fire it slot by slot. The finally
     * block puts the listener back even if a setter throws.
     */
    public void clearRecipeEditor() {
        if (this.recipeElement != null) {
            this.loadingStoredRecipe = true;
            SimpleInventory temporarySlots = this.getTemporaryInputSlots();
            temporarySlots.removeDirtyMarkListener(this);

            try {
                this.recipeElement.setRecipeGrid(this, List.of(), List.of(), List.of(), List.of());
                this.recipeElement.setInputEnergy("0");
                this.recipeElement.setOutputEnergy("0");
                // Only the client thread has a screen whose pattern field must show the cleared
                // value.
                if (MinecraftHelpers.isClientSideThread() && this.getGui() != null && this.getGui().getOperatorConfigPattern() != null) {
                    this.recipeElement.setValueInGui(this.getGui().getOperatorConfigPattern());
                }
            } finally {
                temporarySlots.addDirtyMarkListener(this);
                this.loadingStoredRecipe = false;
            }

            // Marks the current card as handled, so refreshStoredRecipeCardIfNeeded does not load
            // its recipe over the cleared editor until the storage stack changes.
            this.storedRecipeLoaded = true;
            this.lastObservedStoredCard = this.cardInventory.getItem(CARD_SLOT_STORAGE);
            // One dirty call after the listener is restored, in place of the per-slot calls that
            // were skipped.
            this.onDirty();
            this.broadcastChanges();
        }
    }

    /**
     * Each card change is saved first, then checked for a new storage card to load.
     */
    private void onCardInventoryDirty() {
        this.persistCardInventory();
        this.refreshStoredRecipeCardIfNeeded();
    }

    public void refreshStoredRecipeCardIfNeeded() {
        ItemStack stored = this.cardInventory.getItem(CARD_SLOT_STORAGE);
        // A reference check, so a stack replaced by setItem counts as new even if it holds the
        // same item and count.
        if (stored != this.lastObservedStoredCard) {
            this.lastObservedStoredCard = stored;
            this.storedRecipeLoaded = false;
        }

        if (!this.storedRecipeLoaded) {
            this.loadStoredRecipeCard();
        }

    }

    /**
     * Does nothing while a load or clear is running, once the card is loaded, or when the storage
     * slot does not hold a variable card. If the card cannot be read or is not a recipe for this
     * element, it returns with storedRecipeLoaded still false, so each later refresh tries again.
     */
    public void loadStoredRecipeCard() {
        if (!this.loadingStoredRecipe) {
            if (this.recipeElement != null) {
                if (!this.storedRecipeLoaded) {
                    ItemStack stored = this.cardInventory.getItem(CARD_SLOT_STORAGE);
                    if (!stored.isEmpty() && stored.getItem() == RegistryEntries.ITEM_VARIABLE.get()) {
                        try {
                            IVariableFacadeHandlerRegistry registry = IntegratedDynamics._instance.getRegistryManager().getRegistry(IVariableFacadeHandlerRegistry.class);
                            IVariableFacade variableFacade = registry.handle(ValueDeseralizationContext.of(this.getPlayerIInventory().player.level()), stored);
                            if (variableFacade == null) {
                                return;
                            }

                            if (!this.recipeElement.isFor(variableFacade)) {
                                return;
                            }

                            // Block the re-entry that setting the value in the container could
                            // cause through dirty callbacks.
                            this.loadingStoredRecipe = true;
                            SimpleInventory temporarySlots = this.getTemporaryInputSlots();
                            temporarySlots.removeDirtyMarkListener(this);

                            try {
                                this.recipeElement.loadElement(variableFacade);
                                this.recipeElement.setValueInContainer(this);
                                // The client updates the screen field; the server sends the
                                // changed slots instead.
                                if (MinecraftHelpers.isClientSideThread()) {
                                    if (this.getGui() != null && this.getGui().getOperatorConfigPattern() != null) {
                                        this.recipeElement.setValueInGui(this.getGui().getOperatorConfigPattern());
                                    }
                                } else {
                                    this.broadcastChanges();
                                }
                            } finally {
                                temporarySlots.addDirtyMarkListener(this);
                            }

                            // Only reached when loading succeeds; an exception leaves the flag
                            // false.
                            this.storedRecipeLoaded = true;
                        } catch (RuntimeException ignored) {
                            // An unreadable card leaves the editor unchanged.
                        } finally {
                            this.loadingStoredRecipe = false;
                        }

                    }
                }
            }
        }
    }

    /**
     * Server only, and only when the part state was found. Copies are saved so later changes to
     * the live stacks do not alter the saved list.
     */
    private void persistCardInventory() {
        if (!this.getPlayerIInventory().player.level().isClientSide) {
            this.partState.ifPresent((state) -> {
                NonNullList<ItemStack> stored = NonNullList.withSize(2, ItemStack.EMPTY);
                stored.set(0, this.cardInventory.getItem(CARD_SLOT_STORAGE).copy());
                stored.set(1, this.cardInventory.getItem(CARD_SLOT_OUTPUT).copy());
                state.setNamedInventory(CARD_INVENTORY_KEY, stored, this.getPlayerIInventory().player.level().registryAccess());
            });
        }
    }

    /**
     * Detaches only this menu's listener; the shared inventory stays in the map while the part
     * state is still reachable.
     */
    public void removed(Player player) {
        super.removed(player);
        this.cardInventory.removeDirtyMarkListener(this.cardInventoryListener);
    }

    /**
     * A remote portable terminal keeps the menu open; otherwise the base class decides.
     */
    public boolean stillValid(Player player) {
        if (PortableTerminalAccess.canKeepRemoteMenuOpen(player, this.partPos, ItemPortableTerminal.Kind.PATTERN)) {
            return true;
        } else {
            return super.stillValid(player);
        }
    }
}
