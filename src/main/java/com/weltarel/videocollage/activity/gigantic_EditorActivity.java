/*
 * Runs the collage editor screen. It takes the clip paths and durations from the starting intent
 * and places one video view per clip in a square grid, using geometry from a shared layout config.
 * The user can then change the layout, border width, background image or color, and music before
 * Maker renders the result. Setup is a chain on the main-thread handler: initComponents queues
 * LOAD_FILE_CONFIG_COMPLETED, which picks the config and creates the views; ADD_VIEW places them;
 * SETUP_COMPLETED fills the option lists and closes the progress dialog. Layout choice and the
 * border slider share the shape field, the per-view growth arrays and the video view list. When
 * Maker finishes, the output path goes through the handler to open the share screen.
 */
package com.weltarel.videocollage.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.adapter.RecyclerViewBackgroundAdapter;
import com.weltarel.videocollage.adapter.RecyclerViewColorAdapter;
import com.weltarel.videocollage.adapter.RecyclerViewPreviewAdapter;
import com.weltarel.videocollage.adapter.RecyclerViewShapeAdapter;
import com.weltarel.videocollage.custom.CVideoView;
import com.weltarel.videocollage.iother.IConstant;
import com.weltarel.videocollage.iother.IOther;
import com.weltarel.videocollage.manager.Maker;
import com.weltarel.videocollage.model.Config;
import com.weltarel.videocollage.model.Preview;
import com.weltarel.videocollage.model.Shape;
import com.weltarel.videocollage.model.UnitBeta;
import com.weltarel.videocollage.utils.Glob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class gigantic_EditorActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, InterstitialAdListener {
    /**
     * Clip count, taken from the size of the "paths" extra. LOAD_FILE_CONFIG_COMPLETED maps 2, 3
     * and 4 to the first three entries of Glob.configs, and the view loops run this many times.
     */
    private int number;
    /**
     * Clip paths and durations from the starting intent, both replaced in onCreate. Entries match
     * by index, one per video view, and each duration is parsed as an int when timeMax is
     * computed.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> times = new ArrayList<>();
    private Context context;
    private Config config;
    private Shape shape;
    private ArrayList<CVideoView> videoViews;
    /**
     * Border growth in pixels that the slider has already added to each view's height and width,
     * so a new slider value applies only the difference. setupViews replaces both arrays with
     * zeros.
     */
    private int[] heightCurrent;
    private int[] widthCurrent;
    private int[] xCurrent;
    private int[] yCurrent;
    private RelativeLayout rlGrid;
    private RelativeLayout rlContent;
    private LinearLayout llBackground;
    private LinearLayout llLayout;
    private LinearLayout llMusic;
    private LinearLayout llBorder;
    private RecyclerView rvList;
    private RecyclerView rvImage;
    private RecyclerView rvColor;
    private RelativeLayout rlConfig;
    private LinearLayout llOption;
    private LinearLayout llBorderCf;
    private RelativeLayout rlList;
    private LinearLayout llColor;
    private LinearLayout llImage;
    private ImageView ivClose;
    private ImageView ivBack;
    private SeekBar sbOuter;
    private Maker maker;
    private ProgressDialog progressDialog;
    private RecyclerViewShapeAdapter shapeAdapter;
    private RecyclerViewBackgroundAdapter backgroundAdapter;
    private RecyclerViewColorAdapter colorAdapter;
    private ArrayList<String> backgrounds;
    private ArrayList<Integer> colors;
    private RecyclerView rvBackground;
    private RecyclerViewPreviewAdapter previewAdapter;
    private ArrayList<Preview> previews;
    private ImageView ivBackground;
    private LinearLayout tvCreate;
    /**
     * Largest of the parsed durations. Divided by 1000 it is shown as seconds, and it is passed to
     * Maker through setMax and makeVideo.
     */
    private int timeMax;
    private MediaPlayer mPlayer;
    private int count;
    private String finalOutPutPath;
    private gigantic_MyApplication application;
    private String json;
    /**
     * Message codes for the setup chain and for opening the share screen.
     */
    private static final int LOAD_FILE_CONFIG_COMPLETED = 0;
    private static final int SETUP_COMPLETED = 1;
    private static final int ADD_VIEW = 2;
    private static final int START_ACTIVITY = 3;

    /**
     * Created while the activity is constructed, with no looper given, so it uses the main
     * thread's looper. Every case below therefore runs on the UI thread, whichever thread sent the
     * message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_FILE_CONFIG_COMPLETED:
                    // Clip counts other than 2, 3 and 4 leave config unassigned.
                    switch (number) {
                        case 2:
                            config = Glob.configs.get(0);
                            break;
                        case 3:
                            config = Glob.configs.get(1);
                            break;
                        case 4:
                            config = Glob.configs.get(2);
                            break;
                    }
                    // createViews runs off the main thread but posts its work back with
                    // runOnUiThread. That runnable is queued on the main looper before ADD_VIEW is
                    // sent, so videoViews is filled by the time addViews reads it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            createViews();
                            Message messageAdd = new Message();
                            messageAdd.what = ADD_VIEW;
                            handler.sendMessage(messageAdd);
                        }
                    }).start();
                    break;
                // Reached only through the direct call from ADD_VIEW. It closes the dialog opened
                // in initComponents and builds the shape list from the chosen config.
                case SETUP_COMPLETED:

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    shapeAdapter = new RecyclerViewShapeAdapter(context, config.getShapes());
                    shapeAdapter.setOnClickAlbum(new RecyclerViewShapeAdapter.OnClickItemAlbum() {
                        @Override
                        public void OnClickItemAlbum(int position) {
                            setupViews(position);
                        }
                    });
                    rvList.setAdapter(shapeAdapter);
                    rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    // These lists and adapters replace the ones made in initComponents, and the
                    // load calls at the end of this case refill them.
                    backgrounds = new ArrayList<>();
                    backgroundAdapter = new RecyclerViewBackgroundAdapter(context, backgrounds);
                    backgroundAdapter.setOnClickAlbum(new RecyclerViewBackgroundAdapter.OnClickItemAlbum() {
                        @Override
                        public void OnClickItemAlbum(int position) {
                            // Marks the background as an image, so tv_create snapshots the content
                            // area instead of using a color.
                            maker.setColor(false);
                            setImageBackground(position);
                        }
                    });
                    rvImage.setAdapter(backgroundAdapter);
                    rvImage.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    previews = new ArrayList<>();
                    previewAdapter = new RecyclerViewPreviewAdapter(context, previews);
                    previewAdapter.setOnClickAlbum(new RecyclerViewPreviewAdapter.OnClickItemAlbum() {
                        @Override
                        public void OnClickItemAlbum(int position) {
                            setupImage(position);
                        }
                    });
                    rvBackground.setAdapter(previewAdapter);
                    rvBackground.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    colors = new ArrayList<>();
                    colorAdapter = new RecyclerViewColorAdapter(context, colors);
                    colorAdapter.setOnClickAlbum(new RecyclerViewColorAdapter.OnClickItemAlbum() {
                        @Override
                        public void OnClickItemAlbum(int position) {
                            maker.setColor(true);
                            // %06X prints every hex digit an int needs, so a color with alpha such
                            // as 0xFFFF0000 becomes "#FFFF0000", which Color.parseColor reads as
                            // ARGB. A value below 0x1000000 is zero-padded to six digits and read
                            // as RGB. Maker receives the same string.
                            String colorHexa = String.format("#%06X", colors.get(position));
                            maker.setColorRGB(colorHexa);
                            ivBackground.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorHexa)));
                        }
                    });
                    rvColor.setAdapter(colorAdapter);
                    rvColor.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    loadBg();
                    loadColors();
                    loadPreviews();
                    break;
                case ADD_VIEW:
                    addViews();

                    // SETUP_COMPLETED is handled by calling handleMessage directly instead of
                    // sending it, so it runs in the same pass right after the views are attached.
                    Message messageSetupComp = new Message();
                    messageSetupComp.what = SETUP_COMPLETED;
                    this.handleMessage(messageSetupComp);
                    break;
                case START_ACTIVITY:
                    // The completion thread sets finalOutPutPath before it sends this message.
                    Intent shareIntent = new Intent(gigantic_EditorActivity.this, gigantic_ShareActivity.class);
                    shareIntent.putExtra("output", finalOutPutPath);
                    startActivity(shareIntent);
                    break;
            }
            return true;
        }
    });

    /**
     * Places each video view in rlGrid using shape 0 of the config and leaves that shape in the
     * field the border slider reads. All four unit values are fractions of the screen width,
     * because rlContent is a WIDTH_SCREEN square. With a width of 1080 and a unit width of 0.5, a
     * view is 540 pixels wide. videoViews must already hold number entries, and the shape must
     * have at least that many units.
     */
    private void addViews() {
        for (int i = 0; i < number; i++) {
            final int wWidth = IConstant.WIDTH_SCREEN;
            shape = config.getShapes().get(0);
            final UnitBeta unit = shape.getUnits().get(i);
            final int width = (int) (wWidth * unit.getWidth());
            final int height = (int) (wWidth * unit.getHeight());

            Log.i("jj", "addViews: " + width + " h " + height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            final int top = (int) (wWidth * unit.getY());
            final int left = (int) (wWidth * unit.getX());
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            CVideoView cVideoView = videoViews.get(i);
            // The custom view gets its pixel size before it is attached.
            cVideoView.updateView(width, height);
            cVideoView.setDimensions(width, height);
            rlGrid.addView(cVideoView, layoutParams);
        }
    }

    /**
     * Each entry under the "bg" asset folder becomes one preview. Its thumbnail is the first file
     * inside that entry, its label is "BG" plus its index, and its url is the entry's own asset
     * path, which setupImage later lists.
     */
    private void loadPreviews() {
        ArrayList<String> urlThumb = getStringAssets("bg");
        previews.clear();
        for (int i = 0; i < urlThumb.size(); i++) {
            Preview preview = new Preview(getStringThumb(urlThumb.get(i)),
                    "BG " + i, urlThumb.get(i));
            previews.add(preview);
        }
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns dir joined to the first name the asset manager lists under it. For example, a folder
     * "bg/one" whose first file is "a.png" gives "bg/one/a.png".
     */
    private String getStringThumb(String dir) {
        String[] items = null;
        try {
            items = getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dir + "/" + items[0];
    }

    /**
     * Copies the list_color integer array resource into colors and refreshes the color adapter.
     * The values are packed color ints that the click handler formats as hex.
     */
    private void loadColors() {
        colors.clear();
        int[] arrColors = context.getResources().getIntArray(R.array.list_color);
        for (int i = 0; i < arrColors.length; i++) {
            colors.add(arrColors[i]);
            Log.i("jj", "loadColors: " + arrColors[i]);
        }
        colorAdapter.notifyDataSetChanged();
        Log.i("jj", "loadColors: " + colorAdapter.getItemCount());
    }

    /**
     * Fills the image list with every file path under the "background" asset folder. This is the
     * default set until a preview group is picked.
     */
    private void loadBg() {
        backgrounds.clear();
        backgrounds.addAll(getStringAssets("background"));
        backgroundAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the config panel with only the image list showing. It then replaces that list with the
     * files of the picked preview group, so the next tap picks a tile from that group.
     */
    private void setupImage(int position) {
        if (rlConfig.getVisibility() != View.VISIBLE) {
            rlConfig.setVisibility(View.VISIBLE);
        }
        if (llOption.getVisibility() == View.VISIBLE) {
            llOption.setVisibility(View.GONE);
        }
        if (rlList.getVisibility() != View.VISIBLE) {
            rlList.setVisibility(View.VISIBLE);
        }
        if (rvImage.getVisibility() != View.VISIBLE) {
            rvImage.setVisibility(View.VISIBLE);
        }
        if (rvList.getVisibility() == View.VISIBLE) {
            rvList.setVisibility(View.GONE);
        }
        if (rvColor.getVisibility() == View.VISIBLE) {
            rvColor.setVisibility(View.GONE);
        }
        if (llBorderCf.getVisibility() == View.VISIBLE) {
            llBorderCf.setVisibility(View.GONE);
        }
        backgrounds.clear();
        Log.i("jj", "setupImage: " + previews.get(position).getUrl());
        backgrounds.addAll(getStringAssets(previews.get(position).getUrl()));
        backgroundAdapter.notifyDataSetChanged();
    }

    /**
     * Lists an asset folder and prefixes each name with the folder path. For example, "background"
     * holding "a.png" and "b.png" gives "background/a.png" and "background/b.png", ready to be
     * appended to the android_asset URI.
     */
    private ArrayList<String> getStringAssets(String dir) {
        ArrayList<String> strs = new ArrayList<>();
        String[] items = null;
        try {
            items = getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < items.length; i++) {
            strs.add(dir + "/" + items[i]);
        }
        return strs;
    }

    /**
     * Glide loads the asset as a bitmap asynchronously. When it arrives, it is tiled in both
     * directions as ivBackground's background, so a small pattern fills the whole square.
     */
    private void setImageBackground(int position) {
        Glide.with(context)
                .load("file:///android_asset/" + backgrounds.get(position))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable bgAlt = new BitmapDrawable(resource);
                        bgAlt.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        ivBackground.setBackgroundDrawable(bgAlt);
                    }
                });
    }

    /**
     * Switches all views to the shape at position in the config's shape list. shape is reassigned
     * inside the loop, so later slider moves read the new shape's units and edge flags. The loop
     * runs over videoViews, so the chosen shape needs at least that many units.
     */
    private void setupViews(int position) {
        // The border slider returns to its default before the new shape is read. The loop then
        // sets every view's size and position from the chosen shape, overwriting any border
        // growth, so the growth kept for the slider starts again from zero.
        sbOuter.setProgress(50);
        widthCurrent = new int[number];
        heightCurrent = new int[number];
        for (int i = 0; i < videoViews.size(); i++) {
            final int wWidth = IConstant.WIDTH_SCREEN;
            shape = config.getShapes().get(position);
            final UnitBeta unit = shape.getUnits().get(i);
            final int width = (int) (wWidth * unit.getWidth());
            final int height = (int) (wWidth * unit.getHeight());
            Log.i("jj", "setupViews: " + width + " h " + height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            final int top = (int) (wWidth * unit.getY());
            final int left = (int) (wWidth * unit.getX());
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            // Width and height are written into the params because the slider later reads them
            // back as each view's base size.
            layoutParams.width = width;
            layoutParams.height = height;
            CVideoView cVideoView = videoViews.get(i);
            cVideoView.updateView(width, height);
            cVideoView.setDimensions(width, height);
            cVideoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Video views must be created on the UI thread, so that work is posted there, while the list
     * itself is assigned immediately. Any later call sees a non-null list and does nothing. Each
     * view gets the clip at the same index in paths and starts playing at once. Both listener
     * callbacks are empty.
     */
    private void createViews() {
        if (videoViews == null) {
            videoViews = new ArrayList<>();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < number; i++) {
                        CVideoView video = new CVideoView(context);
                        video.setVideoPath(paths.get(i));
                        Log.i("jj", "createViews: " + paths.get(i));
                        video.setListener(new CVideoView.MediaPlayerListener() {
                            @Override
                            public void onVideoEnd() {

                            }

                            @Override
                            public void onVideoPrepared() {

                            }
                        });
                        video.start();
                        videoViews.add(video);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gigantic_activity_editor);
        context = this;
        showFbFullAd();
        application = gigantic_MyApplication.getInstance();
        // number and the four arrays are sized from the path count before initComponents uses
        // them.
        paths = getIntent().getStringArrayListExtra("paths");
        times = getIntent().getStringArrayListExtra("times");
        Log.i("jj", "onCreate: " + paths.size());
        number = paths.size();
        heightCurrent = new int[number];
        widthCurrent = new int[number];
        xCurrent = new int[number];
        yCurrent = new int[number];
        // Order matters: views must be bound before listeners are attached and before
        // initComponents touches them.
        bindViews();
        initListeners();
        initComponents();
        // onResume plays music only while this static flag is false, so it is cleared for each new
        // editor.
        Maker.flagForAudio = false;
        Log.i("jj", "onCreate: " + Maker.flagForAudio);
    }

    private void bindViews() {
        rlGrid = (RelativeLayout) findViewById(R.id.rl_grid);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        llBackground = (LinearLayout) findViewById(R.id.ll_background);
        llMusic = (LinearLayout) findViewById(R.id.ll_music);
        llBorder = (LinearLayout) findViewById(R.id.ll_border);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rlConfig = (RelativeLayout) findViewById(R.id.rl_config);
        llOption = (LinearLayout) findViewById(R.id.ll_option);
        rlList = (RelativeLayout) findViewById(R.id.rl_list);
        rvColor = (RecyclerView) findViewById(R.id.rv_color);
        rvImage = (RecyclerView) findViewById(R.id.rv_image);
        llColor = (LinearLayout) findViewById(R.id.ll_color);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCreate = (LinearLayout) findViewById(R.id.tv_create);
        llBorderCf = (LinearLayout) findViewById(R.id.ll_border_cf);
        sbOuter = (SeekBar) findViewById(R.id.sb_outer);
        rvBackground = (RecyclerView) findViewById(R.id.rv_background);
    }

    private void initListeners() {
        llLayout.setOnClickListener(this);
        llBackground.setOnClickListener(this);
        llMusic.setOnClickListener(this);
        llBorder.setOnClickListener(this);
        llImage.setOnClickListener(this);
        llColor.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
        sbOuter.setOnSeekBarChangeListener(this);
    }

    private void initComponents() {
        // The listener is already attached, so setting 50 of 100 fires onProgressChanged.
        // videoViews is still null at that point, so that call changes nothing.
        sbOuter.setMax(100);
        sbOuter.setProgress(50);
        rlConfig.setVisibility(View.INVISIBLE);
        rlList.setVisibility(View.GONE);
        llOption.setVisibility(View.GONE);
        rvList.setVisibility(View.GONE);
        rvColor.setVisibility(View.GONE);
        rvImage.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lpContent = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
        // The content area is a square with the screen's width, the same unit every shape fraction
        // is multiplied by.
        lpContent.width = IConstant.WIDTH_SCREEN;
        lpContent.height = IConstant.WIDTH_SCREEN;
        rlContent.setLayoutParams(lpContent);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Plaese wait...");
        progressDialog.setCancelable(false);
        // Not cancelable. SETUP_COMPLETED dismisses it once the views are laid out.
        progressDialog.show();
        backgrounds = new ArrayList<>();
        backgroundAdapter = new RecyclerViewBackgroundAdapter(context, backgrounds);
        backgroundAdapter.setOnClickAlbum(new RecyclerViewBackgroundAdapter.OnClickItemAlbum() {
            @Override
            public void OnClickItemAlbum(int position) {
                maker.setColor(false);
                setImageBackground(position);
            }
        });
        rvImage.setAdapter(backgroundAdapter);
        rvImage.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        previews = new ArrayList<>();
        previewAdapter = new RecyclerViewPreviewAdapter(context, previews);
        previewAdapter.setOnClickAlbum(new RecyclerViewPreviewAdapter.OnClickItemAlbum() {
            @Override
            public void OnClickItemAlbum(int position) {
                setupImage(position);
            }
        });
        rvBackground.setAdapter(previewAdapter);
        rvBackground.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colors = new ArrayList<>();
        colorAdapter = new RecyclerViewColorAdapter(context, colors);
        colorAdapter.setOnClickAlbum(new RecyclerViewColorAdapter.OnClickItemAlbum() {
            @Override
            public void OnClickItemAlbum(int position) {
                maker.setColor(true);
                String colorHexa = String.format("#%06X", colors.get(position));

                maker.setColorRGB(colorHexa);
                ivBackground.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorHexa)));
            }
        });
        rvColor.setAdapter(colorAdapter);
        rvColor.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        loadBg();
        loadColors();
        loadPreviews();


        // Queued instead of handled here, so the setup chain starts only after onCreate returns.
        // By then maker and timeMax below are set.
        Message message = new Message();
        message.what = LOAD_FILE_CONFIG_COMPLETED;
        handler.sendMessage(message);

        maker = new Maker(this);
        maker.setOnMakeVideoListener(new Maker.OnMakeCompleted() {
            @Override
            public void onCompleted(final String outputPath) {
                // Playback was stopped when the render started, so the previews play again before
                // the share screen opens.
                startVideos();
                // A background thread waits 200 ms and then hands the path to the main-thread
                // handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // set the path before the share screen is started from the handler
                        finalOutPutPath = outputPath;
                        Message mess = new Message();
                        mess.what = START_ACTIVITY;
                        handler.sendMessage(mess);

                    }
                }).start();

            }
        });
        // For example, times "4500" and "12000" give 12000, shown as "About 12 seconds" because
        // the integer division truncates. An empty list leaves timeMax at 0.
        for (String time : times) {
            int i = Integer.parseInt(time);
            if (timeMax < i) {
                timeMax = i;
            }

        }
        maker.setMax(timeMax);
        ((TextView) findViewById(R.id.tv_time)).setText("About " + (timeMax / 1000) + " seconds");
    }

    /**
     * Restarts every video view. It is used on resume and after a render finishes.
     */
    private void startVideos() {
        if (videoViews != null) {
            count = 0;
            for (CVideoView cVideoView : videoViews) {
                cVideoView.start();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        stopVideos();
        pauseMusic();
    }

    /**
     * Pauses the views without releasing them, so startVideos can resume them.
     */
    private void stopVideos() {
        if (videoViews != null) {
            for (CVideoView cVideoView : videoViews) {
                cVideoView.pause();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        startVideos();
        // playMusic itself does nothing when there is no player or it is already playing.
        if (!Maker.flagForAudio) {
            playMusic();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open option panel. Only a press while the panel is hidden leaves
        // the screen.
        if (rlConfig.getVisibility() == View.VISIBLE) {
            rlConfig.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views are paused and the list is replaced with an empty one, so later start or stop
        // loops iterate over nothing. The music player is then released.
        if (videoViews != null) {
            for (CVideoView cVideoView : videoViews) {
                cVideoView.pause();
            }
            videoViews = new ArrayList<CVideoView>();
        }
        pauseMusic();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each panel case shows rlConfig and toggles its children so that one option group is
            // visible. This one shows the shape list inside rlList and hides the color, image and
            // border controls.
            case R.id.ll_layout:
                if (rlConfig.getVisibility() != View.VISIBLE) {
                    rlConfig.setVisibility(View.VISIBLE);
                }
                if (llOption.getVisibility() == View.VISIBLE) {
                    llOption.setVisibility(View.GONE);
                }
                if (rlList.getVisibility() != View.VISIBLE) {
                    rlList.setVisibility(View.VISIBLE);
                }
                if (rvList.getVisibility() != View.VISIBLE) {
                    rvList.setVisibility(View.VISIBLE);
                }
                if (rvColor.getVisibility() == View.VISIBLE) {
                    rvColor.setVisibility(View.GONE);
                }
                if (rvImage.getVisibility() == View.VISIBLE) {
                    rvImage.setVisibility(View.GONE);
                }
                if (llBorderCf.getVisibility() == View.VISIBLE) {
                    llBorderCf.setVisibility(View.GONE);
                }
                break;
            // Shows the option row and hides rlList and the border controls.
            case R.id.ll_background:
                if (rlConfig.getVisibility() != View.VISIBLE) {
                    rlConfig.setVisibility(View.VISIBLE);
                }
                if (rlList.getVisibility() == View.VISIBLE) {
                    rlList.setVisibility(View.GONE);
                }
                if (llOption.getVisibility() != View.VISIBLE) {
                    llOption.setVisibility(View.VISIBLE);
                }
                if (llBorderCf.getVisibility() == View.VISIBLE) {
                    llBorderCf.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_music:
                Intent intent = new Intent(gigantic_EditorActivity.this, gigantic_SongEditActivity.class);
                // Request code 101 is matched in onActivityResult to load the picked track.
                startActivityForResult(intent, 101);
                break;
            // Shows the border controls holding the slider and hides the option row and rlList.
            case R.id.ll_border:

                if (rlConfig.getVisibility() != View.VISIBLE) {
                    rlConfig.setVisibility(View.VISIBLE);
                }
                if (llOption.getVisibility() == View.VISIBLE) {
                    llOption.setVisibility(View.GONE);
                }
                if (llOption.getVisibility() == View.VISIBLE) {
                    llOption.setVisibility(View.GONE);
                }
                if (rlList.getVisibility() == View.VISIBLE) {
                    rlList.setVisibility(View.GONE);
                }

                if (llBorderCf.getVisibility() != View.VISIBLE) {
                    llBorderCf.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_close:
                if (rlConfig.getVisibility() == View.VISIBLE) {
                    rlConfig.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            // Playback stops before rendering. With an image background, rlContent is drawn to a
            // bitmap and saved under the app name with spaces removed plus "/background", and that
            // file's path goes to maker. With a color background, maker already has the RGB string
            // from the color click.
            case R.id.tv_create:
                stopVideos();
                pauseMusic();
                if (!maker.isColor()) {

                    // rlGrid is gone only while rlContent is drawn, so the saved image holds what
                    // rlContent draws without the grid, then the grid is shown again.
                    rlGrid.setVisibility(View.GONE);
                    File b = IOther.getIOther(context).saveBitmap(loadBitmapFromView(rlContent),
                            getString(R.string.app_name).replace(" ", "") + "/background");
                    rlGrid.setVisibility(View.VISIBLE);
                    maker.setImageBG(b.getAbsolutePath());
                }
                maker.makeVideo(paths, videoViews, timeMax);
                Log.i("jj", "onClick: " + timeMax);
                break;
            case R.id.ll_color:
                if (rlConfig.getVisibility() != View.VISIBLE) {
                    rlConfig.setVisibility(View.VISIBLE);
                }
                if (llOption.getVisibility() == View.VISIBLE) {
                    llOption.setVisibility(View.GONE);
                }
                if (rlList.getVisibility() != View.VISIBLE) {
                    rlList.setVisibility(View.VISIBLE);
                }
                if (rvColor.getVisibility() != View.VISIBLE) {
                    rvColor.setVisibility(View.VISIBLE);
                }
                if (rvList.getVisibility() == View.VISIBLE) {
                    rvList.setVisibility(View.GONE);
                }
                if (rvImage.getVisibility() == View.VISIBLE) {
                    rvImage.setVisibility(View.GONE);
                }
                if (llBorderCf.getVisibility() == View.VISIBLE) {
                    llBorderCf.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of its current size after laying it out at its
     * layout-param size. Bitmap.createBitmap throws on a zero width or height, so v must already
     * be laid out. The last two visibility changes leave v visible and request a fresh layout
     * after the manual layout call.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        v.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        return returnedBitmap;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // porImage is the target border as a fraction of screen width, from 0 to 0.1. Progress 50
        // of 100 gives 0.05.
        float porImage = (float) i / seekBar.getMax();
        porImage /= 10;

        switch (seekBar.getId()) {
            case R.id.sb_outer:
                if (videoViews != null) {
                    int wWidth = IConstant.WIDTH_SCREEN;
                    for (int j = 0; j < videoViews.size(); j++) {
                        UnitBeta unit = shape.getUnits().get(j);
                        CVideoView cVideoView = videoViews.get(j);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cVideoView.getLayoutParams();
                        int leftMargin = layoutParams.leftMargin;
                        int topMargin = layoutParams.topMargin;
                        int width = layoutParams.width;
                        int height = layoutParams.height;

                        // On a left edge the margin moves to (x + size − porImage)·W, and the
                        // width grows by the new total growth minus widthCurrent[j]. For a unit
                        // that is both left and right, widthCurrent is updated only in the right
                        // branch, so both sides add the same delta. With W 1000, x 0.1, size 0.02
                        // and width 400, porImage 0.08 puts the margin near 40 and adds about 60
                        // per side, so the width is about 520. Moving to 0.09 then adds only about
                        // 10 more per side.
                        if (unit.isLeft()) {
                            leftMargin = (int) ((unit.getX() + unit.getSize() - porImage) * wWidth);
                            int leftMarginPlus = (int) ((porImage - unit.getSize()) * wWidth) - widthCurrent[j];
                            if (!unit.isRight()) {
                                widthCurrent[j] = (int) ((porImage - unit.getSize()) * wWidth);
                            }
                            width += leftMarginPlus;
                        }
                        // The top edge mirrors the left edge on the vertical axis, using y,
                        // topMargin and heightCurrent.
                        if (unit.isTop()) {
                            topMargin = (int) ((unit.getY() + unit.getSize() - porImage) * wWidth);
                            int topMarginPlus = (int) ((porImage - unit.getSize()) * wWidth) - heightCurrent[j];
                            if (!unit.isBottom()) {
                                heightCurrent[j] = (int) ((porImage - unit.getSize()) * wWidth);
                            }
                            height += topMarginPlus;
                        }

                        // The right edge grows the width by the same delta and records the total
                        // growth, so the next slider move is measured from it.
                        if (unit.isRight()) {
                            int widthPlus = (int) ((porImage - unit.getSize()) * wWidth) - widthCurrent[j];
                            widthCurrent[j] = (int) ((porImage - unit.getSize()) * wWidth);
                            width += widthPlus;
                        }
                        if (unit.isBottom()) {
                            int heightPlus = (int) ((porImage - unit.getSize()) * wWidth) - heightCurrent[j];
                            heightCurrent[j] = (int) ((porImage - unit.getSize()) * wWidth);
                            height += heightPlus;
                        }
                        // An axis with neither edge flag keeps its size unchanged.
                        if (!unit.isLeft() && !unit.isRight()) {
                            width = layoutParams.width;
                        }
                        if (!unit.isTop() && !unit.isBottom()) {
                            height = layoutParams.height;
                        }
                        layoutParams.leftMargin = leftMargin;
                        layoutParams.topMargin = topMargin;
                        layoutParams.width = width;
                        layoutParams.height = height;
                        // The custom view gets the new size before the params are reapplied.
                        cVideoView.updateView(width, height);
                        cVideoView.setDimensions(width, height);
                        cVideoView.setLayoutParams(layoutParams);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                // Sets the static flag for picked music, then replaces the player with the chosen
                // track.
                gigantic_MyApplication.isFromSdCardAudio = true;
                reinitMusic();
                Log.i("jj", "onActivityResult: " + application.getMusicData().track_displayName);
                break;
        }
    }

    /**
     * Replaces any existing player with one for the track URI in the application's music data, set
     * to loop and started at once. Nothing happens while no music data is stored.
     */
    private void reinitMusic() {
        if (application.getMusicData() != null) {
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = MediaPlayer.create(this, Uri.parse(application.getMusicData().track_data));
            mPlayer.setLooping(true);
            playMusic();
            try {
                mPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

        }

    }

    private void playMusic() {
        // Guarded so repeated calls from onResume or reinitMusic do not restart a playing track.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    private void pauseMusic() {
        // Pauses only a playing track, so onPause and tv_create can both call this.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }

    }

    private InterstitialAd interstitialAdOld;

    /**
     * Creates an interstitial with the id from the mainfbint string resource, registers this
     * activity as its listener and starts loading. Called at the start of onCreate, so it loads
     * while the editor sets up.
     */
    private void showFbFullAd() {
        interstitialAdOld = new InterstitialAd(this, getString(R.string.mainfbint));
        interstitialAdOld.setAdListener(this);

        interstitialAdOld.loadAd();

    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown as soon as it finishes loading, on top of the editor. The other ad
        // callbacks are empty.
        if(interstitialAdOld!=null && interstitialAdOld.isAdLoaded()){
            interstitialAdOld.show();
        }


    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
