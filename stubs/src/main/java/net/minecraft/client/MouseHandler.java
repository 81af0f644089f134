/*
 * Stand-in for Minecraft's mouse handler: passes the left button's presses, drags and releases,
 * and the wheel, to the current screen in GUI coordinates.
 */
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double lastX;
    private double lastY;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A click is a press followed by a release at the same point. */
    public void click(double x, double y) {
        press(x, y);
        release(x, y);
    }

    public void press(double x, double y) {
        lastX = x;
        lastY = y;
        if (minecraft.screen != null) {
            minecraft.screen.mouseClicked(x, y, 0);
        }
    }

    public void drag(double x, double y) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseDragged(x, y, 0, x - lastX, y - lastY);
        }
        lastX = x;
        lastY = y;
    }

    public void release(double x, double y) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseReleased(x, y, 0);
        }
    }

    public void scroll(double x, double y, double amount) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(x, y, 0.0D, amount);
        }
    }
}
