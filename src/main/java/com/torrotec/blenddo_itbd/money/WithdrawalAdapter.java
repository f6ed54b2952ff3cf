/*
 * Draws one row per withdraw request, showing amount, number and method from the request list and
 * the date from a parallel list at the same position. Each row's views are found once, kept in a
 * ViewHolder stored in the row's tag, and reused when the list hands the row back. Every position
 * reports its own view type, so a recycled row only returns to the position it was built for.
 */
package com.torrotec.blenddo_itbd.money;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.models.WithdrawRequests;

import java.util.List;

public class WithdrawalAdapter extends ArrayAdapter<WithdrawRequests> {

    private Context context;
    private List<WithdrawRequests> withdrawRequests;
    /**
     * Must hold at least as many entries as withdrawRequests, in the same order, because getView
     * indexes both with the same position.
     */
    private List<String> dateList;

    /**
     * Holds only the holder of the row most recently drawn; each getView call overwrites it before
     * use.
     */
    private ViewHolder viewHolder; // Do not re-create resource : improve from ListView

    public WithdrawalAdapter(@NonNull Context context, List<WithdrawRequests> withdrawRequests, List<String> dateList) {
        super(context, R.layout.withdraw_details_adapter, withdrawRequests);
        this.withdrawRequests = withdrawRequests;
        this.context = context;
        this.dateList = dateList;
    }

    /**
     * One type per request, so the size must cover every value getItemViewType returns (0 to size
     * minus 1). An empty list still returns 1 because a list view needs at least one type.
     */
    @Override
    public int getViewTypeCount() {
        if (withdrawRequests.size() > 0) {
            Log.e ("WITHDRAW ADAPTER>>>" , "" + withdrawRequests.size());
            return withdrawRequests.size();
        }
        else {
            Log.e ("WITHDRAW ADAPTER>>>" , "return");
            return 1;
        }
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        Log.e ("WITHDRAW ADAPTER>>>" , "return");
        // A null convertView means no row of this type exists yet, so the layout is inflated and
        // its four text views are looked up once.
        if (convertView == null) { // Do not re-create resource
            Log.e ("WITHDRAW ADAPTER>>>" , "------------------------------- 1");
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.withdraw_details_adapter, parent, false); //last is boolean

            viewHolder = new ViewHolder();

            viewHolder.dateTextView = convertView.findViewById(R.id.dateText);
            viewHolder.addressTextView = convertView.findViewById(R.id.addressTextView);
            viewHolder.amountTextView = convertView.findViewById(R.id.amountTextView);
            viewHolder.methodTextView = convertView.findViewById(R.id.methodText);

            convertView.setTag(viewHolder);
        }
        else { // Work on previous resource (2nd time)
            Log.e ("WITHDRAW ADAPTER>>>" , "------------------------------- 2");
            // With one type per position, the recycled row passed in here is always one that was
            // built for this same position.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.amountTextView.setText("Amount: " + withdrawRequests.get(position).getAmount());
        viewHolder.addressTextView.setText("Number: " + withdrawRequests.get(position).getNumber());
        viewHolder.methodTextView.setText("Withdraw Method: " + withdrawRequests.get(position).getWithdrawMethod());
        viewHolder.dateTextView.setText ("Date: " + dateList.get(position));

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own type stops any row from being recycled into a different
        // position.
        return position;
    }

    public class ViewHolder {
        TextView dateTextView;
        TextView addressTextView;
        TextView amountTextView;
        TextView methodTextView;
    }
}
