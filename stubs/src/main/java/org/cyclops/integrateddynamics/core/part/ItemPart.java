// Stand-in for Integrated Dynamics' part item: named after its part, with the part's tooltip.
package org.cyclops.integrateddynamics.core.part;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.cyclops.integrateddynamics.api.part.IPartType;

public class ItemPart extends Item {
    private final IPartType<?, ?> part;

    public ItemPart(IPartType<?, ?> part) {
        super(new Properties());
        this.part = part;
    }

    public IPartType<?, ?> getPart() {
        return part;
    }

    @Override
    public String getDescriptionId() {
        return part.getTranslationKey();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        part.loadTooltip(stack, tooltip);
    }
}
