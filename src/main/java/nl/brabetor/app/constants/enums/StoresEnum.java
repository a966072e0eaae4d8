package nl.brabetor.app.constants.enums;

/**
 * Sections and actions of the store page. A value is shown when no translation replaces it.
 */
public enum StoresEnum implements BaseEnum {
    LOCATIES("Filialen"),
    NAAR_DE_WEBSITE("Zur Website"),
    OVER("Über das Geschäft"),
    FAVORIET("Favorit"),
    FOLDERS("Prospekte"),
    WINKELS("Geschäfte"),
    RELATED_FOLDERS("Ähnliche Prospekte");

    StoresEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
