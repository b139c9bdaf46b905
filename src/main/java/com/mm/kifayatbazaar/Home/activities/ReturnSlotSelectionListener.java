/*
 * Declares a package-private abstract CustomAlertDialog.ButtonClickListener with no members of its
 * own.
 */
package com.mm.kifayatbazaar.Home.activities;

import app.helpers.CustomAlertDialog;

abstract class ReturnSlotSelectionListener implements CustomAlertDialog.ButtonClickListener {
}
