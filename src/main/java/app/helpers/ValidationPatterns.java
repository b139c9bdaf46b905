package app.helpers;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns the forms check their input against.
 */
public class ValidationPatterns {

    public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;
}
