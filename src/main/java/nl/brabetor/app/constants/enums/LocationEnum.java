package nl.brabetor.app.constants.enums;

/**
 * Texts of the location screens. A value is shown when no translation replaces it, and is also the
 * lookup key, so values must differ (also from the DialogsEnum values). KM follows the range
 * number.
 */
public enum LocationEnum implements BaseEnum {
    LOCATIE("Standort"),
    MIJN_LOCATIE("Mein Standort"),
    AFSTAND_TOT("Entfernung bis"),
    DETECTEREN("Standort automatisch erkennen"),
    POPULAIR_STEDEN("Beliebte Städte"),
    BEWAAR("Übernehmen"),
    KM(" km"),
    IN_WELKE("In welcher Stadt suchst du?");

    LocationEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
