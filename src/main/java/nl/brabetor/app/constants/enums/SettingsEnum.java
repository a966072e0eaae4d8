package nl.brabetor.app.constants.enums;

/**
 * Entries of the "More" tab. A value is shown when no translation replaces it.
 */
public enum SettingsEnum implements BaseEnum {
    NIET_INGELOGD("Du bist nicht angemeldet"),
    INSTELLINGEN("Einstellungen"),
    MELDINGEN_EN_BERICHTEN("Mitteilungen und Nachrichten"),
    ALGEMENE_VOORVAARDEN("Allgemeine Geschäftsbedingungen"),
    PRIVACY_BELEID("Datenschutzerklärung"),
    BEOORDEEL_ONZE_APP("Bewerte unsere App"),
    APP_VERSIE("App-Version"),
    BEKIJK_EN("Profil ansehen und bearbeiten"),
    INLOGGEN("Anmelden"),
    SETTINGSFAQ("Häufige Fragen");

    SettingsEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }
}
