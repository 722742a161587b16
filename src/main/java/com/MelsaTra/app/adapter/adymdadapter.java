/*
 * Shows per-date ad summaries in list_income rows: the requested count, the completed count, the
 * income and the date. The income text takes one of two colours, depending on whether the income
 * is above zero. The list comes in by reference and getAdymdList returns that same instance, so
 * callers that change it have to notify the adapter.
 */
package com.MelsaTra.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.R;
import com.MelsaTra.app.list.adymd;

import java.util.List;

public class adymdadapter extends RecyclerView.Adapter<adymdadapter.adymdadapterholder> {
    private List<adymd> adymdList;
    private Context context;

    public adymdadapter(List<adymd> adymdList, Context context) {
        this.adymdList = adymdList;
        this.context = context;
    }

    @Override
    public adymdadapterholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new adymdadapterholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_income, parent, false));
    }

    @Override
    public void onBindViewHolder(final adymdadapterholder holder, int position) {

        // The income string is parsed on each bind, and non-numeric or null text throws. "1.20"
        // takes the first colour, while "0" or a negative value takes the second.
        if(Double.parseDouble(adymdList.get(position).getIncome())>0){
            // Both branches set a colour, so a reused holder never keeps the colour from its
            // earlier row.
            holder.countincomes.setTextColor(Color.parseColor("#81c784"));
        }else holder.countincomes.setTextColor(Color.parseColor("#2c2c2c"));


        holder.countads.setText(adymdList.get(position).getRqad());
        holder.countokads.setText(adymdList.get(position).getOkad());
        // The "+" prefix is added whatever the value, so the sign is not checked here.
        holder.countincomes.setText("+￥"+adymdList.get(position).getIncome());
        holder.date.setText(adymdList.get(position).getDate());

    }


    @Override
    public int getItemCount() {
        return adymdList.size();
    }

    /**
     * Exposes the adapter's backing list itself, not a copy.
     */
    public List<adymd> getAdymdList() {
        return adymdList;
    }


    public static class adymdadapterholder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once in the constructor and reused on every bind.
         */
        TextView countads,countokads,countincomes,date;

        public adymdadapterholder(View view) {
            super(view);
            countads = view.findViewById(R.id.countads);
            countokads = view.findViewById(R.id.countokads);
            countincomes = view.findViewById(R.id.countincomes);
            date = view.findViewById(R.id.date);
        }
    }
}
