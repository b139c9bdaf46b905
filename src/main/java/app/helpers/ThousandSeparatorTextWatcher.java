/*
 * Formats an EditText's amount as the user types, grouping digits with commas in a three-then-two
 * pattern. afterTextChanged detaches the watcher, normalises leading zeros and dots, strips
 * existing commas, reformats with formatAmount and moves the cursor to the end. It then reattaches
 * the watcher, so its own setText calls do not trigger it again.
 */
package app.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class ThousandSeparatorTextWatcher implements TextWatcher {
    private EditText input;

    public ThousandSeparatorTextWatcher(EditText input) {
        this.input = input;
    }

    // Groups the integer part as the last three digits, then pairs of digits.
    public static String formatAmount(String amount) {
        String retVal = "", pretVal = "";
        // The amount must be non-empty. The tokenizer drops empty tokens, so a decimal part is
        // split off only when characters follow the dot: 1234567.89 gives 1234567 and 89.
        StringTokenizer strTokens = new StringTokenizer(amount, ".");
        int len = strTokens.countTokens();
        if (len > 1) {
            amount = strTokens.nextToken();
            pretVal = strTokens.nextToken();
        }

        int i = amount.length() - 1;
        int j = 0;
        boolean despHasNegative = true;
        // A trailing dot with nothing after it, as in 123., stays in the amount and is carried
        // into the result, so a dot the user has just typed is kept.
        if (amount.charAt(amount.length() - 1) == '.') {
            i--;
            retVal = ".";
        }
        while (i >= 0) {
            // The first comma comes after three digits, then one after every two. For 1234567 the
            // groups are 567, then 34, then 12, giving 12,34,567.
            if (j == 3 && despHasNegative) {
                retVal = "," + retVal;
                j = 0;
                despHasNegative = false;
            }
            if (j == 2 && (!despHasNegative)) {
                retVal = "," + retVal;
                j = 0;

            }

            retVal = amount.charAt(i) + retVal;
            j++;
            i--;
        }
        if (pretVal.length() > 0)
            retVal += "." + pretVal;
        return retVal;
    }


    @Override
    public void afterTextChanged(Editable s) {
        try {
            input.removeTextChangedListener(this);
            String value = input.getText().toString();

            // A leading dot becomes 0., and a leading zero not followed by a dot clears the field.
            if (value != null && !value.equals("")) {
                if (value.startsWith(".")) {
                    input.setText("0.");
                }
                if (value.startsWith("0") && !value.startsWith("0.")) {
                    input.setText("");

                }
                String str = input.getText().toString().replaceAll(",", "");
                if (!value.equals(""))
                    input.setText(formatAmount(str));
                input.setSelection(input.getText().toString().length());

            }
            input.addTextChangedListener(this);
        } catch (Exception ex) {
            // The watcher is reattached even after a failure, so later edits are still formatted.
            ex.printStackTrace();
            input.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

}
