package nl.brabetor.app.constants.enums;

/**
 * Flyer badges. A value is shown when no translation replaces it.
 */
public enum DiscoverEnum implements BaseEnum {
    NIEUW("Neu"),
    TIP("Tipp"),
    TRENDING("Im Trend"),
    POPULAR("Beliebt");

    DiscoverEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
