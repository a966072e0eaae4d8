/*
 * Names the user-profile entries, each tied to a string value through BaseEnum.getValue. Most
 * values are the lower-case constant name, but MAN, WOMAN and UNKNOWN use English gender words
 * instead.
 */
package nl.brabetor.app.constants.enums;

public enum  UserEnum implements BaseEnum {
    EMAILPROFILE("email_profile"),
    FACEBOOK_PROFILE("facebook_profile"),
    VOORNAME("voorname"),
    ACHTERNAAM("achternaam"),
    GESLACHT("geslacht"),
    POSTCODE("postcode"),
    STRAATNUMMER("straatnummer"),
    TOEVOEGING("toevoeging"),
    GEBOORTEDATUM("geboortedatum"),
    UITLOGGEN("uitloggen"),
    WIJZIG("wijzig"),
    OPSLAAN("opslaan"),
    INSTELLINGEN("instellingen"),
    ANULLEER("anulleer"),
    KLAAR("klaar"),
    MAN("male"),
    WOMAN("female"),
    UNKNOWN("unknown"),
    EMAIL("email");

    /**
     * Enum constructors are private, so the values are fixed by the constants above.
     */
    UserEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
