/*
 * Lists the locally stored matches in a grid, each cell showing a name, an age and a country, and
 * opens a profile screen with the tapped match's user id. Loading is lazy: onCreateView loads only
 * if the page is already visible; otherwise the first setUserVisibleHint(true) after the view
 * exists does it. isDataLoaded prevents a second load, which would append duplicate entries to
 * items. An empty table hides the grid and shows the no-user text.
 */
package com.norrorix.frogs;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentFrogsMatches extends Fragment {
    DatabaseOperations databaseOperations;

    /**
     * Tracks whether the current view has been filled; onCreateView resets it for each new view.
     */
    private boolean isDataLoaded = false;
    private GridView gv;
    /**
     * Backs the adapter and the click handler; a grid position is an index into this list.
     */
    private ArrayList<ILike> items;
    TextView noUserFoundText;
    private FrogsMatchesGridViewAdapter adapter;

    /**
     * get the  values fro the SQL database and
     * set the text to the components
     */
    private void getEmatchesFromSQL() {
        Cursor cursor = databaseOperations.getAllInformationEMatches(databaseOperations);
        if (cursor != null && cursor.moveToFirst()) {
            do {


                ILike iLike = new ILike();
                // A "null" value (matched in any case) or "-" is shown as "-".
                if (!cursor.getString(cursor.getColumnIndex("first_name")).toLowerCase().equals("null") && !cursor.getString(cursor.getColumnIndex("first_name")).equals("-")) {
                    iLike.setFirstNames(cursor.getString(cursor.getColumnIndex("first_name")));
                } else {
                    iLike.setFirstNames("-");
                }
                if (!cursor.getString(cursor.getColumnIndex("dob")).toLowerCase().equals("null") && !cursor.getString(cursor.getColumnIndex("dob")).equals("-")) {

                    // The date must be in year-month-day form, and the month is passed zero-based
                    // to getAge; for example, "1990-07-15" becomes year 1990, month 6, day 15.
                    String[] parts = cursor.getString(cursor.getColumnIndex("dob")).split("-");
                    int year = Integer.parseInt(parts[0]);
                    int month = Integer.parseInt(parts[1]) - 1;
                    int day = Integer.parseInt(parts[2]);
                    iLike.setAges(databaseOperations.getAge(databaseOperations,year, month, day) + " " + getResources().getString(R.string.txtYearsold));

                } else {
                    iLike.setAges("-");
                }

                if (!cursor.getString(cursor.getColumnIndex("country")).toLowerCase().equals("null") && !cursor.getString(cursor.getColumnIndex("country")).equals("-")) {
                    iLike.setLocations(cursor.getString(cursor.getColumnIndex("country")));

                } else {
                    iLike.setLocations("-");
                }

                // The user id stored here is what a tap later sends as the "id" extra.
                iLike.setChoicID(cursor.getString(cursor.getColumnIndex("user_id")));
                items.add(iLike);
            } while (cursor.moveToNext());

            noUserFoundText.setVisibility(View.GONE);
            adapter = new FrogsMatchesGridViewAdapter(getContext(), items);
            gv.setAdapter(adapter);
        }else {
            gv.setVisibility(View.GONE);
            noUserFoundText.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_frogs_matches, container, false);
        databaseOperations = DatabaseOperations.getInstance(getContext());
        gv = rootView.findViewById(R.id.grid_view_my_matches);

        noUserFoundText = rootView.findViewById(R.id.tvNoUserFound);
        items = new ArrayList<>();


        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads the id of the tapped cell from items at the same position.
                String id1 = items.get(position).getChoicID();
                //Pass the value to another activity
                Intent intent = new Intent(v.getContext(), FragmentProfile.class);
                intent.putExtra("id", id1);
                startActivity(intent);

            }
        });

        // A new view starts empty: it is filled now when its page already shows, else when the
        // pager shows it.
        isDataLoaded = false;
        if (getUserVisibleHint()) {
            getEmatchesFromSQL();
            isDataLoaded = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there is no view to fill; in that case onCreateView loads the data
        // itself if the page is visible by then.
        if (isVisibleToUser && getView() != null){
            if (!isDataLoaded){
                getEmatchesFromSQL();
                isDataLoaded = true;
            }else {
                return;
            }
        }else {
            return;
        }
    }
}
