/*
 * Supplies a list view with one row per string, inflating the given layout and writing each string
 * into its view_submenu_menu TextView.
 */
package com.brinenor.surveasy3.Main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
	ArrayList<String> args;
    LayoutInflater Inflater;
    int layout;
    public MenuAdapter(Context context,int item,ArrayList<String> data) {
		args = data;
        this.layout=item;
        this.Inflater=(LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	    @Override
    public int getCount() {
        return args.size();
    }
	    @Override
    public String getItem(int position) {
        return args.get(position);
    }
	    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only the position identifies a row.
        return 0;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are and only their text is replaced. The layout must
		// contain a TextView with id view_submenu_menu.
		if (convertView == null) {
            convertView = Inflater.inflate(layout, parent, false);
        }      	
		String menu = args.get(position);
		TextView mnu = (TextView)convertView.findViewById(R.id.view_submenu_menu);
		mnu.setText(menu);
		return convertView;
	}
}
