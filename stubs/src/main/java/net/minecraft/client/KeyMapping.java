// Stand-in for Minecraft's KeyMapping: a named key (with its default key and category) whose
// presses are counted until consumed.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The key goes down once, as the keyboard handler reports a press. */
    public void press() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
