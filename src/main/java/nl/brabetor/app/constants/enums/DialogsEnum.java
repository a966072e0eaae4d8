package nl.brabetor.app.constants.enums;

/**
 * Texts of the no-internet dialog and the location screen's dialogs. A value is shown when no translation
 * replaces it, and the location screen also uses it as the lookup key, so values must differ.
 */
public enum DialogsEnum implements BaseEnum {
    TITLE("Keine Internetverbindung"),
    MESSAGE("Bitte prüfe deine Internetverbindung."),
    POSITIVE("OK"),
    NEGATIVE("Abbrechen"),
    JE_WIJZIGINGEN("Möchtest du deine Änderungen speichern?"),
    OPSLAAN("Speichern"),
    VERWIJDEREN("Verwerfen"),
    ALLOW("Erlauben"),
    DENY("Ablehnen"),
    MASSAGE("Erlaube den Zugriff auf deinen Standort, um Angebote in deiner Nähe zu sehen.");

    DialogsEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
