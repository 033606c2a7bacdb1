/*
 * Shows the favourite stickers of one category in a grid and lets the user share a tapped sticker.
 * Favourites come from the default shared preferences under the category key, stored as
 * comma-separated numbers. loadFavourites parses them into sticker names and rebuilds the adapter.
 * A static handle to the most recently created fragment lets other code call loadFavourites after
 * the stored list changes. Sharing copies the sticker drawable to one file on external storage and
 * sends it through an ACTION_SEND intent aimed at the chosen app.
 */
package dorrario.gif.whatsapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import dorrario.gif.whatsapp.R;
import dorrario.gif.whatsapp.adapters.StickerAdapter;
import dorrario.gif.whatsapp.holders.StickerViewHolder;
import dorrario.gif.whatsapp.util.AppUtils;

public class FavouriteStickersFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private String category;
	private ArrayList<String> stickerNames;
	private GridView gridView;
	private StickerAdapter adapter;
	private SharedPreferences prefs;

	private int favouriteCount;
	private AdView adView;
	/**
	 * Set by newInstance, and returned by getInstance, which gives null until newInstance has run
	 * once.
	 */
	private static FavouriteStickersFragment instance;
	
	public static FavouriteStickersFragment newInstance(String category) {
		instance=new FavouriteStickersFragment();
		Bundle b = new Bundle();
		b.putString("category", category);
		instance.setArguments(b);
		return instance;
	}
	public static FavouriteStickersFragment getInstance(){
		return instance;
	}

	/**
	 * The name list starts empty and is filled only when loadFavourites runs from onCreateView or
	 * from another caller.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Bundle data = getArguments();
		category = data.getString("category", null);
		stickerNames = new ArrayList<String>();

	}

	/**
	 * The list is cleared first, so a reload replaces the names instead of appending to them;
	 * example: category "cat" with [3, 7] gives cat3, cat7.
	 */
	private void populateStickerNames(int[] favourites) {
		stickerNames.clear();
		for (int i = 0; i < favourites.length; i++) {
			stickerNames.add(category + favourites[i]);
		}
	}
	
	public void onResume(){
		super.onResume();
		adView.resume();
	}
	
	public void onPause(){
		super.onPause();
		adView.pause();
	}
	public void onDestroy(){
		adView.destroy();
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.love_fragment_favourite, container,false);
		gridView = (GridView) view.findViewById(R.id.stickers_grid);
		// loadFavourites runs after gridView is found because setupAdapter sets the adapter on it.
		gridView.setOnItemClickListener(this);
		loadFavourites();
		adView=(AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);
		return view;
	}

	/**
	 * Needs prefs and category from onCreate and gridView from onCreateView. When the key is
	 * missing, nothing changes and the grid keeps its current adapter. Example: "3,12" parses to
	 * [3, 12] and builds an adapter with two stickers.
	 */
	public void loadFavourites() {
		// Favourites are stored per category as a comma-separated list of positions
		String favourites = prefs.getString(category, null);
		int[] favouritesArray=null;
		if (favourites != null) {
			String[] vals = favourites.split(",");
			favouritesArray = new int[vals.length];
			for (int i = 0; i < vals.length; i++) {
				try {

					// An entry that fails to parse keeps the array default of 0, giving the name
					// category0.
					favouritesArray[i] = Integer.parseInt(vals[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
		if(favouritesArray!=null)
		{
			favouriteCount = favouritesArray.length;
			populateStickerNames(favouritesArray);
			setupAdapter();
		}
	}
	
	/**
	 * Copies the named drawable resource into a fixed file on external storage, overwriting the
	 * last one in chunks of up to 512000 bytes. On IOException it shows a toast and returns null,
	 * and the caller then closes the dialog.
	 */
	private File writeShareFile(String resourceName) {

		String stickerPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File shareFile = new File(stickerPath, "sharingGif.gif");
		try {
			byte[] buffer = new byte[512000];
			InputStream fis= getResources().openRawResource(
					getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName()));
			
				FileOutputStream output = new FileOutputStream(shareFile);
			
			int read = fis.read(buffer);
			while (read != -1) {
				output.write(buffer, 0, read);
				read = fis.read(buffer);
			}
			output.close();
			fis.close();
			
		} catch (IOException e) {
			Toast.makeText(getActivity(), "Error in sdcard access",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return null;
		}
		return shareFile;
	}
	
	/**
	 * The which value indexes the labels in order, starting at 0.
	 */
	private void showShareDialog(final String resourceName, final int position) {
		AlertDialog.Builder builder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Panel);
		} else
			builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("Share with:");
		builder.setItems(new String[] { "Whatsapp", "Facebook",
				"Facebook messenger", "Others" , "Add to Favorite"}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/gif");
				String msg;
				// An unset preference counts as true, so the text extra is added by default.
				boolean givelink=prefs.getBoolean("disableLink", true);
				if(givelink==true){
					msg="Share Via "+getResources().getString(R.string.app_name)+"\n"+"\n"+"http://stickers.example/download";
					shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
				}
				// Sharing runs only when storage is mounted and the copy succeeds; otherwise the
				// dialog closes, after a toast.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File shareFile = writeShareFile(resourceName);
					if(shareFile==null)
					{
						dialog.dismiss();
						return;
					}
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(shareFile));
					// For each named app, setPackage pins the intent to that package, and a toast
					// is shown if isAppInstalled reports it missing.
					if (which == 0) {
						if (AppUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
							shareIntent.setType("image/gif");
							shareIntent.setPackage("com.whatsapp");
							startActivity(shareIntent);
						} else {
							Toast.makeText(getActivity(),
									"WhatsApp not installed.",
									Toast.LENGTH_LONG).show();
						}
					} else if (which == 1) {
						if (AppUtils.isAppInstalled(getActivity(), "com.facebook.katana")) {
							shareIntent.setType("image/gif");
							shareIntent.setPackage("com.facebook.katana");
							startActivity(shareIntent);
						} else {
							Toast.makeText(getActivity(),
									"Facebook not installed.",
									Toast.LENGTH_LONG).show();
						}
					} else if (which == 2) {
						if (AppUtils.isAppInstalled(getActivity(), "com.facebook.orca")) {
							Log.d("checck", resourceName);
							shareIntent.setType("image/gif");
							shareIntent.setPackage("com.facebook.orca");
							startActivity(shareIntent);
						} else {
							Toast.makeText(getActivity(),
									"Facebook messenger not installed.",
									Toast.LENGTH_LONG).show();
						}
					} else if (which == 3) {
						// The chooser lets the user pick any app that handles the intent.
						shareIntent.setType("image/gif");
						
						startActivity(Intent.createChooser(shareIntent,
								"Share with:"));
					}

					dialog.dismiss();
				} else {
					Toast.makeText(getActivity(),
							"Please Insert a sdcard to send this Sticker",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					return;
				}
			}
		});
		builder.create().show();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Relies on each grid cell carrying a StickerViewHolder as its tag; its name is the
		// drawable resource name that gets shared.
		StickerViewHolder holder = (StickerViewHolder) view.getTag();
		showShareDialog(holder.getName(), position);

	}

	/**
	 * Cells are a quarter of the screen width on each side, for example 1080 gives 270 pixels;
	 * favouriteCount is passed as the count.
	 */
	private void setupAdapter() {
		adapter = new StickerAdapter(getActivity(),
				android.R.layout.simple_list_item_1, stickerNames,
				AppUtils.getScreenWidth(getActivity()) / 4,
				AppUtils.getScreenWidth(getActivity()) / 4, favouriteCount);

		// Randomly wraps the adapter in an animating adapter
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Math.random()<0.5) {
			// The wrapper is given the grid so it can animate its items; on older API levels, or
			// the other half of the time, the plain adapter is used.
			SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
					adapter);
			animationAdapter.setAbsListView(gridView);
			gridView.setAdapter(animationAdapter);
		} else {
			gridView.setAdapter(adapter);
		}
	}

}
