/*
 * Tests the mod's config screen through the host: the menu scale slider, its undo, and a waystone
 * screen opened afterwards that still draws its buttons. The scale is a shared config value, so
 * each test puts it back to the default.
 */
package com.alvanix.waystonesuiplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvanix.waystonesuiplus.client.config.WaystonesUiPlusConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest extends HostTestBase {
    @AfterEach
    void resetScale() {
        WaystonesUiPlusConfig.CLIENT.menuScaleTenths.set(WaystonesUiPlusConfig.DEFAULT_SCALE_TENTHS);
    }

    @Test
    void menuScaleSliderSetsTheScaleUndoRestoresItAndTheNextScreenFollows() {
        host.run("config");
        click("[Client]");
        String[] slider = pointOf("<1.0x>", -1).split(" ");
        // The label point plus 148 pixels to the right; the test expects a click there to set the
        // top value, 2.0x.
        String rightEnd = (Integer.parseInt(slider[0]) + 148) + " " + slider[1];
        host.run("click " + rightEnd);
        assertTrue(frame().contains("<2.0x>"));
        assertEquals(2.0D, WaystonesUiPlusConfig.getMenuScale());

        click("[Undo]");
        assertTrue(frame().contains("<1.0x>"));
        assertEquals(1.0D, WaystonesUiPlusConfig.getMenuScale());

        // Set to 2.0x again so the waystone screen opened below is drawn at that scale.
        host.run("click " + rightEnd);
        host.run("key escape");
        host.run("key escape");
        host.open("waystone");
        String frame = frame();
        assertTrue(frame.contains("[Favorites]") && frame.contains("[Edit]"), frame);
    }
}
