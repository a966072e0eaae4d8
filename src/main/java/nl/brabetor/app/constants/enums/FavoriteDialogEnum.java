package nl.brabetor.app.constants.enums;

/**
 * Texts of the remove-favourite dialog. A value is shown when no translation replaces it, and is also
 * the lookup key, so values must differ. WEET_JE_ZEKER holds %@ for the store name.
 */
public enum FavoriteDialogEnum implements BaseEnum {
    VERWIJDEREN_FAVORITE("Favorit entfernen"),
    WEET_JE_ZEKER("Möchtest du %@ wirklich aus deinen Favoriten entfernen?"),
    VERWIJDER("Entfernen"),
    ANNULEER("Abbrechen");

    FavoriteDialogEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
