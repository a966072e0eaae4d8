package nl.brabetor.app.constants.enums;

/**
 * Titles of the terms and privacy pages. A value is shown when no translation replaces it.
 */
public enum PrivacyEnum implements BaseEnum {
    ALGEMENE_VOORVAARDEN("Allgemeine Geschäftsbedingungen"),
    PRIVACY_BELEID("Datenschutzerklärung");

    PrivacyEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
