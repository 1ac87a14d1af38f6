/*
 * Shows a grid of saved videos, one cell per path in videoPaths, where each video can be played,
 * shared or deleted. getView inflates or reuses a cell through ViewHolder. It then fills in the
 * file name, a duration read by the shared MediaMetadataRetriever, a Glide thumbnail, and three
 * click listeners that capture the cell's position. Deleting removes the file and its list entry,
 * then redraws the grid. Sharing first runs a media scan so the send intent can carry the content
 * URI that the scan returns.
 */
package com.weltarel.videocollage.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.activity.gigantic_MycreationActivity;
import com.weltarel.videocollage.utils.Glob;

import java.io.File;
import java.util.ArrayList;

public class MyCreationAdapter extends BaseAdapter
{

	private Activity activity;
	/**
	 * Held by reference, not copied, so removals made by the delete dialog also change the
	 * caller's list.
	 */
	ArrayList<String> videoPaths = new ArrayList<String>();
	private static LayoutInflater inflater = null;
	private int imageSize;
	MediaMetadataRetriever metaRetriever;
	View vi;
	int width;
	/**
	 * One retriever serves every row, and each getView call points it at a new source before
	 * reading the duration.
	 */
	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	SparseBooleanArray mSparseBooleanArray;

	public MyCreationAdapter(Activity activity,
			ArrayList<String> videoPaths)
	{
		this.activity = activity;
		this.videoPaths = videoPaths;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSparseBooleanArray = new SparseBooleanArray(videoPaths.size());
	}

	@Override
	public int getCount() {
		return videoPaths.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the path, so callers must index videoPaths
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		int height = dm.heightPixels;
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.list_videogallary, viewGroup, false);
			holder = new ViewHolder();
			// Size is set only when a cell is first inflated, and recycled cells keep it; on a
			// 1080 by 1920 screen, width / 2 - 30 is 510 and height / 2 - 100 is 860 pixels.
			view.setLayoutParams(new AbsListView.LayoutParams(width / 2 - 30,
					height / 2 - 100));
			view.setPadding(15, 15, 15, 15);
			holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			holder.imgplay = (ImageView) view.findViewById(R.id.imgplay);
			holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
			holder.imgShare = (ImageView) view.findViewById(R.id.imgShare);

			holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			holder.txtDuration = (TextView) view.findViewById(R.id.txtDuration);
			// The holder is stored as the tag so a recycled view skips the findViewById lookups in
			// the else branch.
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		File file = new File(videoPaths.get(position));
		holder.txtTitle.setText(file.getName());
		// The duration comes back as millisecond text; if the source can't be opened or the key is
		// absent, setDataSource or parseLong throws and the label falls back to "unknown".
		try {
			retriever.setDataSource(activity,
					Uri.parse(videoPaths.get(position)));
			String time = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long timeInmillisec = Long.parseLong(time);
			holder.txtDuration.setText(Glob.milliSecondsToTimer(timeInmillisec));
		} catch (Exception ex) {
			holder.txtDuration.setText("unknown");
		}

		holder.imgShare.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				shareVideo("Diversity",videoPaths.get(position));

			}
		});

		holder.imgplay.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The path comes from a fresh listing of the app's Video folder at the same index,
				// not from videoPaths.
				String vPath = Glob.listAllVideo(Glob.appFolder
						+ "/Video").get(position);
				gigantic_MycreationActivity.clickCheck = true;
				Bundle b = new Bundle();
				b.putString("key", vPath);

				String videoLocation = Glob.listAllVideo(Glob.appFolder
						+ "/Video").get(position);

				Intent getVideo = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLocation));
				// setDataAndType replaces the data URI given to the constructor and adds the video
				// MIME type, so the chooser offers video players.
				getVideo.setDataAndType(Uri.parse(vPath), "video/*");

				Intent chooser = Intent.createChooser(getVideo, "Play video");
				activity.startActivity(chooser);

			}
		});

		holder.imgDelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				// The translucent theme and transparent window background let the dialog layout
				// draw its own box over the grid, and tapping outside cancels without deleting.
				final Dialog dial = new Dialog(activity,android.R.style.Theme_Translucent);
				dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dial.setContentView(R.layout.dialog);
				dial.getWindow().setBackgroundDrawable(new ColorDrawable(
						android.graphics.Color.TRANSPARENT));
				dial.setCanceledOnTouchOutside(true);

				TextView delete_yes = (TextView) dial
						.findViewById(R.id.delete_yes);
				TextView delete_no = (TextView) dial
						.findViewById(R.id.delete_no);

				delete_yes.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{

						// position is the index captured at bind time; notifyDataSetChanged below
						// rebinds the remaining cells, so their listeners pick up the shifted
						// indices.
						File deletedFile = new File(videoPaths.get(position));
						if(deletedFile.exists()){
							deletedFile.delete();
						}

						// The entry is removed even when the file was already gone, so the list
						// matches what the grid shows.
						videoPaths.remove(position);
						// Scanning the now-missing file lets the media store drop its record.
						activity.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(deletedFile)));
						MyCreationAdapter.this.notifyDataSetChanged();

						if (videoPaths.size() == 0) {
							Toast.makeText(activity, "No Video Found..",
									Toast.LENGTH_LONG).show();
						}
						
						dial.dismiss();
					}
				});

				delete_no.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0) {
						dial.dismiss();
					}
				});
				dial.show();
			}
		});


		// Glide takes the video path and shows a frame from it, cropped to fill the icon, with the
		// launcher icon as a placeholder until the load finishes.
		Glide.with(activity).load(videoPaths.get(position)).centerCrop().placeholder(R.mipmap.ic_launcher).
				into(holder.imgIcon);

		System.gc();
		return view;
	}

	/**
	 * Scans path first, and only in the completion callback opens a share chooser whose stream is
	 * the content URI reported by the scan. Its text is the app name, Glob.appLink and the package
	 * name.
	 */
	public void shareVideo(String sectionTitle,String path){
		MediaScannerConnection.scanFile(activity, new String[]{path}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri)
					{
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("video/*");								
						intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name)
										+" Created By : "+ Glob.appLink + activity.getPackageName());
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						activity.startActivity(Intent.createChooser(intent, "Share Video"));
					}
				});
	}

	/**
	 * Caches one cell's child views so that rebinding needs no lookups.
	 */
	static class ViewHolder{
		ImageView imgIcon, imgDelete, imgplay, imgShare;
		TextView txtTitle, txtDuration;
	}
}
