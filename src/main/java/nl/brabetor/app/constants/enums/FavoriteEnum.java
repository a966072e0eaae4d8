package nl.brabetor.app.constants.enums;

/**
 * Texts of the favourites tab. A value is shown when no translation replaces it.
 */
public enum FavoriteEnum implements BaseEnum {
    ER_ZIJN_NOG("Du hast noch keine Favoriten"),
    MAAK_EEN("Speichere deine Lieblingsgeschäfte und verpasse keinen Prospekt mehr."),
    AANBEVOLEN_WINKELS("Empfohlene Geschäfte"),
    ADD_FAVORITE_VIEW_BUTTON("Favoriten hinzufügen"),
    ADD_FAVORITE_VIEW_MESSAGE("Füge Geschäfte zu deinen Favoriten hinzu, um ihre neuesten Prospekte hier zu sehen."),
    ADD_FAVORITE_VIEw_TITLE("Deine Favoriten");

    FavoriteEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
