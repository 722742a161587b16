/*
 * Binds a list of adlog records to list_adlog rows, one row per record, showing the ad ID, the
 * request and completion times and the income. The income label is hidden when the income string
 * parses to zero. The adapter keeps the caller's list by reference, so any change made through
 * getAdlogList needs the caller to notify the adapter.
 */
package com.MelsaTra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.R;
import com.MelsaTra.app.list.adlog;

import java.util.List;

public class adlogadapter extends RecyclerView.Adapter<adlogadapter.adlogadapterholder> {
    /**
     * Assigned straight from the constructor argument, so this list is the caller's own instance,
     * and its size drives getItemCount.
     */
    private List<adlog> adlogList;
    private Context context;

    public adlogadapter(List<adlog> adlogList, Context context) {
        this.adlogList = adlogList;
        this.context = context;
    }

    @Override
    public adlogadapterholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new adlogadapterholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_adlog, parent, false));
    }

    @Override
    public void onBindViewHolder(final adlogadapterholder holder, int position) {

        // Income is held as a string and parsed on every bind. "0.00" hides the label, while
        // "0.05" shows "+￥0.05". A null value throws NullPointerException and a non-numeric one
        // throws NumberFormatException.
        if(Double.parseDouble(adlogList.get(position).getIncome())==0){
            // Both branches set visibility because holders are reused, and a label hidden for a
            // zero row would otherwise stay hidden on the next record.
            holder.adincome.setVisibility(View.GONE);
        }else{
            holder.adincome.setVisibility(View.VISIBLE);
        }
        holder.adid.setText("AD-ID:" + adlogList.get(position).getAdID());
        holder.adincome.setText("+￥" + adlogList.get(position).getIncome());
        holder.adrqtime.setText("请求:" + adlogList.get(position).getRqtime());
        holder.adoktime.setText("完成:" + adlogList.get(position).getOktime());

    }


    @Override
    public int getItemCount() {
        return adlogList.size();
    }

    /**
     * Returns the same list instance that the adapter reads from.
     */
    public List<adlog> getAdlogList() {
        return adlogList;
    }

    public static class adlogadapterholder extends RecyclerView.ViewHolder {
        TextView adid, adincome, adrqtime, adoktime;

        public adlogadapterholder(View view) {
            super(view);
            adid = view.findViewById(R.id.adid);
            adincome = view.findViewById(R.id.adincome);
            adrqtime = view.findViewById(R.id.adrqtime);
            adoktime = view.findViewById(R.id.adoktime);
        }
    }
}
