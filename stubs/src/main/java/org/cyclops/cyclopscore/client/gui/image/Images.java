// Stand-in for Cyclops Core's Images: the OK and error icons, each its own texture so a run can
// tell which one a screen draws.
package org.cyclops.cyclopscore.client.gui.image;

import net.minecraft.resources.ResourceLocation;

public final class Images {
    public static final Image OK = new Image(ResourceLocation.fromNamespaceAndPath("cyclopscore", "textures/gui/icon_ok.png"), 0, 0, 12, 12);
    public static final Image ERROR = new Image(ResourceLocation.fromNamespaceAndPath("cyclopscore", "textures/gui/icon_error.png"), 0, 0, 12, 12);

    private Images() {
    }
}
