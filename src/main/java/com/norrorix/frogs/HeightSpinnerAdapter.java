/*
 * Spinner adapter over a list of height values. In the open drop-down each value is shown with the
 * centimetre unit text appended, while the closed spinner shows the bare value. Both views reuse a
 * passed-in view or inflate height_spinner_model.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class HeightSpinnerAdapter extends ArrayAdapter<String>
{
    /**
     * Raw list; getView casts each element to CharSequence, so it must hold strings or other
     * CharSequences.
     */
    List heights;
    Context context;

    public HeightSpinnerAdapter(Context context, List objects)
    {
        super(context, R.layout.height_spinner_model,objects);
        this.heights=objects;
        this.context=context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if(convertView==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(R.layout.height_spinner_model,null);
        }

        TextView tvHeight=convertView.findViewById(R.id.tvHeight);
        // For the value 170 the row reads 170, then a space, then the txtCm string.
        tvHeight.setText(heights.get(position)+" "+context.getResources().getString(R.string.txtCm));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(R.layout.height_spinner_model,null);
        }

        TextView tvHeight=convertView.findViewById(R.id.tvHeight);
        tvHeight.setText((CharSequence) heights.get(position));
        return convertView;
    }
}
