/*
 * Fixed German texts for offer validity dates. translation picks the server text for one constant
 * when a translation model with a map is loaded. Each constant maps to one getter of that map, and
 * a missing text falls back to the constant's own value.
 */
package nl.brabetor.app.constants.enums;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Texts of validity dates. VALID_IN_HOURS, VALID_IN_DAYS, STILL_VALID_OURS and STILL_VALID_DAYS are
 * String.format patterns with one number; the translated texts hold %count% there instead.
 */
public enum DateEnum implements BaseEnum {
    DATE_VALID("Gültig"),
    T_M("bis"),
    /**
     * Formatted with String.format and one int; for example, 5 gives "Gültig in 5 Stunden".
     */
    VALID_IN_HOURS("Gültig in %d Stunden"),
    VALID_FROM_TOMMOROW("Gültig ab morgen"),
    VALID_IN_DAYS("Gültig in %d Tagen"),
    VALID_IN_1_WEEK("Gültig in einer Woche"),
    STILL_VALID_OURS("Noch %d Stunden gültig"),
    VALID_TILL_TOMMOROW("Gültig bis morgen"),
    STILL_VALID_DAYS("Noch %d Tage gültig"),
    STILL_VALID_WEEK("Noch eine Woche gültig");

    DateEnum(String s) {
        value = s;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }

    /**
     * The translated text for dateEnum, or its own value when there is no model or no text.
     */
    public static String translation(DateEnum dateEnum, TranslationResponseModel model) {
        String text = null;
        // Both the model and its map must be present before any getter is called.
        if (model != null && model.getMap() != null) {
            switch (dateEnum) {
                case DATE_VALID:
                    text = model.getMap().getDATEVALID();
                    break;
                case T_M:
                    text = model.getMap().getDATE_TILL();
                    break;
                case VALID_IN_HOURS:
                    text = model.getMap().getDATEVALIDINHOUR();
                    break;
                case VALID_FROM_TOMMOROW:
                    text = model.getMap().getDATEVALIDFROMTOMORROW();
                    break;
                case VALID_IN_DAYS:
                    text = model.getMap().getDATEVALIDINDAYS();
                    break;
                case VALID_IN_1_WEEK:
                    text = model.getMap().getDATEVALIDINWEEK();
                    break;
                case STILL_VALID_OURS:
                    text = model.getMap().getDATEVALIDSTILLHOUR();
                    break;
                case VALID_TILL_TOMMOROW:
                    text = model.getMap().getDATEVALIDUNTILTOMORROW();
                    break;
                case STILL_VALID_DAYS:
                    text = model.getMap().getDATEVALIDSTILLDAYS();
                    break;
                case STILL_VALID_WEEK:
                    text = model.getMap().getDATESTILLVALIDWEEK();
                    break;
            }
        }
        // Only null falls back; an empty translated text is returned as it is. With no model,
        // VALID_IN_DAYS yields "Gültig in %d Tagen", which String.format(value, 3) turns into
        // "Gültig in 3 Tagen".
        return text != null ? text : dateEnum.getValue();
    }
}
