// Stand-in for Integrated Crafting's CraftingJob: a number of crafts of one recipe on a channel.
package org.cyclops.integratedcrafting.api.crafting;

import org.cyclops.commoncapabilities.api.capability.recipehandler.IRecipeDefinition;

public class CraftingJob {
    private final int id;
    private final int channel;
    private final IRecipeDefinition recipe;
    private final long amount;
    private String initiatorUuid;

    public CraftingJob(int id, int channel, IRecipeDefinition recipe, long amount) {
        this.id = id;
        this.channel = channel;
        this.recipe = recipe;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public int getChannel() {
        return channel;
    }

    public IRecipeDefinition getRecipe() {
        return recipe;
    }

    public long getAmount() {
        return amount;
    }

    public String getInitiatorUuid() {
        return initiatorUuid;
    }

    public void setInitiatorUuid(String initiatorUuid) {
        this.initiatorUuid = initiatorUuid;
    }
}
