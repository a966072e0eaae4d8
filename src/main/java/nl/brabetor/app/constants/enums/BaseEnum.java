package nl.brabetor.app.constants.enums;

/**
 * A constant with a text value.
 */
public interface BaseEnum {
    String getValue();
}
