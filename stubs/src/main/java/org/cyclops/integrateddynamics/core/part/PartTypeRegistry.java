// Stand-in for Integrated Dynamics' part type registry: one per mod, all types findable by id.
package org.cyclops.integrateddynamics.core.part;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.cyclops.integrateddynamics.api.part.IPartType;

public class PartTypeRegistry {
    private static final Map<ResourceLocation, IPartType<?, ?>> ALL = new LinkedHashMap<>();
    private final String modId;
    private final List<IPartType<?, ?>> partTypes = new ArrayList<>();

    public PartTypeRegistry(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public <P extends IPartType<?, ?>> P register(P partType) {
        ((PartTypeBase<?, ?>) partType).onRegistered(modId);
        partTypes.add(partType);
        ALL.put(partType.getUniqueName(), partType);
        return partType;
    }

    public List<IPartType<?, ?>> getPartTypes() {
        return partTypes;
    }

    public static IPartType<?, ?> getPartType(ResourceLocation id) {
        return ALL.get(id);
    }
}
