package com.mm.kifayatbazaar.Home.activities;

import com.mm.kifayatbazaar.R;

import app.prefs.UserPrefs;

/**
 * Shows the terms and conditions page whose URL is kept in user preferences, as the privacy
 * policy screen shows its own.
 */
public class TermsAndConditionsMainActivity extends PrivacyPolicyMainActivity {

    @Override
    UserPrefs.UserPrefKey getPageUrlKey() {
        return UserPrefs.UserPrefKey.TNC_Url;
    }

    @Override
    int getPageTitle() {
        return R.string.txt_nav_terms_and_condition;
    }
}
