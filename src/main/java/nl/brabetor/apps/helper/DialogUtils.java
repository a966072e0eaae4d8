/*
 * Builds the app's dialogs: a confirmation for removing a favourite, a single-choice gender picker
 * that writes straight into a profile model, and a date picker preset from a date string. Texts
 * come from the loaded translations, either through Translation or the private key lookup, and
 * fall back to the enum's own value when none are loaded. No state is kept between calls. Each
 * method builds a new dialog and either shows it or, for the date picker, returns it to the
 * caller.
 */
package nl.brabetor.apps.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FavoriteDialogEnum;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.webservice.translationService.model.Map;

public class DialogUtils {

    /**
     * The message's "%@" placeholder is replaced with favoriteName. removeRunnable runs only from
     * the positive button and may be null. With cancelable off, only the two buttons close the
     * dialog.
     */
    public static void showRemoveDialog(Context ctx, String favoriteName, int position, Runnable removeRunnable) {
        new AlertDialog.Builder(ctx)
                .setTitle(getTextByKey(FavoriteDialogEnum.VERWIJDEREN_FAVORITE.getValue()))
                .setMessage(getTextByKey(FavoriteDialogEnum.WEET_JE_ZEKER.getValue()).replace("%@", favoriteName))
                .setPositiveButton(getTextByKey(FavoriteDialogEnum.VERWIJDER.getValue()), (dialog, which) -> {
                    if (removeRunnable != null) {
                        removeRunnable.run();

                    }
                })
                .setNegativeButton(getTextByKey(FavoriteDialogEnum.ANNULEER.getValue()), null)
                .setCancelable(false)
                .show();
    }

    public static void showGenderDialog(Context ctx, ModelGetProfile prf, Runnable refresh) {
        final String[] Items = new String[]{
                Translation.get(UserEnum.UNKNOWN),
                Translation.get(UserEnum.MAN),
                Translation.get(UserEnum.WOMAN),
        };
        // Item order above fixes the mapping used here and on write-back: 0 unknown, 1 male, 2
        // female. Any other stored gender, null included, preselects 0; "female", for example,
        // preselects 2.
        final int[] SelectedItem = new int[]{"male".equals(prf.getGender()) ? 1 :
                "female".equals(prf.getGender()) ? 2 : 0};
        new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle)
                .setSingleChoiceItems(Items, SelectedItem[0], (dialog, which) -> {
                    // Choosing an item writes the gender string at once, then runs refresh, which
                    // must not be null, and closes the dialog.
                    prf.setGender(which == 0 ? "unknown" : which == 1 ? "male" : "female");
                    refresh.run();
                    dialog.dismiss();
                }).create().show();
    }

    public static DatePickerDialog datePicker(String date, DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog date_picker = null;
        try {
            // Expects a yyyy-MM-dd prefix. For example, "1990-07-15" gives year 1990, month index
            // 6 (zero-based like Calendar) and day 15. A short or non-numeric string throws, and
            // the exception is swallowed, leaving the default below.
            if (!TextUtils.isEmpty(date)) {
                date_picker = DatePickerDialog.newInstance(listener,
                        Integer.parseInt(date.substring(0, 4)),
                        Integer.parseInt(date.substring(5, 7)) - 1,
                        Integer.parseInt(date.substring(8, 10)));
            }
        } catch (Exception ignored) {
        }
        // Default for an empty or unparsable date: year 1980 with today's month and day.
        // Calendar.MONTH is already zero-based, so there is no minus one here.
        if (date_picker == null) {
            Calendar now = Calendar.getInstance();
            date_picker = DatePickerDialog.newInstance(listener, 1980,
                    now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
        // Locale and button labels are applied on both the parsed and the default path.
        date_picker.setLocale(ModelDateRangeDto.locale());
        date_picker.setCancelText(Translation.get(UserEnum.ANULLEER));
        date_picker.setOkText(Translation.get(UserEnum.KLAAR));
        return date_picker;
    }

    /**
     * Maps the four favourite-dialog keys to translated fields. Returns the key itself when
     * translations aren't loaded, the key has no mapping, or the field is null.
     */
    private static String getTextByKey(String key) {
        Map translation = App.translations();
        String finalText = null;
        if (translation != null) {
            if (FavoriteDialogEnum.VERWIJDEREN_FAVORITE.getValue().equals(key)) {
                finalText = translation.getFAVORITESDELETEALERTTITLE();
            } else if (FavoriteDialogEnum.WEET_JE_ZEKER.getValue().equals(key)) {
                finalText = translation.getFAVORITESDELETEALERTMESSAGE();
            } else if (FavoriteDialogEnum.ANNULEER.getValue().equals(key)) {
                finalText = translation.getCANCEL();
            } else if (FavoriteDialogEnum.VERWIJDER.getValue().equals(key)) {
                finalText = translation.getDELETE();
            }
        }
        return finalText != null ? finalText : key;
    }
}
