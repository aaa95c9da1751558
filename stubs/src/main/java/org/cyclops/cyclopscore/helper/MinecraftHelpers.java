// Stand-in for Cyclops Core's MinecraftHelpers.
package org.cyclops.cyclopscore.helper;

import net.minecraft.client.Minecraft;

public final class MinecraftHelpers {
    private MinecraftHelpers() {
    }

    /** True while the client's code is running. */
    public static boolean isClientSideThread() {
        return Minecraft.getInstance() != null && Minecraft.getInstance().isSameThread();
    }
}
