/*
 * Lists messages in list_message rows with their text, their time and an unread marker, redcard.
 * The marker shows unless the status contains "ok". Tapping a row sets that record's status to
 * "ok", hides the marker at once and opens the webview activity. It uses a URL built from
 * start.API, the static main.User and main.Pass values and the message id, so those statics must
 * be set before a row is tapped.
 */
package com.MelsaTra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MelsaTra.app.R;
import com.MelsaTra.app.activity.main;
import com.MelsaTra.app.activity.start;
import com.MelsaTra.app.activity.webview;
import com.MelsaTra.app.list.message;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class messageadapter extends RecyclerView.Adapter<messageadapter.messageadapterholder> {
    private List<message> messageList;
    private Context context;


    public messageadapter(Context context,List<message> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public messageadapterholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new messageadapterholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final messageadapterholder holder, final int thisposition) {

        // The check uses contains, not equality, so any status holding "ok" counts as read. A null
        // status throws here.
        String sts = messageList.get(thisposition).getStatus();
        if (sts.contains("ok")) {
            holder.redcard.setVisibility(View.GONE);

        } else {
            holder.redcard.setVisibility(View.VISIBLE);
        }
        holder.text.setText(messageList.get(thisposition).getText());
        holder.time.setText(messageList.get(thisposition).getTime());


        // Captured as final so the click listener keeps the id of the record bound to this row.
        final String mid = messageList.get(thisposition).getId();


        // A new listener is set on every bind and replaces the one from the row's earlier record.
        // thisposition is fixed when the bind happens.
        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updating the record keeps the marker hidden on later rebinds. The marker is
                // hidden directly as well, because nothing here asks the adapter to rebind.
                messageList.get(thisposition).setStatus("ok");
                holder.redcard.setVisibility(View.GONE);
                Intent intent=new Intent(context,webview.class);
                // With API "A/", user u, pass p and mid 7 this becomes
                // "A/user/viewmessageView?user=u&pass=p&mid=7". The values are joined as they
                // stand.
                intent.putExtra("weburl",start.API+"user/viewmessageView?user=" + main.User + "&pass=" + main.Pass + "&mid=" + mid);
                context.startActivity(intent);
            }
        });

    }



    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public List<message> getMessageList() {
        return messageList;
    }

    public static class messageadapterholder extends RecyclerView.ViewHolder {
        TextView text, time;
        MaterialCardView redcard;
        LinearLayout click;

        public messageadapterholder(View view) {
            super(view);
            redcard = view.findViewById(R.id.redcard);
            text = view.findViewById(R.id.text);
            time = view.findViewById(R.id.time);
            click = view.findViewById(R.id.click);
        }
    }
}
