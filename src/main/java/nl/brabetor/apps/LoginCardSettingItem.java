/*
 * Setting row with no title, info or trailing button, made only through instance().
 */
package nl.brabetor.apps;

public class LoginCardSettingItem extends SettingItem {

    private LoginCardSettingItem(TitleInterface titleHandler, InfoInterface infoHandler, int rightOptionDrawable) {
        super(titleHandler, infoHandler, rightOptionDrawable);
    }

    public static LoginCardSettingItem instance() {
        // Passing -1 as the drawable makes withButton return false.
        return new LoginCardSettingItem( null, null, -1);
    }
}
