/*
 * Describes one row of a settings list: a title computed on demand, optional info text, a trailing
 * drawable id and an optional click action. The basic factories build rows with a caret, and the
 * info factories build rows without a button. action stores the click handler and returns the same
 * item, so it can be chained after a factory.
 */
package nl.brabetor.apps;

import nl.brabetor.app.R;
import nl.brabetor.app.constants.enums.SettingsEnum;
import nl.brabetor.apps.helper.Translation;

public class SettingItem {

    public interface TitleInterface {
        String getText();
    }

    public interface InfoInterface {
        String getText();
    }

    private TitleInterface titleHandler;
    private InfoInterface infoHandler;
    /**
     * -1 means no trailing button, which is what withButton checks.
     */
    private final int rightOptionDrawable;
    private Runnable clickHandler;

    public static SettingItem basic(TitleInterface titleHandler) {
        return new SettingItem(titleHandler, null, R.drawable.ic_caret_right);
    }

    public static SettingItem basic(String text) {
        return new SettingItem( () -> text, null,  R.drawable.ic_caret_right);
    }

    public static SettingItem basic(SettingsEnum enumKey) {
        // The lambda calls Translation.get on every getTitle call instead of once when the item is
        // built.
        return new SettingItem( () -> Translation.get(enumKey), null,  R.drawable.ic_caret_right);
    }

    public SettingItem action(Runnable runnable) {
        this.clickHandler = runnable;
        return this;
    }

    public static SettingItem info(SettingsEnum key, String info) {
        return new SettingItem(
                () -> Translation.get(key),
                () -> info,
                -1
        );
    }

    public static SettingItem info(String text, SettingItem.InfoInterface info) {
        return new SettingItem(
                () -> text,
                info,
                -1
        );
    }

    public SettingItem(TitleInterface titleHandler, InfoInterface infoHandler, int rightOptionDrawable) {
        this.titleHandler = titleHandler;
        this.infoHandler = infoHandler;
        this.rightOptionDrawable = rightOptionDrawable;
    }

    public boolean withButton() {
        return rightOptionDrawable != -1;
    }

    public String getInfo() {
        // With no info handler the result is an empty string rather than null.
        return infoHandler != null ? infoHandler.getText() : "";
    }

    public String getTitle() {
        return titleHandler.getText();
    }

    /**
     * Null until action has been called on this item.
     */
    public Runnable getClickHandler() {
        return clickHandler;
    }
}
