// Stand-in for Curios' CuriosApi: each living entity has its curio slots, by identifier and index.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Here every entity gets an inventory, made on first use, so the Optional is never empty;
        // Curios returns an empty one for an entity without curio slots.
        return Optional.of(INVENTORIES.computeIfAbsent(entity, CuriosInventory::new));
    }

    private static final class CuriosInventory implements ICuriosItemHandler {
        private final LivingEntity entity;
        private final Map<SlotContext, ItemStack> equipped = new LinkedHashMap<>();

        private CuriosInventory(LivingEntity entity) {
            this.entity = entity;
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            for (Map.Entry<SlotContext, ItemStack> slot : equipped.entrySet()) {
                if (filter.test(slot.getValue())) {
                    return Optional.of(new SlotResult(slot.getKey(), slot.getValue()));
                }
            }
            return Optional.empty();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            equipped.put(new SlotContext(identifier, entity, index), stack);
        }
    }
}
