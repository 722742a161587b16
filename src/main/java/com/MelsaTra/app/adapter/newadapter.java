/*
 * Binds news records to list_new rows. Each row gets a cover image loaded through Glide, a title,
 * a view count and a time. Tapping a row opens the webview activity on a news URL built from
 * start.API, the record's id and the static main.User value. The list is kept by reference and
 * read on every bind and count.
 */
package com.MelsaTra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.R;
import com.MelsaTra.app.activity.main;
import com.MelsaTra.app.activity.start;
import com.MelsaTra.app.activity.webview;
import com.MelsaTra.app.list.news;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class newadapter extends RecyclerView.Adapter<newadapter.newadapterholder> {

    private List<news> newsList;
    private Context context;

    public newadapter(Context context,List<news> newsList) {
        this.newsList = newsList;
        this.context=context;
    }

    @Override
    public newadapterholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new newadapterholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_new, parent, false));
    }

    @Override
    public void onBindViewHolder(final newadapterholder holder, int position) {


        // Glide is scoped to the cover view, and loading into that view replaces any earlier
        // request for it, so a reused row does not show a stale image. The images cross-fade in,
        // and the empty RequestOptions adds no settings.
        Glide.with(holder.cover).load(newsList.get(position).getCover()).apply(new RequestOptions()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.cover);
        holder.title.setText(newsList.get(position).getTitle());
        // The view count is shown after the "浏览:" prefix. For 15 views this gives "浏览:15".
        holder.views.setText("浏览:"+newsList.get(position).getViews());
        holder.addtime.setText(newsList.get(position).getAddtime());

        // Captured as final so the listener opens the news item that this row was bound to.
        final String id =newsList.get(position).getId();

        // A fresh listener replaces the earlier one on every bind, so a reused row opens its
        // current item.
        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(context,webview.class);
                // With API "A/", id 12 and user u this becomes "A/system/viewnews?id=12&user=u".
                intent.putExtra("weburl",start.API+"system/viewnews?id="+id+"&user="+main.User);
                context.startActivity(intent);

            }
        });

    }


    @Override
    public int getItemCount() {
        // Reads the live list size, so items added to the caller's list count once the adapter is
        // notified.
        return newsList.size();
    }


    public static class newadapterholder extends RecyclerView.ViewHolder {
        /**
         * The views are found once per inflated row and reused across binds.
         */
        ImageView cover;
        TextView title, views, addtime;
        LinearLayout click;

        public newadapterholder(View view) {
            super(view);
            cover = view.findViewById(R.id.cover);
            title = view.findViewById(R.id.title);
            views = view.findViewById(R.id.views);
            addtime = view.findViewById(R.id.addtime);
            click = view.findViewById(R.id.click);
        }
    }
}
