/*
 * Shows a grid of one category's stickers and lets the user share a tapped sticker or mark it as a
 * favourite. The arguments bundle supplies a category prefix and a count, and onCreate turns them
 * into the names category1 to categoryN, which onCreateView hands to the grid adapter. A tap reads
 * the sticker name from the cell's view holder and copies that drawable to one shared file on
 * external storage. It then sends the file through an ACTION_SEND intent aimed at the chosen app.
 * Favourites are written to the default shared preferences, and a favourites fragment, if one
 * exists, is told to reload.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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

public class AllStickersFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Holds each sticker name as the category plus a 1-based index, so grid position i holds name
	 * number i+1.
	 */
	private ArrayList<String> stickerNames;
	private GridView gridView;
	private String category;
	private StickerAdapter adapter;
	private int totalStickers;
	private AdView adView;
	private SharedPreferences prefs;
	private RelativeLayout tutorialLayout;
	private ImageButton closeButton;
	/**
	 * Each newInstance call overwrites this with the newest fragment.
	 */
	private static AllStickersFragment instance;
	
	/**
	 * The arguments go in a bundle, which the framework keeps when it re-creates the fragment;
	 * onCreate reads them back.
	 */
	public static AllStickersFragment newInstance(String category,
			int numOfStickers) {
		instance=new AllStickersFragment();
		Bundle b = new Bundle();
		b.putString("category", category);
		b.putInt("totalNumOfStickers", numOfStickers);
		instance.setArguments(b);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here because onCreateView reads the tutorial flag from it and favourites are
		// later saved through it.
		prefs=PreferenceManager.getDefaultSharedPreferences(getActivity());
		Bundle data = getArguments();
		category = data.getString("category", null);
		// A missing count falls back to 0, which leaves the name list empty.
		totalStickers = data.getInt("totalNumOfStickers", 0);
		stickerNames = new ArrayList<String>();

		populateStickerNames();

	}

	/**
	 * Example: category "cat" and a count of 3 give cat1, cat2, cat3.
	 */
	private void populateStickerNames() {
		for (int i = 1; i <= totalStickers; i++) {
			stickerNames.add(category + i);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.love_fragment_all, container,
				false);
		gridView = (GridView) view.findViewById(R.id.stickers_grid);
		tutorialLayout=(RelativeLayout) view.findViewById(R.id.tut_relative);
		closeButton=(ImageButton) view.findViewById(R.id.crossbutton);
		// Must run after gridView is assigned, because setupAdapter sets the adapter on it.
		setupAdapter();
		gridView.setOnItemClickListener(this);
		
		adView=(AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);
		
		// The tutorial overlay is shown only on the first launch
		if(!prefs.getBoolean("first_time", false)){
			// The flag is saved with a synchronous commit before the overlay is shown, so any
			// later creation of this view finds it set and leaves the overlay hidden.
			SharedPreferences.Editor edit=prefs.edit();
			edit.putBoolean("first_time", true);
			edit.commit();
			
			tutorialLayout.setVisibility(View.VISIBLE);
		}
		// Closing only hides the overlay; the flag was already saved when it was shown.
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tutorialLayout.setVisibility(View.INVISIBLE);
				
			}
		});
		return view;
	}
	public void onResume(){
		super.onResume();
		adView.resume();
	}
	
	public void onPause(){
		super.onPause();
		adView.pause();
	}
	/**
	 * The ad view is destroyed before the superclass call.
	 */
	public void onDestroy(){
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Cell width and height are both a third of the screen width, for example 1080 gives 360
	 * pixels; the last argument is the sticker count.
	 */
	private void setupAdapter() {
		adapter = new StickerAdapter(getActivity(),
				android.R.layout.simple_list_item_1, stickerNames,
				AppUtils.getScreenWidth(getActivity()) / 3,
				AppUtils.getScreenWidth(getActivity()) / 3, totalStickers);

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

	/**
	 * The position must be 1-based to match the name suffix. Wrapping both sides in commas stops
	 * "1" from matching inside "12": with "12,3" stored, adding 1 checks ",12,3," for ",1," and
	 * yields "12,3,1".
	 */
	private void addToFavourites(int position) {
		// Favourites are stored per category as a comma-separated list of positions
		String favourites = prefs.getString(category, null);

		if (favourites == null) {
			favourites = String.valueOf(position);
		} else {
			if (!("," + favourites + ",").contains("," + position + ",")) {
				favourites = favourites.concat("," + position);
			}

		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(category, favourites);
		edit.commit();
		
		// This is null when no favourites fragment has been created yet.
		FavouriteStickersFragment favouriteFragment=FavouriteStickersFragment.getInstance();
		if(favouriteFragment!=null)
		favouriteFragment.loadFavourites();
	}

	/**
	 * The which value indexes the five labels in order, 0 to 4.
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
				// Every option, including adding a favourite, runs only when storage is mounted
				// and the copy succeeds; otherwise the dialog just closes, after a toast.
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
					// For each of the three named apps, setPackage pins the intent to that app's
					// package, and a toast is shown if isAppInstalled reports it missing.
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
					}else if(which==4){
						
						// Grid positions start at 0 but name suffixes start at 1, so a tap at
						// position 2 (name suffix 3) stores 3.
						addToFavourites(position+1);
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

	/**
	 * Copies the drawable resource named resourceName into a fixed file on external storage, so
	 * each share overwrites the previous one. On IOException it shows a toast and returns null.
	 */
	private File writeShareFile(String resourceName) {

		String stickerPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File shareFile = new File(stickerPath, "sharingGif.gif");
		try {
			// The copy runs in chunks of up to 512000 bytes until read returns -1.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on each grid cell carrying a StickerViewHolder as its tag; its name is the
		// drawable resource name that gets shared.
		StickerViewHolder holder = (StickerViewHolder) view.getTag();
		showShareDialog(holder.getName(), position);
	}
	
}
