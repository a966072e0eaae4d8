/*
 * Builds the non-cancelable no-internet AlertDialog, taking its texts from the app's translation
 * model and falling back to the DialogsEnum values. Each button broadcasts
 * "dialog_internet_clicked" locally with clickName "Ok" or "Annuleer", then sets the
 * "internet_pop_app" preference to "closed"; create sets it to "opened". A static flag set by
 * Annuleer switches the message of every later dialog to the repeat text. Two view helpers wire
 * the same actions onto buttons found in an inflated layout.
 */
package nl.brabetor.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DialogsEnum;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DialogBuilder {
    /**
     * Static, so it is shared by all builders. Nothing in this class resets it, so after the first
     * Annuleer every later dialog uses the repeat message.
     */
    private static boolean isAnnuleerClicked = false;
    private Activity context;
    private AlertDialog dialog;
    private TextView message, title;
    private Button positive, negative;
    private TranslationResponseModel translate;
    private String dialogType;

    public DialogBuilder(Activity context) {
        this.context = context;
        // The translation model is read once per builder; when it is null, every text falls back
        // to the enum value.
        translate = App.getInstance().getTranslationModel();
    }

    public AlertDialog create() {
        // The preference is set to "opened" when the dialog is built, not when it is shown.
        SharedPreferencesHelper.putString(context, "internet_pop_app", "opened");
        return new AlertDialog.Builder(context)
                .setTitle(getTextByKey(DialogsEnum.TITLE))
                .setMessage(getTextByKey(DialogsEnum.MESSAGE))
                .setPositiveButton(getTextByKey(DialogsEnum.POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        sendBroadCast("Ok");
                        SharedPreferencesHelper.putString(context, "internet_pop_app", "closed");
                    }
                })
                .setNegativeButton(getTextByKey(DialogsEnum.NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        sendBroadCast("Annuleer");
                        SharedPreferencesHelper.putString(context, "internet_pop_app", "closed");
                        // Set after the broadcast, so receivers of this click still see the old
                        // value.
                        isAnnuleerClicked = true;
                    }
                })
                .setCancelable(false)
                .create();
    }

    private String getTextByKey(final @NonNull DialogsEnum dialogEnum) {
        if (translate != null) {
            switch (dialogEnum) {
                case TITLE:
                    return translate.getMap().getNOCONNECTIONALERTTITLE();
                case MESSAGE:
                    // The message is chosen when the dialog is built, so the flag affects only
                    // dialogs created after a cancel.
                    return isAnnuleerClicked
                            ? translate.getMap().getNOCONNECTIONALERTAGAINMESSAGE()
                            : translate.getMap().getNOCONNECTIONALERTMESSAGE();
                case NEGATIVE:
                    return translate.getMap().getCANCEL();
                case POSITIVE:
                    return translate.getMap().getACCEPT();
                default:
                    // Covers enum constants without a translated counterpart.
                    return dialogEnum.getValue();
            }
        } else {
            return dialogEnum.getValue();
        }
    }

    private void initInternetDialogViews(View view) {
        negative = view.findViewById(R.id.buttonNegative);
        positive = view.findViewById(R.id.buttonPositive);
        message = view.findViewById(R.id.message);
        title = view.findViewById(R.id.title);
    }

    private void internetViewOnClicked() {
        // Clearing the transformation shows the button labels exactly as set, without the default
        // upper-casing of button text.
        negative.setTransformationMethod(null);
        positive.setTransformationMethod(null);
        positive.setOnClickListener(view -> {
            // Custom-view buttons do not close the dialog on their own, so it is dismissed before
            // the broadcast.
            dialog.dismiss();
            sendBroadCast("Ok");
            SharedPreferencesHelper.putString(context, "internet_pop_app", "closed");
        });
        negative.setOnClickListener(view -> {
            dialog.dismiss();
            sendBroadCast("Annuleer");
            SharedPreferencesHelper.putString(context, "internet_pop_app", "closed");
            isAnnuleerClicked = true;
        });
    }

    private void sendBroadCast(String s) {
        Intent intent = new Intent("dialog_internet_clicked");
        intent.putExtra("clickName", s);
        // Uses the application-wide local manager, the same one NetworkAwareActivity registers its
        // "dialog_internet_clicked" receiver on.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

}
