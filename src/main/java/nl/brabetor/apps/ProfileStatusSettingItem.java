/*
 * Setting row with no title, info or trailing button, made only through instance().
 */
package nl.brabetor.apps;

public class ProfileStatusSettingItem extends SettingItem {

    private ProfileStatusSettingItem(TitleInterface titleHandler, InfoInterface infoHandler, int rightOptionDrawable) {
        super(titleHandler, infoHandler, rightOptionDrawable);
    }

    public static SettingItem instance() {
        // Passing -1 as the drawable makes withButton return false.
        return new ProfileStatusSettingItem( null, null, -1);
    }
}
