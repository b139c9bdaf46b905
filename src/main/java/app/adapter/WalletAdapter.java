/*
 * Shows wallet transactions, one row each. Every row shows the action, date, an order number, an
 * item count, the amount with a rupee prefix and a debit or credit label. bindTransaction builds
 * the order-number and item-count lines as a label, a space and a value, and passes the combined
 * end index to SearchHighlighter for two-colour text. The amount is coloured by isDebit, and the
 * item line is then shown or hidden by the action type. updateTransactions replaces the list,
 * context and formatter together and redraws all rows.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.WalletTransaction;
import com.mm.kifayatbazaar.R;
import app.helpers.PriceFormatter;
import app.helpers.SearchHighlighter;

import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<WalletTransaction> transactions;
    SearchHighlighter textFormatter;

    public WalletAdapter(Context context, List<WalletTransaction> transactions) {
        super();
        // A null context leaves the context, transactions and textFormatter fields null.
        if (context == null) {
            return;
        }
        this.context = context;
        this.transactions = transactions;
        this.textFormatter = new SearchHighlighter(context);
    }

    //Bind the wallet data from the transactions list depending on the position
    private void bindTransaction(WalletViewHolder holder, int positon) {
        // A null or empty list leaves the holder as it is, so a recycled row keeps its old text.
        if (transactions != null && transactions.size() > 0) {
            WalletTransaction transaction = (WalletTransaction) transactions.get(positon);
            if (transaction != null) {
                if (transaction.getAction() != null && !transaction.getAction().trim().isEmpty()) {
                    holder.actionView.setText(transaction.getAction().trim());
                } else {
                    holder.actionView.setText("");
                }
                if (transaction.getCreatedDate() != null && !transaction.getCreatedDate().trim().isEmpty()) {
                    holder.dateView.setText(transaction.getCreatedDate().trim());
                } else {
                    holder.dateView.setText("");
                }
                if (transaction.getOrderNumber() != null && !transaction.getOrderNumber().trim().isEmpty()) {
                    // The label is looked up twice: once for its length and once, with a trailing
                    // space, for the text.
                    int startIndex = context.getResources().getString(R.string.txt_wallet_order_number).length();
                    String firstString = context.getResources().getString(R.string.txt_wallet_order_number) + " ";
                    String secondString = transaction.getOrderNumber().trim();
                    // endIndex is the full length of label plus space plus value. For example, a
                    // 9-character label and the order number "A123" give 9 + 1 + 4 = 14.
                    int endIndex = startIndex + 1 + secondString.length();
                    SpannableString spNo = this.textFormatter.buildTwoColorText(firstString, secondString, endIndex);
                    holder.orderNumberView.setText(spNo, TextView.BufferType.SPANNABLE);
                } else {
                    holder.orderNumberView.setText("");
                }
                // A zero amount skips PriceFormatter and shows the rupee symbol followed by a
                // literal " 0".
                if (transaction.getAmount() != 0) {
                    holder.amountView.setText(context.getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(transaction.getAmount()));
                } else {
                    holder.amountView.setText(context.getResources().getString(R.string.indian_rs) + " 0");
                }
                if (transaction.getTotalItems() != 0) {
                    // The plural label is used only above 1. A count of 1, or a negative count,
                    // uses the singular label.
                    if (transaction.getTotalItems() > 1) {
                        int startIndex = context.getResources().getString(R.string.txt_wallet_items).length();
                        String firstString = context.getResources().getString(R.string.txt_wallet_items) + " ";
                        String secondString = String.valueOf(transaction.getTotalItems());
                        int endIndex = startIndex + 1 + secondString.length();
                        SpannableString spNo = this.textFormatter.buildTwoColorText(firstString, secondString, endIndex);
                        holder.itemsView.setText(spNo, TextView.BufferType.SPANNABLE);
                    } else {
                        int startIndex = context.getResources().getString(R.string.txt_wallet_item).length();
                        String firstString = context.getResources().getString(R.string.txt_wallet_item) + " ";
                        String secondString = String.valueOf(transaction.getTotalItems());
                        int endIndex = startIndex + 1 + secondString.length();
                        SpannableString spNo = this.textFormatter.buildTwoColorText(firstString, secondString, endIndex);
                        holder.itemsView.setText(spNo, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    // A zero count still builds two-colour text, with the singular label and "0".
                    // For example, a 5-character label gives 5 + 1 + 1 = 7.
                    int startIndex = context.getResources().getString(R.string.txt_wallet_item).length();
                    String firstString = context.getResources().getString(R.string.txt_wallet_item) + " ";
                    String secondString = "0";
                    int endIndex = startIndex + 1 + secondString.length();
                    SpannableString spNo = this.textFormatter.buildTwoColorText(firstString, secondString, endIndex);
                    holder.itemsView.setText(spNo, TextView.BufferType.SPANNABLE);
                }
                // Debits get the app_background colour and credits get the Green colour from the
                // ccavenue_sdk resources. The matching label is set alongside.
                if (transaction.isDebit()) {
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.app_background));
                    holder.debitCreditView.setText(context.getResources().getString(R.string.txt_wallet_debit));
                } else {
                    holder.amountView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.Green));
                    holder.debitCreditView.setText(context.getResources().getString(R.string.txt_wallet_credit));
                }
                // getActionType() must be non-null, since trim() is called on it. Every case
                // returns and ends the bind. ADD_M also clears the items text. SETTLE, REDEEM and
                // REWARD hide the items view, and RETRN shows it. Any other type shows it too.
                switch (transaction.getActionType().trim()) {
                    case "ADD_M":
                        holder.itemsView.setText("");
                        holder.itemsView.setVisibility(View.GONE);
                        return;
                    case "SETTLE":
                        holder.itemsView.setVisibility(View.GONE);
                        return;
                    case "REDEEM":
                        holder.itemsView.setVisibility(View.GONE);
                        return;
                    case "REWARD":
                        holder.itemsView.setVisibility(View.GONE);
                        return;
                    case "RETRN":
                        holder.itemsView.setVisibility(View.VISIBLE);
                        return;
                    default:
                        holder.itemsView.setVisibility(View.VISIBLE);
                        return;
                }
            }
        }
    }

    /**
     * A null context returns without changes, so the old list stays on screen.
     */
    public void updateTransactions(Context context, List<WalletTransaction> transactions) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.transactions = transactions;
        this.textFormatter = new SearchHighlighter(context);
        // Every row is redrawn, because no finer change information is tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // transactions must be non-null here, or this throws.
        return this.transactions.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default, so the adapter reports no stable ids.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTransaction((WalletViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_wallet_list_layout, viewGroup, false);

        return new WalletViewHolder(v);
    }

    /**
     * Holds the six text views that bindTransaction fills for one wallet row.
     */
    private static class WalletViewHolder extends RecyclerView.ViewHolder {
        TextView actionView;
        TextView amountView;
        TextView dateView;
        TextView debitCreditView;
        TextView itemsView;
        TextView orderNumberView;

        private WalletViewHolder(View view) {
            super(view);
            RelativeLayout relLayoutNameAndDate = (RelativeLayout) view.findViewById(R.id.relLayoutNameAndDate);
            this.actionView = (TextView) view.findViewById(R.id.txtName);
            this.dateView = (TextView) view.findViewById(R.id.txtDate);
            RelativeLayout relLayoutOrdNumberAndAmount = (RelativeLayout) view.findViewById(R.id.relLayoutOrdNumberAndAmount);
            this.orderNumberView = (TextView) view.findViewById(R.id.txtOrderNumber);
            this.amountView = (TextView) view.findViewById(R.id.txtAmount);
            RelativeLayout relLayoutItemsAndCD = (RelativeLayout) view.findViewById(R.id.relLayoutItemsAndCD);
            this.itemsView = (TextView) view.findViewById(R.id.txtItems);
            this.debitCreditView = (TextView) view.findViewById(R.id.txtCreditDebit);
        }
    }
}
//End of WalletAdapter.java
