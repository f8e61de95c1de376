package com.talbeto.ledernier.adapters;

import static com.talbeto.ledernier.database.Variables.CATEGORY_DESCRIPTION;
import static com.talbeto.ledernier.database.Variables.CATEGORY_IMAGE;
import static com.talbeto.ledernier.database.Variables.CATEGORY_NAME;
import static com.talbeto.ledernier.database.Variables.KEY_POSTS_NUM;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeto.ledernier.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each category map to a row showing name, description, post count and an asset image.
 */
public class AdapterListCategories extends BaseAdapter {
	Context context;
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	
	public AdapterListCategories(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		context = a;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
	public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
	public long getItemId(int position) {
        return position;
    }  
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        // Recycled rows are reused as is, so every view below is reset on each call.
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_categories_row, null);
        
        // Getting all views for ListView
        // TextViews
        TextView name = (TextView) vi.findViewById(R.id.tv_name);
        TextView description = (TextView) vi.findViewById(R.id.tv_description);
        TextView postsCount = (TextView) vi.findViewById(R.id.tv_count);
        
        // ImageViews
        ImageView image = (ImageView) vi.findViewById(R.id.iv_image);
        
        // Initialization
        HashMap<String, String> categories = data.get(position);
        
		// Setting all values in listView
		name.setText(categories.get(CATEGORY_NAME));
		description.setText(categories.get(CATEGORY_DESCRIPTION));
		postsCount.setText(categories.get(KEY_POSTS_NUM));
		
		// ImageView on ListView takes care of the category images
		// A default image will be set if there is no image in the database
        if (null != categories.get(CATEGORY_IMAGE)){
           	InputStream istr = null;
			try{
				AssetManager assetManager = context.getAssets();
				// Image names are relative to the categories_images asset folder.
				istr = assetManager.open("categories_images/" + categories.get(CATEGORY_IMAGE));
			}
			catch (IOException e){
				image.setBackgroundResource(R.drawable.no_image_available);
				e.printStackTrace();
			}
			// Decoding still runs when the open failed, with istr left null.
			Bitmap bmp = BitmapFactory.decodeStream(istr);
			image.setImageBitmap(bmp);
			try{
				if (null != istr) istr.close();
			}
			catch (IOException e){
				e.printStackTrace();
			}
        }
        else{
        	// A null image name shows the launcher icon as the background instead of hiding the
        	// view, with no image left from a category that the recycled row showed before.
        	image.setBackgroundResource(R.mipmap.ic_launcher);
        	image.setImageDrawable(null);
        }
        return vi;
    }
}
