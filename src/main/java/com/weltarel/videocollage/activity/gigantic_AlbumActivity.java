/*
 * Lets the user pick two to four videos for a collage and passes their paths and time values to
 * the editor screen. On start it queries video albums, lists them, and opens the first album's
 * videos in a sliding panel (sblItemAlbum) laid over the album list. Tapping another album or All
 * reloads that panel. Tapping a video appends it to the selection strip, and tapping a strip item
 * removes it; Next is enabled only while at least two are selected. An FFmpeg binary load runs
 * alongside, and if the device can't run it a dialog closes the screen.
 */
package com.weltarel.videocollage.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltarel.videocollage.R;
import com.weltarel.videocollage.adapter.RecyclerViewAlbumAdapter;
import com.weltarel.videocollage.adapter.RecyclerViewItemAlbumAdapter;
import com.weltarel.videocollage.adapter.RecyclerViewSelectAdapter;
import com.weltarel.videocollage.iother.IConstant;
import com.weltarel.videocollage.model.AlbumDetail;
import com.weltarel.videocollage.model.PictureDetail;
import com.weltarel.videocollage.scanner.GetItemAlbum;
import com.weltarel.videocollage.scanner.VideoAlbumScanner;
import com.weltarel.videocollage.scanner.VideoScanner;
import com.weltarel.videocollage.swipeback.SwipeBackActivity;
import com.weltarel.videocollage.swipeback.SwipeBackLayout;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.util.ArrayList;

@SuppressWarnings("Duplicates")
public class gigantic_AlbumActivity extends SwipeBackActivity implements View.OnClickListener, RecyclerViewAlbumAdapter.OnClickAlbum, RecyclerViewItemAlbumAdapter.OnClickItemAlbum, RecyclerViewSelectAdapter.OnClickSelectItemAlbum {

    private RecyclerView rvAlbum, rvItemAlbum, rvSelect;
    private ImageView ivBack, ivBack2;
    /**
     * Panel holding the video grid; while it is VISIBLE the activity's own swipe-back is turned
     * off, so only one layer reacts to drags.
     */
    private SwipeBackLayout sblItemAlbum;
    private TextView tvTitle2, tvSelect;
    private LinearLayout tvNext, tvAll;

    //Adapter
    private RecyclerViewAlbumAdapter albumAdapter;
    private RecyclerViewItemAlbumAdapter itemAlbumAdapter;
    private RecyclerViewSelectAdapter selectAdapter;

    /**
     * The adapters were built on these list objects, so they are changed in place (clear/addAll)
     * followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<AlbumDetail> albumDetails;
    private ArrayList<PictureDetail> pictureDetails;
    /**
     * Ordered selection shown in rvSelect; static so other classes can read it, and replaced by a
     * fresh empty list each time bindComponents runs.
     */
    public static ArrayList<PictureDetail> pictureSelects;

