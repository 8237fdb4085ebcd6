/*
 * Shows a character array in a grid, one cell per character, with the character as the cell's
 * text. getView builds a new cell or reuses a recycled one. A blank space stays in the grid as an
 * invisible cell, so the other characters keep their positions.
 */
package com.talmevex.brainmatrix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmevex.brainmatrix.R;

public class CustomGridAdapter extends BaseAdapter {
    private Context mContext;
    private final char[] chars;
    /**
     * Refers only to the text view from the latest getView call. Each call replaces it, so it
     * carries nothing from one cell to the next.
     */
    private TextView mTextView;
    private int game_no;

    public CustomGridAdapter(Context c, char[]chars,int game) {
        mContext = c;
        this.chars=chars;
        game_no=game;
    }

    public int getCount() {
        return chars.length;
    }

    public Object getItem(int i) {

        return chars[i];
    }

    public long getItemId(int i) {
        // Every position reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    // inflates a grid cell showing one character; blank characters are hidden
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            grid = inflater.inflate(R.layout.grid_item, parent, false);
            mTextView = grid.findViewById(R.id.item);
            mTextView.setText(chars[position] + "");
            if(chars[position]==' ') {
                mTextView.setVisibility(View.INVISIBLE);
            }

        } else {
            grid = convertView;
            // A recycled cell is set again for this position, and shown unless it is a blank.
            mTextView = grid.findViewById(R.id.item);
            mTextView.setText(chars[position] + "");
            mTextView.setVisibility(chars[position] == ' ' ? View.INVISIBLE : View.VISIBLE);
        }
        return grid;
    }

}
