/*
 * Checks that RomUtils, given only this Build.DISPLAY, reports FLYME as the ROM name, returns the
 * whole display string as the version, and matches no other family.
 */
package com.norvarel.open.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RomUtilsTest {

    @Test
    public void tellsFlymeFromItsDisplayBuild() {
        // No vendor property is readable here, so the display build decides.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 8.1.5.0A");

        assertTrue(RomUtils.isRom("FLYME"));
        assertEquals("FLYME", RomUtils.getRomName());
        assertEquals("Flyme 8.1.5.0A", RomUtils.getRomVersion());
        // A different family name must not match the same display string.
        assertFalse(RomUtils.isRom("MIUI"));
    }
}
