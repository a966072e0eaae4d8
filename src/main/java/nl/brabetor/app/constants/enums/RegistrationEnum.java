package nl.brabetor.app.constants.enums;

/**
 * Texts of the registration pages. A value is shown when no translation replaces it, and is also
 * the lookup key, so values must differ.
 */
public enum RegistrationEnum implements BaseEnum {
    HOE_HEET("Wie heißt du?"),
    VOORNAAM("Vorname"),
    ACHTERNAAM("Nachname"),
    VOLGENDE("Weiter"),
    EN_JE_E_MAIL("Und wie lautet deine E-Mail-Adresse?"),
    E_MAIL_ADDRESS("E-Mail-Adresse"),
    IK_ONTVANG("Ich möchte Angebote und Neuigkeiten per E-Mail erhalten"),
    CREEER_EEN("Erstelle ein Passwort"),
    JE_WACHTWOORD("Dein Passwort braucht mindestens 8 Zeichen."),
    WACHTWOORD("Passwort"),
    TOON("Anzeigen"),
    VERBERG("Verbergen"),
    GEFELICITEERD("Herzlichen Glückwunsch!"),
    ER_IS_EEN_MAIL("Wir haben dir eine E-Mail geschickt."),
    BEVESTIG("Bestätige deine E-Mail-Adresse über den Link in der E-Mail."),
    GA_DOOR("Los geht's"),
    STUUR_OPNIEUW("Erneut senden");

    RegistrationEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
