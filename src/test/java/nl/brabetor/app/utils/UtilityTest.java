/*
 * Pins down Utility.format and the e-mail and password checks with literal inputs and expected
 * outputs. format is checked with positional %@ and %d tokens, explicit-index %n$s tokens, and
 * named placeholders given as Pair arguments in both %name% and {name} form. It is also checked
 * with named and positional values mixed, with a null value and with a text that has no
 * placeholder. Both validators are given accepted strings, rejected strings, an empty string where
 * relevant, and null.
 */
package nl.brabetor.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Utility.format as the translation texts use it, and the e-mail and password checks of the login,
 * registration and password-reset screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void formatFillsPositionalValuesInOrder() {
        assertEquals("Weitere Angebote von Aldi", Utility.format("Weitere Angebote von %@", "Aldi"));
        assertEquals("Preise laut Lidl. Es gilt der Preis bei Lidl.",
                Utility.format("Preise laut %@. Es gilt der Preis bei %@.", "Lidl", "Lidl"));
        // counts arrive as int or Integer
        assertEquals("12 Angebote", Utility.format("%@ Angebote", 12));
        // A %d directly followed by a literal % must take the 80 and keep the second % as text,
        // giving "80%".
        assertEquals("Profil 80% vollständig", Utility.format("Profil %d% vollständig", Integer.valueOf(80)));
        // Explicit indices reorder the values: %2$s takes "b" and %1$s takes "a", so the result is
        // "b a".
        assertEquals("b a", Utility.format("%2$s %1$s", "a", "b"));
    }

    @Test
    public void formatFillsNamedPairs() {
        assertEquals("3 Angebote für Milch", Utility.format("%amount% Angebote für %for%",
                new Pair<>("amount", "3"), new Pair<>("for", "Milch")));
        assertEquals("0 Angebote für Brot", Utility.format("{amount} Angebote für {for}",
                new Pair<>("amount", "0"), new Pair<>("for", "Brot")));
    }

    @Test
    public void formatMixesNamedAndPositionalAndToleratesNull() {
        // The Pair fills %amount% and is not used up as a positional value, so the String "Edeka"
        // still fills the first %@.
        assertEquals("5 bei Edeka", Utility.format("%amount% bei %@", new Pair<>("amount", "5"), "Edeka"));
        // OfferFragment passes nullable store names
        assertEquals("Weitere Angebote von ", Utility.format("Weitere Angebote von %@", (Object) null));
        // a text without placeholders stays as it is
        assertEquals("Angebote", Utility.format("Angebote", "unused"));
    }

    @Test
    public void emailValidation() {
        assertTrue(Utility.isEmailValid("anna.schmidt@example.de"));
        assertTrue(Utility.isEmailValid("a+b@mail.example.com"));
        assertFalse(Utility.isEmailValid("anna.schmidt"));
        assertFalse(Utility.isEmailValid("anna@"));
        // A domain without a dot is refused, while a plus sign in the local part and a subdomain
        // are accepted above.
        assertFalse(Utility.isEmailValid("anna@example"));
        assertFalse(Utility.isEmailValid("an na@example.de"));
        assertFalse(Utility.isEmailValid(""));
        assertFalse(Utility.isEmailValid(null));
    }

    @Test
    public void passwordValidation() {
        assertTrue(Utility.isValidPassword("geheim123"));
        // A letter outside ASCII still counts as a letter.
        assertTrue(Utility.isValidPassword("Passwört1"));
        // too short
        assertFalse(Utility.isValidPassword("abc123"));
        // no digit / no letter
        assertFalse(Utility.isValidPassword("nurbuchstaben"));
        assertFalse(Utility.isValidPassword("1234567890"));
        // null gives false instead of throwing.
        assertFalse(Utility.isValidPassword(null));
    }
}
