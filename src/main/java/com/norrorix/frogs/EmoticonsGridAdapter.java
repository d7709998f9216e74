package com.norrorix.frogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One page of the emoticon keyboard; a tap hands the emoticon to the listener.
 */
public class EmoticonsGridAdapter extends ArrayAdapter<String> {

    public interface KeyClickListener {
        void keyClicked(String emoticon);
    }

    private final KeyClickListener keyClickListener;

    public EmoticonsGridAdapter(Context context, ArrayList<String> emoticons, int page, KeyClickListener keyClickListener) {
        super(context, 0, emoticons);
        this.keyClickListener = keyClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView key = convertView == null ? new TextView(getContext()) : (TextView) convertView;
        key.setGravity(Gravity.CENTER);
        key.setText(getItem(position));
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyClickListener.keyClicked(getItem(position));
            }
        });
        return key;
    }
}
