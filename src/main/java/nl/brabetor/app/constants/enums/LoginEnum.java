package nl.brabetor.app.constants.enums;

/**
 * Texts of the welcome, login and password-reset screens. A value is shown when no translation
 * replaces it, and is also the lookup key, so values must differ.
 */
public enum LoginEnum implements BaseEnum {
    INLOGGEN("Anmelden"),
    E_MAIL_ADDRESS("E-Mail-Adresse"),
    WACHTWOORD("Passwort"),
    WACHTWOORD_VERGETEN("Passwort vergessen?"),
    LOGIN("Einloggen"),
    TOON("Anzeigen"),
    VERBERG("Verbergen"),
    ONGELDIGE_INVOER("Ungültige Eingabe"),
    OK("OK"),
    JE_E_MAIL("Deine E-Mail-Adresse oder dein Passwort ist nicht korrekt."),
    VOER_JE("Gib deine E-Mail-Adresse ein, dann schicken wir dir einen Link zum Zurücksetzen deines Passworts."),
    VERSTUUR("Senden"),
    ER_IS_EEN("Wir haben dir eine E-Mail geschickt."),
    KLAAR("Fertig"),
    WELKOM_BIJ("Willkommen"),
    WIL_JE("Möchtest du keine Angebote mehr verpassen?"),
    ALTIJD_ALS("Immer als Erster die neuesten Prospekte"),
    EXCLUSIVE_DEALS("Exklusive Angebote"),
    BEWAAR_FOLDERS("Prospekte und Angebote speichern"),
    MET_FACEBOOK("Weiter mit Facebook"),
    ACCOUNT_AANMAKEN("Konto erstellen"),
    DOOR_TE("Mit der Anmeldung akzeptierst du unsere AGB und Datenschutzerklärung."),
    OVERSLAAN("Überspringen");

    LoginEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
