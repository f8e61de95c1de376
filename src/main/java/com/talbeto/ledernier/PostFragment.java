package com.talbeto.ledernier;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talbeto.ledernier.database.DAO;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one post; all post fields arrive as strings in the arguments bundle, including the numeric
 * counters and the "0"/"1" favorite flag.
 */
public class PostFragment extends Fragment {
	
	// Fields
	private String description, note, image, category, favorite, id, shareCount, visitCount;
	private TextView tvDescription, tvNote;
	private ImageView ivImage;
	private Button buttonFavorite, buttonShare;
	private DAO db;
	// True while the pager shows this page, not just keeps it ready beside the shown one
	private boolean shown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reading the arguments passed to the fragment
		super.onCreate(savedInstanceState);
		// Requires a non-null arguments bundle; every key below is read without a default, so an
		// absent key leaves its field null. A rebuilt page takes its counters and flag from its
		// saved state, as its arguments still hold the values the pager first gave it.
		Bundle args = getArguments();
		Bundle state = null == savedInstanceState ? args : savedInstanceState;
		
		description = args.getString("description");
		note = args.getString("note");
		image = args.getString("image");
		category = args.getString("category");
		favorite = state.getString("favorite");
		id = args.getString("id");
		shareCount = state.getString("share");
		visitCount = state.getString("visits");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("favorite", favorite);
		outState.putString("share", shareCount);
		outState.putString("visits", visitCount);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// The pager marks the page it shows; a page already built counts its visit now
		super.setMenuVisibility(menuVisible);
		shown = menuVisible;
		if (shown && null != getView()){
			countVisit();
		}
	}

	// Increment and update number of visits on database
	private void countVisit() {
		visitCount = Integer.parseInt(visitCount) + 1 + "";
		db.addVisit(id, visitCount);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setting the layout(R.layout.fragment_content)
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        
		// Open the database connection
        db = new DAO(getActivity());
		// Opened before any write below, and closed with the view.
		db.open();
		
		// Count the visit if the pager shows this page
		if (shown){
			countVisit();
		}
        
        // TextView for the note text, text will be invisible if it's empty
        tvNote = (TextView) view.findViewById(R.id.tv_note);
        if (null == note || note.isEmpty()){
        	tvNote.setVisibility(View.GONE);
        }
        else{
        	tvNote.setText(note);
        }
        
        // TextView for the description Text
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvDescription.setText(description);
        
        // ImageView for the posts images
        ivImage = (ImageView) view.findViewById(R.id.iv_image);
        // The image is hidden if the post has none; a default image is set if it can't be loaded
        if (null != image){
        	InputStream istr = null;
			try{
				AssetManager assetManager = getResources().getAssets();
				// Image names are relative to the posts_images asset folder.
				istr = assetManager.open("posts_images/" + image);
			}
			catch (IOException e){
				ivImage.setBackgroundResource(R.drawable.no_image_available);
				e.printStackTrace();
			}

           	// Runs even when opening failed, so istr may be null here and the fallback background
           	// stays under whatever bitmap is set.
           	Bitmap bmpPost = BitmapFactory.decodeStream(istr);
           	ivImage.setImageBitmap(bmpPost);
			try{
				if (null != istr) istr.close();
			}
			catch (IOException e){
				e.printStackTrace();
			}
        }
        else{
        	ivImage.setVisibility(View.GONE);
        }        

        // Favorite button label depends on the current favorite state
        buttonFavorite = (Button) view.findViewById(R.id.button_favorite);
		// Requires favorite to be non-null; only exactly "0" counts as not favorite, any other
		// value shows the remove label.
		if (favorite.equals("0")){
			buttonFavorite.setText(R.string.favorite_add);
		}
		else{
			buttonFavorite.setText(R.string.favorite_remove);
		}
        
		// Clicking the share button to share post
        buttonShare = (Button) view.findViewById(R.id.button_share);
        buttonShare.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				// Creates an new Intent to share (ACTION_SEND) text
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		        shareIntent.setType("text/plain");
		        // Shared text is the description, a blank line, then the category.
		        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, description + "\n\n" + category);
		        Intent chooser = Intent.createChooser(shareIntent, getResources().getString(R.string.share_chooser_title));
		        startActivity(chooser);
		        
		        // Increment and update number of shares in database
		        shareCount = Integer.parseInt(shareCount) + 1 + "";
				db.addShare(id, shareCount);
		 	}
		});          
        
        // Clicking favorite button to add or remove the post from favorites
        buttonFavorite.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				// Flips the flag between "0" and "1" and the label to match before writing the new
				// value to the database.
				if (favorite.equals("0")){
					favorite = "1";
					buttonFavorite.setText(R.string.favorite_remove);
				}
				else{
					buttonFavorite.setText(R.string.favorite_add);
					favorite = "0";
				}
				db.addOrRemoveFavorites(id, favorite);
			}
		});          
		
        return view;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		db.closeDatabase();
	}

	@Override
    public void onStart() {
      super.onStart();
      // Starting the Google Analytics
      EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

	@Override
    public void onStop() {
      super.onStop();
      // Stopping the Google Analytics
      EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }
}
