package com.norrorix.frogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One page of the emoticon keyboard; a tap hands the emoticon to the listener.
 */
public class EmoticonsGridAdapter extends BaseAdapter {

    public interface KeyClickListener {
        void keyClickedIndex(String emoticon);
    }

    private final Context context;
    private final ArrayList<String> emoticons;
    private final KeyClickListener keyClickListener;

    public EmoticonsGridAdapter(Context context, ArrayList<String> emoticons, int page, KeyClickListener keyClickListener) {
        this.context = context;
        this.emoticons = emoticons;
        this.keyClickListener = keyClickListener;
    }

    @Override
    public int getCount() {
        return emoticons.size();
    }

    @Override
    public Object getItem(int position) {
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView key = convertView == null ? new TextView(context) : (TextView) convertView;
        key.setGravity(Gravity.CENTER);
        key.setText(emoticons.get(position));
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyClickListener.keyClickedIndex(emoticons.get(position));
            }
        });
        return key;
    }
}
