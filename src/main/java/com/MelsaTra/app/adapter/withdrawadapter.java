/*
 * Renders withdrawal records into list_withdraw rows: the id, the amount with a minus sign, a
 * message, a time and a status badge. The badge label, its background and the text and amount
 * colours all come from the status string. The status is matched by substring in a fixed order,
 * "load", "no", "dj", "ok", and the first match wins. The list is held by reference and exposed
 * through getWithdrawList.
 */
package com.MelsaTra.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.R;
import com.MelsaTra.app.list.withdraw;

import java.util.List;

public class withdrawadapter extends RecyclerView.Adapter<withdrawadapter.withdrawadapterholder> {
    private List<withdraw> withdrawList;
    private Context context;

    public withdrawadapter(Context context,List<withdraw> withdrawList) {
        this.context=context;
        this.withdrawList = withdrawList;
    }

    @Override
    public withdrawadapterholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new withdrawadapterholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_withdraw, parent, false));
    }

    @Override
    public void onBindViewHolder(final withdrawadapterholder holder, int position) {

        holder.wid.setText("WithDraw-ID:" + withdrawList.get(position).getId());
        // The amount always gets a "-￥" prefix. For 50 this shows "-￥50".
        holder.wmoney.setText("-￥" + withdrawList.get(position).getMoney());
        holder.wmsg.setText(withdrawList.get(position).getMsg());
        holder.adtime.setText(withdrawList.get(position).getAddtime());
        // Because contains is used in order, a status holding two keys takes the earlier branch,
        // so "load_ok" shows the "申请中" badge. A status matching none of the keys leaves the label
        // and colours from whatever record the reused holder last showed. A null status throws.
        String status = withdrawList.get(position).getStatus();

        // Every branch sets the label, the background, the status text colour and the amount
        // colour, so a matched status fully replaces what a reused holder showed before.
        if (status.contains("load")) {
            holder.wsts.setText("申请中");
            holder.stbj.setBackgroundColor(Color.parseColor("#f5f5f5"));
            holder.wsts.setTextColor(Color.parseColor("#2c2c2c"));
            holder.wmoney.setTextColor(Color.parseColor("#9e9e9e"));

        } else if (status.contains("no")) {
            // Reached only when "load" is absent and "no" is present. This check would also catch
            // any status that merely contains those letters.
            holder.wsts.setText("拒绝");
            holder.stbj.setBackgroundColor(Color.parseColor("#F44336"));
            holder.wsts.setTextColor(Color.parseColor("#ffffff"));
            holder.wmoney.setTextColor(Color.parseColor("#F44336"));
        }else if (status.contains("dj")) {
            // Reached only when neither "load" nor "no" matched and "dj" is present.
            holder.wsts.setText("冻结");
            holder.stbj.setBackgroundColor(Color.parseColor("#2196f3"));
            holder.wsts.setTextColor(Color.parseColor("#ffffff"));
            holder.wmoney.setTextColor(Color.parseColor("#2196f3"));
        } else if (status.contains("ok")) {
            // This branch is checked last, so "ok" applies only when none of the earlier keys
            // appear.
            holder.wsts.setText("成功");
            holder.stbj.setBackgroundColor(Color.parseColor("#81c784"));
            holder.wsts.setTextColor(Color.parseColor("#ffffff"));
            holder.wmoney.setTextColor(Color.parseColor("#81c784"));
        }



    }


    @Override
    public int getItemCount() {
        return withdrawList.size();
    }

    /**
     * Returns the adapter's own list, and changes made through it need a notify call before the
     * rows update.
     */
    public List<withdraw> getWithdrawList() {
        return withdrawList;
    }

    public static class withdrawadapterholder extends RecyclerView.ViewHolder {
        TextView wid, wmoney, wmsg,wsts,adtime;
        /**
         * stbj is the badge container whose background colour carries the status.
         */
        LinearLayout stbj;

        public withdrawadapterholder(View view) {
            super(view);
            wid = view.findViewById(R.id.wid);
            wmoney = view.findViewById(R.id.wmoney);
            wmsg = view.findViewById(R.id.wmsg);
            wsts = view.findViewById(R.id.wsts);
            adtime= view.findViewById(R.id.adtime);
            stbj = view.findViewById(R.id.stbj);
        }
    }
}
