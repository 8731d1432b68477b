/*
 * Pins two rules with plain assertions: isNewerVersion compares dotted numeric versions part by
 * part, and passwordSufficiant needs eight characters with a letter and a digit.
 */
package net.elteto.android.mcmep.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

    @Test
    public void newerVersionComparesMajorMinorPatch() {
        assertTrue(VersionUtil.isNewerVersion("3.2.2", "4.0.0"));
        // 3.3 wins on the minor part before any patch is compared, and 3.2 against 3.2.1 shows
        // that an extra patch part counts.
        assertTrue(VersionUtil.isNewerVersion("3.2.2", "3.3"));
        assertTrue(VersionUtil.isNewerVersion("3.2", "3.2.1"));
        assertFalse(VersionUtil.isNewerVersion("3.2.2", "3.2.2"));
        assertFalse(VersionUtil.isNewerVersion("3.2.2", "3.1.9"));
        assertFalse(VersionUtil.isNewerVersion("3.2.2", "2.9.9"));
    }

    @Test(expected = NumberFormatException.class)
    public void versionWithLettersIsRefused() {
        // A part that is not a number throws instead of giving false.
        VersionUtil.isNewerVersion("3.2.2", "3.3-beta");
    }

    @Test
    public void passwordNeedsEightCharactersWithLetterAndDigit() {
        assertTrue(PasswordUtil.passwordSufficiant("Sommer24"));
        assertFalse(PasswordUtil.passwordSufficiant("Somme24"));
        assertFalse(PasswordUtil.passwordSufficiant("Sommerzeit"));
        assertFalse(PasswordUtil.passwordSufficiant("20242024"));
    }
}