    //FFMPEG
    private FFmpeg fFmpeg;
    private String output;
    private int i;
    private VideoAlbumScanner videoAlbumScanner;
    private GetItemAlbum getItemAlbum;
    private int max = 5000;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gigantic_activity_album);
        bindViews();
        bindComponents();
    }

    private void bindViews() {
        rvAlbum = findViewById(R.id.rv_album);
        rvItemAlbum = findViewById(R.id.rv_item_album);
        ivBack = findViewById(R.id.iv_back);
        ivBack2 = findViewById(R.id.iv_back_2);
        tvTitle2 = findViewById(R.id.tv_title_2);
        sblItemAlbum = findViewById(R.id.sbl_item_album);
        tvAll = findViewById(R.id.tv_all);
        tvNext = findViewById(R.id.tv_next);
        rvSelect = findViewById(R.id.rv_select);
        tvSelect = findViewById(R.id.tv_select);

        addListeners();
    }

    private void addListeners() {
        ivBack.setOnClickListener(this);
        ivBack2.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    private void bindComponents() {
        // The panel starts open so the first album's videos show right away; activity swipe stays
        // off until the panel is closed.
        sblItemAlbum.setVisibility(View.VISIBLE);

        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        setEnableSwipe(false);


        albumDetails = new ArrayList<>();
        albumAdapter = new RecyclerViewAlbumAdapter(this, albumDetails);
        albumAdapter.setOnClickAlbum(this);
        rvAlbum.setAdapter(albumAdapter);
        rvAlbum.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvAlbum.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_divider));
        rvAlbum.addItemDecoration(dividerItemDecoration);

        pictureDetails = new ArrayList<>();
        itemAlbumAdapter = new RecyclerViewItemAlbumAdapter(this, pictureDetails);
        itemAlbumAdapter.setOnClickAlbum(this);
        rvItemAlbum.setAdapter(itemAlbumAdapter);
        rvItemAlbum.setLayoutManager(new GridLayoutManager(this, 3));

        pictureSelects = new ArrayList<>();
        selectAdapter = new RecyclerViewSelectAdapter(this, pictureSelects);
        selectAdapter.setOnClickSelectItemAlbum(this);
        rvSelect.setAdapter(selectAdapter);
        rvSelect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //Get data
        videoAlbumScanner = new VideoAlbumScanner(this, new VideoAlbumScanner.AlbumInterface() {
            @Override
            public void getDataAlbum(final ArrayList<AlbumDetail> albumDetailArrayList) {
                // Albums are appended before the size check; when at least one arrives, the first
                // one's bucket id fills the title and the grid, so the screen opens on that album.
                albumDetails.addAll(albumDetailArrayList);
                albumAdapter.notifyDataSetChanged();

                if (albumDetailArrayList != null && albumDetailArrayList.size() > 0) {
                    long bucketId = albumDetailArrayList.get(0).getBucketid();
                    Log.i("jj", "getDataAlbum: " + bucketId);
                    tvTitle2.setText(getAlbumName(bucketId));
                    getItemAlbum = new GetItemAlbum(gigantic_AlbumActivity.this, bucketId, new GetItemAlbum.PhotoInter() {
                        @Override
                        public void getResult(ArrayList<PictureDetail> list) {
                            pictureDetails.clear();
                            pictureDetails.addAll(list);
                            itemAlbumAdapter.notifyDataSetChanged();
                        }
                    });
                    getItemAlbum.execute();
                }
            }
        });
        videoAlbumScanner.execute();

        sblItemAlbum.setEnableFlingBack(false);

        sblItemAlbum.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        sblItemAlbum.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
                // fractionScreen reaches 1.0 only once the panel has been dragged fully off
                // screen; then it is hidden and swipe-back goes back to the activity.
                if (fractionScreen == 1.0f) {
                    sblItemAlbum.setVisibility(View.GONE);
                    setEnableSwipe(true);
                }
            }
        });

        // Next stays disabled until OnClickItemAlbum brings the selection to two.
        tvNext.setEnabled(false);


        //FFMPEG
        loadFFMpegBinary();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvSelect.getLayoutParams();
        // The strip's height is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
        layoutParams.height = IConstant.WIDTH_SCREEN / 4;
        rvSelect.setLayoutParams(layoutParams);
    }

    /**
     * Overwrites al on every row of the bucket's videos, so it returns the name from the last row,
     * the oldest by DATE_TAKEN given the DESC order; with no rows it returns the empty string it
     * started as.
     */
    private String getAlbumName(long bucket_id) {
        String al = "";
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = {String.valueOf(bucket_id)};
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        Cursor cursor = managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);
        while (cursor.moveToNext()) {
            al = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        }
        return al;
    }

    /**
     * A reported load failure and FFmpegNotSupportedException both lead to the same dialog;
     * success only logs.
     */
    private void loadFFMpegBinary() {
        fFmpeg = new FFmpeg(this);
        try {
            fFmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.i("jj", "onSuccess: ");
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Non-cancelable, so the only way out is OK, which finishes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_back_2:
                closeItemAlbum();
                break;
            case R.id.tv_all:
                allVideo();
                break;
            case R.id.tv_next:
                // paths and times are filled index by index, so entry i of each list belongs to
                // the same selected video, in selection order; each time becomes a string by
                // concatenation.
                ArrayList<CharSequence> paths = new ArrayList<>();
                ArrayList<CharSequence> times = new ArrayList<>();
                for (int i = 0; i < pictureSelects.size(); i++) {
                    paths.add(pictureSelects.get(i).getPath());
                    times.add(pictureSelects.get(i).getTime() + "");
                }
                Intent intent = new Intent();
                intent.setClass(this, gigantic_EditorActivity.class);
                intent.putCharSequenceArrayListExtra("paths", paths);
                intent.putCharSequenceArrayListExtra("times", times);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the video panel if it is open; only once it is gone does back leave
        // the activity.
        if (sblItemAlbum.getVisibility() == View.VISIBLE) {
            closeItemAlbum();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the panel with every video instead of one album; the grid keeps its previous contents
     * until the scan callback replaces them.
     */
    private void allVideo() {
        sblItemAlbum.setVisibility(View.VISIBLE);
        sblItemAlbum.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_left));
        new VideoScanner(this, new VideoScanner.ScanCompleteCallBack() {
            @Override
            public void scanComplete(ArrayList<PictureDetail> pictureDetailArrayList) {
                pictureDetails.clear();
                pictureDetails.addAll(pictureDetailArrayList);
                itemAlbumAdapter.notifyDataSetChanged();
            }
        }).execute();
        tvTitle2.setText("All");
        setEnableSwipe(false);
    }


    private void closeItemAlbum() {
        // Swipe-back is re-enabled at once, but the panel is set GONE only in onAnimationEnd so
        // the slide-out animation stays visible.
        setEnableSwipe(true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sblItemAlbum.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sblItemAlbum.startAnimation(animation);
    }

    @Override
    public void OnClickItemAlbum(int position) {
        // Caps the selection at four, and the same video can be added twice because nothing checks
        // for it. Example: with three selected, a tap makes four and shows "Video select 4/4"; a
        // fifth tap only shows the toast.
        if (pictureSelects.size() >= 4) {
            Toast.makeText(this, "Can not add video. Only maximum 4 video", Toast.LENGTH_SHORT).show();
        } else {
            pictureSelects.add(pictureDetails.get(position));
            tvSelect.setText("Video select " + pictureSelects.size() + "/4");
            selectAdapter.notifyDataSetChanged();

            // Next is enabled from the second pick on.
            if (pictureSelects.size() >= 2) {
                tvNext.setEnabled(true);
            }
        }
    }

    @Override
    public void OnClickSelectItemAlbum(int position) {
        // Removes by strip position; dropping to one or zero disables Next again, e.g. going from
        // 2 to 1.
        pictureSelects.remove(position);
        selectAdapter.notifyDataSetChanged();

        tvSelect.setText("Video select " + pictureSelects.size() + "/4");

        if (pictureSelects.size() <= 1) {
            tvNext.setEnabled(false);
        }
    }

    @Override
    public void onClickAlbum(int position) {
        sblItemAlbum.setVisibility(View.VISIBLE);
        sblItemAlbum.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_left));

        String name = albumDetails.get(position).getTitle();
        tvTitle2.setText(name);

        setEnableSwipe(false);

        // The grid is replaced with this album's videos only when GetItemAlbum reports back
        // through its callback.
        long bucketId = albumDetails.get(position).getBucketid();
        getItemAlbum = new GetItemAlbum(this, bucketId, new GetItemAlbum.PhotoInter() {
            @Override
            public void getResult(ArrayList<PictureDetail> list) {
                pictureDetails.clear();
                pictureDetails.addAll(list);
                itemAlbumAdapter.notifyDataSetChanged();
            }
        });
        getItemAlbum.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1055 closes this screen; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 1055) {
            finish();
        }
    }
}
