package nl.brabetor.app.constants.enums;

/**
 * Texts of the "e-mail already registered" dialog. A value is shown when no translation replaces
 * it, and is also the lookup key, so values must differ (also from the RegistrationEnum values).
 */
public enum RegisterDialogEnum implements BaseEnum {
    DIT_E_MAIL("E-Mail-Adresse bereits registriert"),
    DIT_E_MAIL_ADRES("Mit dieser E-Mail-Adresse gibt es bereits ein Konto. Möchtest du dich anmelden?"),
    LOGIN("Zur Anmeldung"),
    VERGETEN("Passwort zurücksetzen");

    RegisterDialogEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
