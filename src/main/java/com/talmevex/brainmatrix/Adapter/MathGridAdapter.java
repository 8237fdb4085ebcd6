/*
 * Shows a list of strings in a grid, one cell per entry. Every cell gets the same background,
 * chosen by a color code given once at construction. getView fills a new cell with text and
 * background, but gives a recycled cell only new text, so its background carries over.
 */
package com.talmevex.brainmatrix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmevex.brainmatrix.R;

import java.util.List;

public class MathGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private TextView mTextView;
    /**
     * Color code: 0 is sky, 1 green, 2 red and 3 brown. Any other value matches no case and leaves
     * the layout's own background.
     */
    private int color;
    private String text;

    public MathGridAdapter(Context c, List<String> list, int color) {
        mContext = c;
        mList=list;
        this.color=color;
    }

    public int getCount() {
        // The count is read from the list on each call, because the list is held by reference, not
        // copied.
        return mList.size();
    }

    public Object getItem(int i) {

        // Returns null for every position, so callers cannot get an entry through the adapter.
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    // inflates a grid cell showing one entry, with a background chosen by color
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            grid = inflater.inflate(R.layout.grid_item2, parent, false);
            mTextView = grid.findViewById(R.id.item);
            mTextView.setText(mList.get(position));

            // For example, color 2 puts button_red_background on each newly inflated cell.
            switch (color){
                case 0:
                    mTextView.setBackground(mContext.getResources().getDrawable(R.drawable.button_sky_background));
                    break;

                case 1:
                    mTextView.setBackground(mContext.getResources().getDrawable(R.drawable.button_green_background));
                    break;

                case 2:
                    mTextView.setBackground(mContext.getResources().getDrawable(R.drawable.button_red_background));
                    break;

                case 3:
                    mTextView.setBackground(mContext.getResources().getDrawable(R.drawable.button_brown_background));
                    break;
            }


        } else {
            grid = convertView;
            // A recycled cell keeps this adapter's background and takes this position's entry.
            mTextView = grid.findViewById(R.id.item);
            mTextView.setText(mList.get(position));
        }
        return grid;
    }

}
