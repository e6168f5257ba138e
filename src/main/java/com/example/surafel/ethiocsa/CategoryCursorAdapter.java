package com.example.surafel.ethiocsa;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Lists associations or sectors from a cursor that must have a name column, plus the _id column
 * CursorAdapter requires.
 */
public class CategoryCursorAdapter extends CursorAdapter {

    public CategoryCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.category_list_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView categoryName = (TextView) view.findViewById(R.id.category_name);
        categoryName.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
    }
}
