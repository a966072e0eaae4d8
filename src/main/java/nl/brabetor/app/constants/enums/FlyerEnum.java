package nl.brabetor.app.constants.enums;

/**
 * Messages after a store was added to or removed from the favourites. A value is shown when no
 * translation replaces it.
 */
public enum FlyerEnum implements BaseEnum {
    ALS_FAVORIET("Als Favorit gespeichert"),
    VERVIJDER_favoriet("Aus den Favoriten entfernt");

    FlyerEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
