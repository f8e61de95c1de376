/*
 * Binds each map in the list to a post row showing its name, a two-digit position number and a
 * language-and-category line. getView reuses a recycled row when the list passes one in, then
 * overwrites every text and color on it, so no value from the row's earlier use remains. The name,
 * category, language and favorite fields are scratch space shared by all getView calls.
 */
package com.talbeto.ledernier.adapters;

import static com.talbeto.ledernier.database.Variables.CATEGORY_NAME;
import static com.talbeto.ledernier.database.Variables.POST_FAVORITE;
import static com.talbeto.ledernier.database.Variables.POST_LANGUAGE;
import static com.talbeto.ledernier.database.Variables.POST_NAME;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeto.ledernier.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterListPosts extends BaseAdapter {
	Context context;
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private String name, category, language, favorite;
	
	public AdapterListPosts(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		context = a;
	}

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
	public Object getItem(int position) {
        return position;
    }

    @Override
	public long getItemId(int position) {
        return position;
    }  
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
        // Inflates only when the list offers no recycled row; passing the parent with false gives
        // the row layout params without attaching it twice.
        if(vi == null){
        	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	vi = inflater.inflate(R.layout.list_posts_row, parent, false);
        }
        
        // Getting all views for ListViews
        TextView tvName = (TextView) vi.findViewById(R.id.tv_one_post_name);
        TextView tvDescription = (TextView) vi.findViewById(R.id.tv_one_post_description);
        TextView tvNumber = (TextView) vi.findViewById(R.id.tv_one_post_number);
        
        // Initialization
        HashMap<String, String> posts = data.get(position);
		// These fields are overwritten on every call, so they only ever hold the values of the row
		// bound last.
		name = posts.get(POST_NAME);
		category = posts.get(CATEGORY_NAME);
		language = posts.get(POST_LANGUAGE);
		// Must not be null, since it is compared with equals below; any value other than "1" gets
		// the normal text color.
		favorite = posts.get(POST_FAVORITE);
		
		// Setting all values in listView
		tvName.setText(name);
		// Setting a different text color for favorites post
		if (favorite.equals("1")){
			tvName.setTextColor(context.getResources().getColor(R.color.posts_favorite_text_color));
		}
		else{
			tvName.setTextColor(context.getResources().getColor(R.color.posts_text_color));
		}
		
		// Pads one-digit numbers with a zero: position 3 shows "04", position 9 shows "10".
		tvNumber.setText(position+1 < 10 ? 0 + "" + (position+1) : "" + (position+1));
		// A null language leaves the category alone, so language "EN" and category "Art" show "EN
		// - Art" and a null language shows "Art".
		String description = language == null ? "" : language + " - ";
		tvDescription.setText(description + category);
        
		return vi;
    }
}
