package com.norrorix.frogs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The conversation list: one row per chat partner with the newest message. The partner's id is
 * the model's sender; its receiver holds "<name>@<unread count>". A tap opens the chat.
 */
public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<MessageModel> messages;

    public MessageRecyclerAdapter(Context context, ArrayList<MessageModel> messages) {
        this.context = context;
        this.messages = messages;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgUser, imgStatus;
        TextView tvUserName, tvLastMessage, tvTime, tvUnread;

        ViewHolder(View view) {
            super(view);
            imgUser = view.findViewById(R.id.imgUser);
            imgStatus = view.findViewById(R.id.imgStatus);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvLastMessage = view.findViewById(R.id.tvLastMessage);
            tvTime = view.findViewById(R.id.tvTime);
            tvUnread = view.findViewById(R.id.tvUnread);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.message_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MessageModel message = messages.get(position);
        String receiver = message.getReceiver();
        int at = receiver.lastIndexOf('@');
        String unread = receiver.substring(at + 1);
        holder.tvUserName.setText(receiver.substring(0, at));
        holder.tvUnread.setText(unread);
        holder.tvUnread.setVisibility(unread.equals("0") ? View.GONE : View.VISIBLE);
        holder.tvLastMessage.setText(message.getMsg());
        holder.tvTime.setText(message.getTimeStamp());
        holder.imgStatus.setVisibility(message.getUserType() == UserType.SELF ? View.VISIBLE : View.GONE);
        if ("request".equals(message.getDelivered())) {
            holder.imgStatus.setImageResource(R.drawable.message_got_receipt_from_server);
        } else if ("received".equals(message.getDelivered())) {
            holder.imgStatus.setImageResource(R.drawable.message_got_receipt_from_target);
        } else if ("read".equals(message.getDelivered())) {
            holder.imgStatus.setImageResource(R.drawable.message_got_read_receipt_from_target);
        } else {
            holder.imgStatus.setImageResource(R.drawable.ic_unsuccessfull);
        }
        Picasso.with(context).load("https://images.example/pics/" + message.getSender() + "-1.jpg")
                .transform(new Round_Corners(360, 0)).placeholder(R.drawable.main_frog).error(R.drawable.main_frog)
                .into(holder.imgUser);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ChatActivity.class).putExtra("receiverUser", message.getSender()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
