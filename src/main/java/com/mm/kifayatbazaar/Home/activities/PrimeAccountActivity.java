/*
 * Runs the prime membership purchase. onCreate wires the header and views and starts
 * PrimeDetailTask, whose result showMember stores in primeMember and displays. The buy button is
 * shown only to non-members and runs PrimeHashTask with a PaymentHashKey built from that member
 * and the stored preferences. A valid HashKey opens WebViewActivity for a result, and
 * onActivityResult either reloads the details after a paid outcome or shows a toast. Both tasks
 * call the server off the main thread and update the UI in onPostExecute.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.ccavenue_sdk.WebViewActivity;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.PrimeMember;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.interfacelayer.KBModels.Transaction;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.PrimeAccountService;

import app.adapter.CouponImageAdapter;
import app.core.data.payment.PaymentEnvironment;
import app.helpers.PriceFormatter;
import app.prefs.UserPrefs;

/**
 * The prime membership screen: the membership's price and period for the customer and the coupons
 * it brings (WMSAccount/getprimedetail); buying it asks the server for the payment request
 * (WMSAccount/getprimememberhash) and opens the payment gateway page, whose outcome is shown.
 */
public class PrimeAccountActivity extends ImageProcessorActivity implements View.OnClickListener {

    private TextView amountText;
    private TextView periodText;
    private TextView statusText;
    private TextView buyButton;
    private RecyclerView couponList;
    /**
     * This holds the last loaded membership details. It is null until PrimeDetailTask finishes, or
     * when that task returns null, and the buy click does nothing while it is null.
     */
    private PrimeMember primeMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_account);
        View header = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(header);
        getSupportActionBar().setDisplayOptions(18);
        ((Toolbar) header.getParent()).setContentInsetsAbsolute(0, 0);
        ((TextView) header.findViewById(R.id.txtTitleHeader)).setText(R.string.lbl_prime_title);
        // The shared action bar layout includes a cart area, which is hidden on this screen. The
        // back arrow is handled in onClick, like the buy button.
        header.findViewById(R.id.relLayoutAddToCart).setVisibility(View.GONE);
        header.findViewById(R.id.imgBackArrowBtn).setOnClickListener(this);

        amountText = findViewById(R.id.txtPrimeAmount);
        periodText = findViewById(R.id.txtPrimePeriod);
        statusText = findViewById(R.id.txtPrimeStatus);
        buyButton = findViewById(R.id.txtPrimeBuyBtn);
        couponList = findViewById(R.id.primeCouponList);
        couponList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        buyButton.setOnClickListener(this);
        // Details are loaded once here, and again only after a successful payment.
        new PrimeDetailTask().execute(buildParameter());
    }

    /**
     * An unset preference becomes "" and stored values are trimmed, so callers check isEmpty()
     * rather than null.
     */
    private String pref(UserPrefs.UserPrefKey key) {
        return UserPrefs.getString(this, key, "").trim();
    }

    private Parameter buildParameter() {
        Parameter parameter = new Parameter();
        parameter.setSubUnitKey(pref(UserPrefs.UserPrefKey.SUB_UNIT_KEY));
        parameter.setWareHousekey(pref(UserPrefs.UserPrefKey.WAREHOUSE_KEY));
        parameter.setLocationKey(pref(UserPrefs.UserPrefKey.KEY));
        parameter.setUserKey(pref(UserPrefs.UserPrefKey.CUSTOMER_KEY));
        parameter.setPostalKey(pref(UserPrefs.UserPrefKey.POSTAL_CODE));
        parameter.setStatus(ResponseStatus.None);
        return parameter;
    }

    private PaymentHashKey buildPaymentHashKey() {
        // The id is "1" followed by the current epoch milliseconds; for example, 1234567890123
        // gives "11234567890123". The same value is also sent as UserCredentials.
        String transactionId = "1" + System.currentTimeMillis();
        String name = pref(UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME);
        String email = pref(UserPrefs.UserPrefKey.CUSTOMER_EMAIL);
        PaymentHashKey paymentHashKey = new PaymentHashKey();
        paymentHashKey.setKey(primeMember.getKey());
        paymentHashKey.setAmount(String.valueOf(primeMember.getAmount()));
        paymentHashKey.setTransactionId(transactionId);
        paymentHashKey.setProductInfo("Prime Membership");
        // An empty stored name or e-mail falls back to PaymentEnvironment.TEST's guest values, so
        // the request always carries both.
        paymentHashKey.setFirstName(name.isEmpty() ? PaymentEnvironment.TEST.defaultName() : name);
        paymentHashKey.setEmail(email.isEmpty() ? PaymentEnvironment.TEST.defaultEmail() : email);
        paymentHashKey.setMobile(pref(UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER));
        paymentHashKey.setUdf1(pref(UserPrefs.UserPrefKey.WAREHOUSE_KEY));
        paymentHashKey.setUdf2(pref(UserPrefs.UserPrefKey.SUB_UNIT_KEY));
        paymentHashKey.setUdf3(pref(UserPrefs.UserPrefKey.CUSTOMER_KEY));
        paymentHashKey.setUdf4("ANDROID");
        paymentHashKey.setUdf5("ANDROID");
        paymentHashKey.setUserCredentials(transactionId);
        paymentHashKey.setOfferKey("");
        // The Transaction repeats the sub-unit and customer keys and carries the amount in its
        // numeric form.
        Transaction transaction = new Transaction();
        transaction.setSubUnitKey(pref(UserPrefs.UserPrefKey.SUB_UNIT_KEY));
        transaction.setCustomerKey(pref(UserPrefs.UserPrefKey.CUSTOMER_KEY));
        transaction.setAmount(primeMember.getAmount());
        paymentHashKey.setTransaction(transaction);
        return paymentHashKey;
    }

    private void showMember(PrimeMember member) {
        primeMember = member;
        boolean known = member != null;
        // A null member clears the amount and period, shows the non-member label and hides the buy
        // button. The period appears only when a start date exists.
        amountText.setText(known ? getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(member.getAmount()) : "");
        periodText.setText(known && member.getStartDate() != null ? member.getStartDate() + " - " + member.getEndDate() : "");
        statusText.setText(known && member.getIsPrimeMember() == 1 ? R.string.lbl_prime_member : R.string.lbl_header_prime_no);
        // An IsPrimeMember value of 1 marks an existing member, so the status reads "member" and
        // the buy button is hidden. Any other value offers the purchase.
        buyButton.setVisibility(known && member.getIsPrimeMember() != 1 ? View.VISIBLE : View.GONE);
        // When the images are null, any previous adapter stays in place.
        if (known && member.getImages() != null) {
            couponList.setAdapter(new CouponImageAdapter(member.getImages(), this));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBackArrowBtn) {
            finish();
        } else if (v.getId() == R.id.txtPrimeBuyBtn && primeMember != null) {
            new PrimeHashTask().execute(buildPaymentHashKey());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing data, or any result code other than RESULT_OK, is treated as cancelled (3).
        int status = resultCode == RESULT_OK && data != null ? data.getIntExtra("OrderStatus", 3) : 3;
        // Status 0 (paid) reloads the details so the status label and buy button reflect the new
        // membership. Status 1 shows the failure toast, and every other value, including 2 for
        // pending, shows the cancelled toast.
        if (status == 0) {
            new PrimeDetailTask().execute(buildParameter());
        } else {
            Toast.makeText(this, status == 1 ? R.string.lbl_prime_payment_failed : R.string.lbl_prime_payment_cancelled, Toast.LENGTH_LONG).show();
        }
    }

    private class PrimeDetailTask extends AsyncTask<Parameter, Void, PrimeMember> {
        @Override
        protected PrimeMember doInBackground(Parameter... params) {
            return new PrimeAccountService().getPrimeDetails(params[0]);
        }

        @Override
        protected void onPostExecute(PrimeMember member) {
            showMember(member);
        }
    }

    private class PrimeHashTask extends AsyncTask<PaymentHashKey, Void, HashKey> {
        @Override
        protected HashKey doInBackground(PaymentHashKey... params) {
            return new PrimeAccountService().getPrimeMemberHash(params[0]);
        }

        @Override
        protected void onPostExecute(HashKey hashKey) {
            // A null answer, or one that isValidOrder rejects, stops here with a generic error
            // toast instead of opening the gateway.
            if (hashKey == null || !hashKey.isValidOrder()) {
                Toast.makeText(PrimeAccountActivity.this, R.string.error_something_went_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(PrimeAccountActivity.this, WebViewActivity.class);
            // These three extra names match the ones WebViewActivity reads to post the request to
            // the gateway. Its result comes back through onActivityResult.
            intent.putExtra("ccaPostData", hashKey.getCcaPost());
            intent.putExtra("ccaPostDataPath", hashKey.getCcaPostPath());
            intent.putExtra("CcaAccessCode", hashKey.getCcaAccessCode());
            intent.putExtra("hashKey", hashKey);
            intent.putExtra("isFromPrimeAccount", true);
            startActivityForResult(intent, 100);
        }
    }
}
