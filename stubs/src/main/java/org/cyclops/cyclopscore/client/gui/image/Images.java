// Stand-in for Cyclops Core's Images: the OK and error icons.
package org.cyclops.cyclopscore.client.gui.image;

import net.minecraft.resources.ResourceLocation;

public final class Images {
    private static final ResourceLocation ICONS = ResourceLocation.fromNamespaceAndPath("cyclopscore", "textures/gui/icons.png");
    public static final Image OK = new Image(ICONS, 0, 0, 12, 12);
    public static final Image ERROR = new Image(ICONS, 12, 0, 12, 12);

    private Images() {
    }
}
