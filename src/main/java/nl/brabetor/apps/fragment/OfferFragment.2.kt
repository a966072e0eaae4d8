package nl.brabetor.apps.fragment

const val ARG_FLIER_ID = "flierId"

const val ARG_OFFER_ID = "offerId"

const val ARG_STYLE = "dialog_style"

private const val ARG_OFFER = "offer"

private const val TAG_OPEN = "open"

/**
 * Its value is "closed", not "close"; compare against this constant.
 */
private const val TAG_CLOSE = "closed"
