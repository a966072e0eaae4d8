/*
 * Translation key; Translation.get(Enums) maps SEARCH to the search placeholder.
 */
package nl.brabetor.apps.helper;

public enum Enums {
    SEARCH
}
