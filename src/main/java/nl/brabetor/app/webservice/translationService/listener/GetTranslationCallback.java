package nl.brabetor.app.webservice.translationService.listener;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Result of the translations request. wasErrorOrNotModified is false only for fresh
 * translations; model is null after a failure and may be null for "not modified".
 */
public interface GetTranslationCallback {
    void onResult(boolean wasErrorOrNotModified, TranslationResponseModel model);
}
