// Stand-in for Integrated Dynamics' IPartType.
package org.cyclops.integrateddynamics.api.part;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.cyclops.integrateddynamics.api.network.INetwork;
import org.cyclops.integrateddynamics.api.network.IPartNetwork;

public interface IPartType<P extends IPartType<P, S>, S extends IPartState<P>> {
    ResourceLocation getUniqueName();

    String getTranslationKey();

    Item getItem();

    /** A fresh state for a part of this type that is being placed. */
    S createDefaultState();

    Optional<MenuProvider> getContainerProvider(PartPos pos);

    void writeExtraGuiData(RegistryFriendlyByteBuf buffer, PartPos pos, ServerPlayer player);

    void loadTooltip(ItemStack itemStack, List<Component> lines);

    boolean isUpdate(S state);

    void update(INetwork network, IPartNetwork partNetwork, PartTarget target, S state);

    void onNetworkAddition(INetwork network, IPartNetwork partNetwork, PartTarget target, S state);

    void onNetworkRemoval(INetwork network, IPartNetwork partNetwork, PartTarget target, S state);
}
