/*
 * Checks the static amount formatting and the watcher on a real EditText, which Robolectric
 * supplies, including what it does to text that already holds commas, to a lone point and to a
 * leading zero.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThousandSeparatorTextWatcherTest {

    @Test
    public void typedAmountsGetIndianThousandSeparators() {
        assertEquals("12,34,567", ThousandSeparatorTextWatcher.formatAmount("1234567"));
        assertEquals("1,234.50", ThousandSeparatorTextWatcher.formatAmount("1234.50"));
        assertEquals("999", ThousandSeparatorTextWatcher.formatAmount("999"));

        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.addTextChangedListener(new ThousandSeparatorTextWatcher(amount));
        amount.setText("150000");
        assertEquals("1,50,000", amount.getText().toString());
        // The old commas are dropped and the digits regrouped, so 1500001 becomes 15,00,001.
        amount.setText("1,50,0001");
        assertEquals("15,00,001", amount.getText().toString());
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        // A leading zero is refused and the field is cleared.
        amount.setText("05");
        assertEquals("", amount.getText().toString());
    }
}
