/*
 * Binds a list of Item_Chat messages to RecyclerView rows inflated from row_chat, and styles each
 * row by its sender. onCreateViewHolder inflates a row and loads the typeface, which
 * onBindViewHolder then applies to the message and time views. The list is held by reference, so
 * the owning activity appends to it and calls the notify methods itself.
 */
package com.Kelin.JH;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.util.ArrayList;

public class Adapter_Chat extends RecyclerView.Adapter<Adapter_Chat.AdapterHolder>{
    ArrayList<Item_Chat> chat;
    Context context;
    Typeface typeface;

    public Adapter_Chat(Context context, ArrayList<Item_Chat> chat){
        this.context = context;
        this.chat = chat;
    }

    @Override
    public AdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chat, parent, false);
        AdapterHolder holder = new AdapterHolder(view);

        // The font is reloaded each time a row is created and kept in the field. Binding relies on
        // this having run at least once, and RecyclerView always creates a holder before it binds
        // one.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "Fonts/font-en.ttf");

        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterHolder holder, int position) {
        final Item_Chat chatlist = chat.get(position);

        holder.txt_message.setText(chatlist.txt_msg);

        // Only "user" and "system" are styled here. For any other sender, a recycled holder keeps
        // the spacer visibility and background from its last bind. User rows show the spacer and
        // system rows hide it.
        if (chatlist.by.equals("user")){
            holder.space.setVisibility(View.VISIBLE);
            holder.linearLayout.setBackgroundResource(R.drawable.bg_chat2);
        } else if (chatlist.by.equals("system")){
            holder.space.setVisibility(View.GONE);
            holder.linearLayout.setBackgroundResource(R.drawable.bg_chat3);
        }

        // txt_time holds epoch milliseconds as a decimal string. A non-numeric value makes
        // parseLong throw NumberFormatException.
        holder.txt_date.setReferenceTime(Long.parseLong(chatlist.txt_time));

        holder.txt_message.setTypeface(typeface);
        holder.txt_date.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return chat.size();
    }



    static class AdapterHolder extends RecyclerView.ViewHolder{

        LinearLayout linearLayout;
        Space space;
        RelativeTimeTextView txt_date;
        TextView txt_message;

        public AdapterHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linear_layout);
            space = itemView.findViewById(R.id.space);
            txt_message = itemView.findViewById(R.id.txt_message);
            txt_date = itemView.findViewById(R.id.txt_date);
        }
    }
}
