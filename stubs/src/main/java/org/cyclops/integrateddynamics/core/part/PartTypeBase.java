// Stand-in for Integrated Dynamics' PartTypeBase: a named part type with its item; the id's
// namespace is that of the registry it is registered into.
package org.cyclops.integrateddynamics.core.part;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.network.PacketCodec;
import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.network.IPartNetwork;
import org.cyclops.integrateddynamics.api.part.IPartState;
import org.cyclops.integrateddynamics.api.part.IPartType;
import org.cyclops.integrateddynamics.api.part.PartPos;
import org.cyclops.integrateddynamics.api.part.PartTarget;

public abstract class PartTypeBase<P extends IPartType<P, S>, S extends IPartState<P>> implements IPartType<P, S> {
    private final String name;
    private String modId = "integrateddynamics";
    private Item item;

    protected PartTypeBase(String name) {
        this.name = name;
    }

    /** Called by the part registry: the type takes the registry's namespace and gets its item. */
    void onRegistered(String registryModId) {
        this.modId = registryModId;
        this.item = BuiltInRegistries.ITEM.register(getUniqueName(), new ItemPart(this));
    }

    @Override
    public ResourceLocation getUniqueName() {
        return ResourceLocation.fromNamespaceAndPath(modId, name);
    }

    @Override
    public String getTranslationKey() {
        return "parttype." + modId + "." + name;
    }

    @Override
    public Item getItem() {
        return item;
    }

    protected abstract S constructDefaultState();

    @Override
    public S createDefaultState() {
        return constructDefaultState();
    }

    @Override
    public Optional<MenuProvider> getContainerProvider(PartPos pos) {
        return Optional.empty();
    }

    @Override
    public void writeExtraGuiData(RegistryFriendlyByteBuf buffer, PartPos pos, ServerPlayer player) {
        PacketCodec.write(buffer, pos);
        buffer.writeUtf(getUniqueName().toString());
    }

    /** Adds the part's info line when the lang files have one. */
    @Override
    public void loadTooltip(ItemStack itemStack, List<Component> lines) {
        String info = getTranslationKey() + ".info";
        if (Language.getInstance().has(info)) {
            lines.add(Component.translatable(info));
        }
    }

    @Override
    public boolean isUpdate(S state) {
        return false;
    }

    @Override
    public void update(INetwork network, IPartNetwork partNetwork, PartTarget target, S state) {
        // Parts that do work each tick override this.
    }

    @Override
    public void onNetworkAddition(INetwork network, IPartNetwork partNetwork, PartTarget target, S state) {
        // Parts that track their network override this.
    }

    @Override
    public void onNetworkRemoval(INetwork network, IPartNetwork partNetwork, PartTarget target, S state) {
        // Parts that track their network override this.
    }
}
