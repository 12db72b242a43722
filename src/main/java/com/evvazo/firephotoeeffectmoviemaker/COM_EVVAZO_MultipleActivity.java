/*
 * Drives the slideshow editor. Each resume renders transition frames for the chosen effect set
 * from the image paths in f_path into the .tempCapture folder, and a Handler loop then plays those
 * frames under a theme animation with looping music. The effect set and the per-image duration
 * (fpsnew) stop the preview and start a fresh render, while theme and frame picks only change what
 * is drawn over it. Export is a chain of callbacks: AsyncAddFrame stamps the chosen frame onto
 * every rendered image, COM_EVVAZO_AsyncImgtoVideo encodes them, and two FFmpeg passes add the
 * theme overlay and then the song before PreviewActivity opens. The static EXPORTING flag in
 * COM_EVVAZO_Utl keeps pause, resume and back handling away from that chain while it runs.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_AsyncImgtoVideo;
import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Constant;
import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Square_Animane;
import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Square_FinalMaskBitmap3D;
import com.evvazo.firephotoeeffectmoviemaker.romanmp3cutter.COM_EVVAZO_SongSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * The screen where effect, frame, theme, duration and music are chosen for the images handed over
 * in the "finalImagesPath" extra, and where the video is exported.
 */
public class COM_EVVAZO_MultipleActivity extends Activity {

    private ArrayList<COM_EVVAZO_Square_FinalMaskBitmap3D.EFFECT> alleffect = new ArrayList<>();

    /**
     * handler drives the export progress ticker mStatusChecker, and img_handler drives the preview
     * frame loop held in runnable.
     */
    Handler img_handler, handler;
    File myDir;
    MediaPlayer mediaPlayer;
    /**
     * Index into allThemes of the effect set last chosen, read by startCapture. It stays 0, the
     * Default set, until a choice is made.
     */
    int pos;
    COM_EVVAZO_AnimationAdapter animationAdapter;
    COM_EVVAZO_FramesAdapter framesAdapter;
    String Song_path;

    Runnable runnable;
    ImageView imageView, fr_img;
    ImageView themeBtn, frameBtn, animBtn, rearrange, play, delay, tune, done;
    ImageView gif_img, theme1, theme2, theme3, backy;
    RecyclerView recycle_anim, recycle_frame;
    LinearLayout bar_progress, themeLay;

    RecyclerView.LayoutManager framesLayout, animationLayout;
    /**
     * The render task currently running or last started. startCapture and setFps cancel it through
     * this reference before a new one begins.
     */
    AsyncFrameDivision framedivision;
    /**
     * iscapturing is true from startCapture until the render's onFinished. ispreviewon starts true
     * so the first play tap stops rather than starts, and it guards stoppreview from touching a
     * player that was already released.
     */
    Boolean iscapturing = false, ispreviewon = true;
    COM_EVVAZO_Square_Animane[] allThemes;

    /**
     * Static so the static AsyncFrameDivision task can write frames into tempFile. setforPreview
     * and the preview loop read the same folder.
     */
    public static File tempFile, img_path_file;
    /**
     * Static for the same reason: AsyncFrameDivision reads its source images from this list, and
     * export uses its size to work out the video length.
     */
    public static ArrayList<String> f_path = new ArrayList<String>();

    ProgressDialog pd_dialog;
    String[] overlays;
    String[] thumbs;

    /**
     * animShown, frameShown and themeShown are toggles for the effect, frame and theme panels.
     * Opening one panel closes the others, and pressing the same button again hides its panel.
     * Because they are static, their state carries over to a new instance.
     */
    static int animShown = 0, frameShown = 0, themeShown = 0;
    /**
     * Index of the frame shown in the preview. It maps to image<previewFrame>.jpg in tempFile.
     */
    int previewFrame = 0;
    /**
     * Export progress in percent, shared between the export callbacks, which jump it to 28, 43 and
     * 86, and mStatusChecker, which adds 1 per tick.
     */
    static int p_val = 0;
    SeekBar seek_percent;
    TextView tv_percent;

    /**
     * Turns all three theme tiles to their unpressed drawables and then gives only the tapped tile
     * its pressed drawable. This way exactly one tile looks selected.
     */
    public void ThemePress(ImageView box, int id) {

        theme1.setImageResource(R.drawable.theme3_unpress);
        theme2.setImageResource(R.drawable.theme1_unpress);
        theme3.setImageResource(R.drawable.theme2_unpress);
        box.setImageResource(id);

    }

    /**
     * Same pattern for the toolbar: the six tool buttons go to their unpressed drawables, then the
     * tapped one shows id. The play and done buttons are not part of this group.
     */
    public void ButtonPress(ImageView box, int id) {

        themeBtn.setImageResource(R.drawable.theme_unpress);
        frameBtn.setImageResource(R.drawable.frame_unpress);
        tune.setImageResource(R.drawable.cmusic_unpress);
        animBtn.setImageResource(R.drawable.efecrt_unpress);
        rearrange.setImageResource(R.drawable.arrange_unpress);
        delay.setImageResource(R.drawable.duaration_unpress);
        box.setImageResource(id);

    }

    /**
     * Captures the frame overlay view fr_img as a bitmap for export. It also writes a PNG copy to
     * image.png in the external storage root, replacing any older one.
     */
    public Bitmap BitmapOperation() {
        Bitmap one = COM_EVVAZO_Utl.getBitmapFromView(COM_EVVAZO_MultipleActivity.this, fr_img);

        File f = new File(Environment.getExternalStorageDirectory()
                .toString() + "/image.png");

        if (f.exists())
            f.delete();

        try {

            // A failed write is only logged; the captured bitmap is returned either way, so the
            // export goes on. For PNG the quality figure 70 is ignored, since PNG is lossless.
            FileOutputStream out = new FileOutputStream(f);
            one.compress(Bitmap.CompressFormat.PNG, 70, out);

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return one;
    }

    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);
        setContentView(R.layout.com_evvazo_activity_multiple);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        backy = findViewById(R.id.backy);
        done = findViewById(R.id.done);
        delay = findViewById(R.id.delay);
        rearrange = findViewById(R.id.rearrange);
        tune = findViewById(R.id.tune);
        frameBtn = findViewById(R.id.frames);
        animBtn = findViewById(R.id.animane);
        themeBtn = findViewById(R.id.themeBtn);
        gif_img = findViewById(R.id.gif_img);
        imageView = findViewById(R.id.main_img);
        fr_img = findViewById(R.id.fr_img);
        play = findViewById(R.id.play);
        theme1 = findViewById(R.id.theme1);
        theme2 = findViewById(R.id.theme2);
        theme3 = findViewById(R.id.theme3);
        recycle_anim = findViewById(R.id.recycle_anim);
        recycle_frame = findViewById(R.id.recycle_frame);
        bar_progress = findViewById(R.id.bar_progress);
        seek_percent = findViewById(R.id.seek_percent);
        tv_percent = findViewById(R.id.tv_percent);
        themeLay = findViewById(R.id.themeLay);

        COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, delay, 170, 140);
        COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, rearrange, 170, 140);
        COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, tune, 170, 140);
        COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, frameBtn, 170, 140);
        COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, animBtn, 170, 140);
        COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, themeBtn, 178, 140);

        COM_EVVAZO_Utl.SetUILinearVivo(COM_EVVAZO_MultipleActivity.this, theme1, 190);
        COM_EVVAZO_Utl.SetUILinearVivo(COM_EVVAZO_MultipleActivity.this, theme2, 190);
        COM_EVVAZO_Utl.SetUILinearVivo(COM_EVVAZO_MultipleActivity.this, theme3, 190);

        backy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        // The seek bar only shows export progress, so it is disabled against dragging. Only
        // mStatusChecker and the final export step move it.
        seek_percent.setEnabled(false);
        // setOnClickListener makes the view clickable even with a null listener. The progress
        // overlay therefore takes taps instead of passing them to the buttons under it.
        bar_progress.setOnClickListener(null);
        // The static list may still hold paths from an earlier instance. It is emptied and then
        // replaced by the list from the intent.
        f_path.clear();
        f_path = getIntent().getStringArrayListExtra("finalImagesPath");
        // Rendered transition frames go in the hidden .tempCapture folder under the app folder.
        // img_path_file is handed to AsyncFrameDivision, which reads its sources from f_path
        // instead.
        tempFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + ".tempCapture");
        img_path_file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + ".tempImg");

        if (tempFile.exists()) {
            tempFile.delete();
        }

        // mkdirs makes sure the frame folder exists before the first render writes image0.jpg into
        // it.
        tempFile.mkdirs();

        // These statics outlive the activity, so they are reset here. Otherwise a leftover
        // EXPORTING of 1 would block preview and back handling, p_val would carry over, and the
        // theme would not match the theme1 animation loaded below.
        COM_EVVAZO_Utl.EXPORTING = 0;
        p_val = 0;
        COM_EVVAZO_Utl.THEME = "theme1";

        try {

            // Asset file names under frames and thumbs. They feed the two pickers, and SET_FRAME
            // uses overlays to load a frame by position.
            overlays = getAssets().list("frames");
            thumbs = getAssets().list("thumbs");

        } catch (IOException e) {
            e.printStackTrace();
        }

        alleffect = COM_EVVAZO_Square_Animane.Shine.getTheme();

        // Positions 0 to 18 here are the positions onAnimationClick receives. Position 0 also
        // makes AsyncFrameDivision pair each image with itself instead of with the next one.
        allThemes = new COM_EVVAZO_Square_Animane[19];
        allThemes[0] = COM_EVVAZO_Square_Animane.Default;
        allThemes[1] = COM_EVVAZO_Square_Animane.Jalousie_BT;
        allThemes[2] = COM_EVVAZO_Square_Animane.Jalousie_LR;
        allThemes[3] = COM_EVVAZO_Square_Animane.Roll2D_BT;
        allThemes[4] = COM_EVVAZO_Square_Animane.Roll2D_LR;
        allThemes[5] = COM_EVVAZO_Square_Animane.Roll2D_Rl;
        allThemes[6] = COM_EVVAZO_Square_Animane.Roll2D_TB;
        allThemes[7] = COM_EVVAZO_Square_Animane.RollInTurn_BT;
        allThemes[8] = COM_EVVAZO_Square_Animane.RollInTurn_LR;
        allThemes[9] = COM_EVVAZO_Square_Animane.RollInTurn_RL;
        allThemes[10] = COM_EVVAZO_Square_Animane.RollInTurn_TB;
        allThemes[11] = COM_EVVAZO_Square_Animane.SepartConbine_BT;
        allThemes[12] = COM_EVVAZO_Square_Animane.SepartConbine_LR;
        allThemes[13] = COM_EVVAZO_Square_Animane.SepartConbine_RL;
        allThemes[14] = COM_EVVAZO_Square_Animane.SepartConbine_TB;
        allThemes[15] = COM_EVVAZO_Square_Animane.Whole3D_BT;
        allThemes[16] = COM_EVVAZO_Square_Animane.Whole3D_LR;
        allThemes[17] = COM_EVVAZO_Square_Animane.Whole3D_RL;
        allThemes[18] = COM_EVVAZO_Square_Animane.Whole3D_TB;

        // Both pickers scroll horizontally. The effect list shows thumbs, and the frame list shows
        // the frame assets.
        animationAdapter = new COM_EVVAZO_AnimationAdapter(COM_EVVAZO_MultipleActivity.this, thumbs);
        recycle_anim.setAdapter(animationAdapter);
        animationLayout = new LinearLayoutManager(COM_EVVAZO_MultipleActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recycle_anim.setLayoutManager(animationLayout);

        framesAdapter = new COM_EVVAZO_FramesAdapter(COM_EVVAZO_MultipleActivity.this, overlays);
        recycle_frame.setAdapter(framesAdapter);
        framesLayout = new LinearLayoutManager(COM_EVVAZO_MultipleActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recycle_frame.setLayoutManager(framesLayout);

        handler = new Handler();
        // Shown by startCapture while the first image pair renders. It cannot be cancelled, so the
        // user waits until onFirstPairDone dismisses it.
        pd_dialog = new ProgressDialog(COM_EVVAZO_MultipleActivity.this);
        pd_dialog.setMessage("Please Wait");
        pd_dialog.setCancelable(false);

        // gif_img holds the animated theme layer that plays over the preview. The theme1 animation
        // is loaded to match the THEME value set above.
        Glide.with(COM_EVVAZO_MultipleActivity.this).load(R.raw.g01)
                .into(gif_img);

        theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ThemePress(theme1, R.drawable.theme3_press);

                // THEME names the overlay subfolder used in the first FFmpeg export pass, so the
                // animation shown and the overlay exported stay in step.
                COM_EVVAZO_Utl.THEME = "theme1";
                Glide.with(COM_EVVAZO_MultipleActivity.this).load(R.raw.g01)
                        .into(gif_img);

            }
        });

        theme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ThemePress(theme2, R.drawable.theme1_press);

                COM_EVVAZO_Utl.THEME = "theme2";
                Glide.with(COM_EVVAZO_MultipleActivity.this).load(R.raw.g02).into(gif_img);

            }
        });

        theme3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ThemePress(theme3, R.drawable.theme2_press);

                COM_EVVAZO_Utl.THEME = "theme3";
                Glide.with(COM_EVVAZO_MultipleActivity.this).load(R.raw.g03)
                        .into(gif_img);

            }
        });

        // The frame, effect and theme buttons share one toggle scheme through the static *Shown
        // flags. Opening a panel hides the other two and clears their flags, so the next tap on
        // any of them opens it at once.
        frameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonPress(frameBtn, R.drawable.frame_press);

                if (frameShown == 0) {
                    recycle_frame.setVisibility(View.VISIBLE);
                    recycle_anim.setVisibility(View.INVISIBLE);
                    themeLay.setVisibility(View.INVISIBLE);

                    animShown = 0;
                    frameShown = 1;
                    themeShown = 0;

                } else {

                    recycle_frame.setVisibility(View.INVISIBLE);
                    frameShown = 0;

                }

            }
        });

        animBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonPress(animBtn, R.drawable.efecrt_press);

                if (animShown == 0) {

                    recycle_anim.setVisibility(View.VISIBLE);
                    recycle_frame.setVisibility(View.INVISIBLE);
                    themeLay.setVisibility(View.INVISIBLE);

                    animShown = 1;
                    frameShown = 0;
                    themeShown = 0;

                } else {

                    recycle_anim.setVisibility(View.INVISIBLE);
                    animShown = 0;

                }
            }
        });

        themeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ButtonPress(themeBtn, R.drawable.theme_press);

                if (themeShown == 0) {
                    themeLay.setVisibility(View.VISIBLE);
                    recycle_frame.setVisibility(View.INVISIBLE);
                    recycle_anim.setVisibility(View.INVISIBLE);

                    animShown = 0;
                    frameShown = 0;
                    themeShown = 1;

                } else {

                    themeLay.setVisibility(View.INVISIBLE);
                    themeShown = 0;

                }

            }
        });

        // Opens a dialog with four duration choices. Each sets COM_EVVAZO_Constant.fpsnew, the
        // per-image time factor, to 1, 2, 4 or 6 and then re-renders through setFps.
        delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ButtonPress(delay, R.drawable.duaration_press);

                final Dialog dialogz = new Dialog(COM_EVVAZO_MultipleActivity.this);
                dialogz.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogz.setCancelable(true);
                dialogz.setContentView(R.layout.com_evvazo_dialog_delay);

                ImageView f1, f2, f3, f4;

                LinearLayout pops = dialogz.findViewById(R.id.pops);

                f1 = dialogz.findViewById(R.id.f15);
                f2 = dialogz.findViewById(R.id.f30);
                f3 = dialogz.findViewById(R.id.f45);
                f4 = dialogz.findViewById(R.id.f60);

                COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, f1, 350, 140);
                COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, f2, 350, 140);
                COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, f3, 350, 140);
                COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_MultipleActivity.this, f4, 350, 140);

                // The dialog's root layout gets its own sizing figure of 900, apart from the 350
                // by 140 used for the four choice images.
                COM_EVVAZO_Utl.SetUILinearVivo(COM_EVVAZO_MultipleActivity.this, pops, 900);

                f1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogz.dismiss();
                        // fpsnew sets the preview tick, 1000 * fpsnew / 66 ms, and the export
                        // length, fpsnew seconds per image. With 1 that gives 15 ms per frame;
                        // with 5 images the video is 5 seconds long.
                        COM_EVVAZO_Constant.fpsnew = 1;
                        setFps();

                    }
                });

                f2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogz.dismiss();
                        COM_EVVAZO_Constant.fpsnew = 2;
                        setFps();

                    }
                });

                f3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogz.dismiss();
                        COM_EVVAZO_Constant.fpsnew = 4;
                        setFps();

                    }
                });

                f4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialogz.dismiss();
                        COM_EVVAZO_Constant.fpsnew = 6;
                        setFps();

                    }
                });

                dialogz.show();

            }
        });

        // The preview is stopped before the song screen opens. When this screen resumes, onResume
        // re-renders and playMusic loads aud.mp3 again.
        tune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ButtonPress(tune, R.drawable.cmusic_press);

                stoppreview();
                startActivity(new Intent(COM_EVVAZO_MultipleActivity.this, COM_EVVAZO_SongSelectActivity.class));

            }
        });

        // Rearranging reuses the back path, which finishes this screen and opens
        // COM_EVVAZO_RearrangeActivity. During an export it does nothing.
        rearrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonPress(rearrange, R.drawable.arrange_press);

                onBackPressed();

            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EXPORTING 1 makes onPause, onResume and onBackPressed skip preview and capture
                // handling until the export sets it back to 0.
                COM_EVVAZO_Utl.EXPORTING = 1;
                stoppreview();

                Log.e("XXX", "onStart:1 ");
                bar_progress.setVisibility(View.VISIBLE);
                // The first run sets p_val to 1 and schedules the following ticks. The ticker
                // keeps going until an export step removes it from handler.
                mStatusChecker.run();

                // Runs the heavy export work 200 ms later, so the progress bar can appear first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        myDir = new File(Environment.getExternalStorageDirectory()
                                + "/" + getResources().getString(R.string.app_name));
                        myDir.mkdirs();
                        // An empty xman.mp4 is created in the app folder. Its absolute path
                        // becomes the output path for COM_EVVAZO_AsyncImgtoVideo.
                        File file = new File(myDir, "xman" + ".mp4");

                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final String absolutePath = file.getAbsolutePath();

                        // Frames are read from tempFile and written back to it under the same
                        // names, so every rendered preview frame is overwritten with the frame
                        // overlay stamped in. BitmapOperation runs here on the main thread,
                        // capturing fr_img as it currently shows.
                        new AsyncAddFrame(COM_EVVAZO_MultipleActivity.this, BitmapOperation(), tempFile, tempFile, new AsyncAddFrame.Response() {
                            @Override
                            public void onFinished() {

                                // The progress jumps to 28 once framing is done. mStatusChecker
                                // then goes on from there.
                                p_val = 28;

                                // fps_save is the preview tick in ms, written by the preview loop,
                                // so this gives frames per second. For fpsnew 2 the tick is 30 ms,
                                // and 1000 / 30 gives 33 frames per second.
                                String fpsdelay = "" + 1000 / COM_EVVAZO_Constant.fps_save;
                                Log.e("XXX", "FPS-" + fpsdelay);
                                new COM_EVVAZO_AsyncImgtoVideo(COM_EVVAZO_MultipleActivity.this, absolutePath,
                                        fpsdelay, new COM_EVVAZO_AsyncImgtoVideo.VideoResponse() {
                                    @Override
                                    public void onFinished(String path) {

                                        // A null path means the frames were not encoded: the
                                        // export stops and the screen works as before it.
                                        if (path == null) {
                                            bar_progress.setVisibility(View.GONE);
                                            handler.removeCallbacks(mStatusChecker);
                                            COM_EVVAZO_Utl.EXPORTING = 0;
                                            return;
                                        }

                                        // 43 marks the encoded video. The next step writes the
                                        // themed copy to demo.mp4 under Android, which is also the
                                        // input of the later audio pass.
                                        p_val = 43;

                                        String audiosource = Environment.getExternalStorageDirectory() + "/Android/demo" + ".mp4";

                                        // d%d.png is an FFmpeg image-sequence pattern over the
                                        // chosen theme's numbered overlay pictures. -loop 1 below
                                        // repeats that sequence for the whole video.
                                        String overlaysource = Environment.getExternalStorageDirectory() + "/"
                                                + getResources().getString(R.string.app_name) + "/" + ".tempfold/fck" + "/" + COM_EVVAZO_Utl.THEME + "/d%d.png";

                                        // The length in seconds is fpsnew times the image count.
                                        // For example, 5 images at fpsnew 4 give "-t 20", so the
                                        // looped overlay stops where the slideshow should end.
                                        String time = "" + COM_EVVAZO_Constant.fpsnew * f_path.size();

                                        // scale2ref resizes input 1, the overlay, to the size of
                                        // input 0, the encoded video, and then lays it over the
                                        // video. "0:a?" maps any audio of input 0 without failing
                                        // when there is none. The output runs at 15 frames per
                                        // second with two audio channels.
                                        FFmpeg.getInstance(COM_EVVAZO_MultipleActivity.this).execute(new String[]{
                                                "-y",
                                                "-i", path,
                                                "-loop", "1",
                                                "-i", overlaysource,
                                                "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]",
                                                "-map", "[v]",
                                                "-map", "0:a?", "-r", "15.0",
                                                "-t", time,
                                                "-preset", "ultrafast",
                                                "-ac", "2",
                                                audiosource
                                        }, new ExecuteBinaryResponseHandler() {
                                            // onFinish follows onFailure too, and then does nothing.
                                            boolean failed;

                                            @Override
                                            public void onFailure(String s) {

                                                // On failure the export stops and the screen works
                                                // as before it.
                                                failed = true;
                                                bar_progress.setVisibility(View.GONE);
                                                handler.removeCallbacks(mStatusChecker);
                                                COM_EVVAZO_Utl.EXPORTING = 0;
                                                Log.e("XXX", "onFailure: 2" + "Trim Fail : " + s);

                                            }

                                            @Override
                                            public void onSuccess(String s) {


                                            }

                                            @Override
                                            public void onStart() {

                                                Log.e("XXX", "onStart:2 ");
                                            }

                                            @Override
                                            public void onFinish() {

                                                if (failed) {
                                                    return;
                                                }
                                                // 86 marks the themed video. The last pass adds the
                                                // music.
                                                p_val = 86;

                                                String songpath = Environment.getExternalStorageDirectory() + "/"
                                                        + getResources().getString(R.string.app_name);

                                                // Finished videos go to the Video subfolder of the
                                                // app folder. mkdir makes only this last level,
                                                // since the app folder was created above.
                                                File videoPath = new File(songpath + "/" + "Video").getAbsoluteFile();

                                                if (!videoPath.exists()) {
                                                    videoPath.mkdir();
                                                }

                                                // A millisecond timestamp in the name keeps each
                                                // export from overwriting the one before.
                                                final String tmpPath = videoPath + File.separator + "VID_"
                                                        + System.currentTimeMillis() + ".mp4";

                                                // amovie reads the song at Aud_PATH and loop=0
                                                // repeats it endlessly. asetpts=N/SR/TB rebuilds its
                                                // timestamps from the sample count, so each repeat
                                                // follows on in time. The video is copied unchanged,
                                                // the audio is encoded as AAC, and -shortest cuts
                                                // the endless audio at the end of the video.
                                                FFmpeg.getInstance(COM_EVVAZO_MultipleActivity.this).execute(new String[]{"-y",
                                                        "-i", audiosource,
                                                        "-filter_complex", "amovie=" + COM_EVVAZO_Utl.Aud_PATH + ":loop=0,asetpts=N/SR/TB[a]",
                                                        "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-shortest", "-preset","ultrafast", tmpPath
                                                }, new ExecuteBinaryResponseHandler() {
                                                    boolean failed;

                                                    @Override
                                                    public void onStart() {

                                                        Log.e("XXX", "onStart:3 ");

                                                    }

                                                    @Override
                                                    public void onProgress(String message) {
                                                    }

                                                    @Override
                                                    public void onSuccess(String message) {


                                                    }

                                                    @Override
                                                    public void onFailure(String message) {

                                                        failed = true;
                                                        bar_progress.setVisibility(View.GONE);
                                                        handler.removeCallbacks(mStatusChecker);
                                                        COM_EVVAZO_Utl.EXPORTING = 0;
                                                        Log.e("XXX", "onFailure: 3" + "Trim Fail : " + message);

                                                    }

                                                    @Override
                                                    public void onFinish() {

                                                        if (failed) {
                                                            return;
                                                        }
                                                        // The ticker stops before progress is forced to 100,
                                                        // so a late tick cannot pull it back to 99.
                                                        handler.removeCallbacks(mStatusChecker);
                                                        tv_percent.setText("100 %");
                                                        seek_percent.setProgress(100);
                                                        Log.e("XXX", "onFinish: 3");
                                                        // Setting EXPORTING back to 0 re-enables preview, capture
                                                        // and back handling. PREVIEW_PATH holds the finished
                                                        // file.
                                                        COM_EVVAZO_Utl.FROM_EXPORT = 1;
                                                        COM_EVVAZO_Utl.EXPORTING = 0;
                                                        COM_EVVAZO_Utl.PREVIEW_PATH = tmpPath;

                                                        // path is the intermediate video from
                                                        // COM_EVVAZO_AsyncImgtoVideo. Only the timestamped
                                                        // file in Video is kept, as PREVIEW_PATH.
                                                        File fdelete = new File(path);

                                                        if (fdelete.exists()) {

                                                            fdelete.delete();

                                                        }

                                                        File ll = new File(Environment.getExternalStorageDirectory() + "/Android" + "/ll" + ".jpg");
                                                        if (ll.exists()) {

                                                            ll.delete();

                                                        }

                                                        // After a 500 ms pause the 100 % state stays visible
                                                        // briefly, then the bar is hidden and the preview
                                                        // screen opens.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                bar_progress.setVisibility(View.GONE);
                                                                startActivity(new Intent(COM_EVVAZO_MultipleActivity.this, COM_EVVAZO_PreviewActivity.class));

                                                            }
                                                        }, 500);

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onProgress(String s) {

                                            }

                                        });

                                    }

                                    @Override
                                    public void onHalfDone() {

                                        Log.e("XXX", "video half created");
                                    }
                                }).execute();
                            }

                            @Override
                            public void onHalfDone() {

                            }
                        }).execute();
                    }
                }, 200);
            }
        });

        // The icon follows ispreviewon: pause while frames play, play once stopped. startPreview,
        // through playMusic, and stoppreview also set it themselves.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ispreviewon) {
                    startPreview();
                    play.setImageResource(R.drawable.pause);
                } else {
                    stoppreview();
                    play.setImageResource(R.drawable.play);
                }

            }
        });

    }

    /**
     * Stamps one bitmap, frame, onto every file in infile and saves each result as a JPEG with the
     * same name under outfile. When both are the same folder, the files are replaced in place.
     * Callbacks go to the Response given at construction.
     */
    public static class AsyncAddFrame extends AsyncTask<Void, Void, Void> {

        Response response;
        Context context;
        File infile;
        File outfile;
        Bitmap frame;
        /**
         * Counts processed files for the log only. It does not affect names or order.
         */
        int fileNo = 0;

        public interface Response {
            void onFinished();

            void onHalfDone();
        }

        public AsyncAddFrame(Context context, Bitmap frame, File infile, File ot, Response res) {
            this.context = context;
            this.infile = infile;
            this.outfile = ot;
            this.response = res;
            this.frame = frame;
        }

        @Override
        public void onPreExecute() {   //Triggered Before Async Image Process
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) { //Process to Be Performed in background

            // Files are handled in the order listFiles returns them; the names keep each frame in
            // its place. A file that fails to save keeps its old content, and the loop goes on.
            File[] lf = infile.listFiles();
            for (File f : lf) {

                String inpath = f.getAbsolutePath();
                String outpath = outfile + "/" + f.getName();
                File myFile = new File(outpath);
                Log.e("XXX", "" + fileNo);
                // The source is decoded and copied. COM_EVVAZO_Utl.overlay then draws the frame
                // bitmap over it.
                Bitmap orginal = Bitmap.createBitmap(BitmapFactory.decodeFile(inpath));
                Bitmap framed = COM_EVVAZO_Utl.overlay(context, orginal, frame);
                try {
                    if (myFile.exists()) {
                        myFile.delete();
                    }

                    FileOutputStream out = new FileOutputStream(myFile);
                    // Quality 100 keeps the JPEG loss of this second encoding of each frame as
                    // small as the format allows.
                    framed.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    out.close();
                } catch (Exception e) {

                    Log.e("XXX", e.toString());
                }

                fileNo++;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so onFinished may touch views and start the
            // next export step directly.
            response.onFinished();
        }
    }

    /**
     * Renders transition frames for the chosen effect set into tempFile as image0.jpg, image1.jpg
     * and so on, COM_EVVAZO_Square_FinalMaskBitmap3D.ANIMATED_FRAME frames per image pair. The
     * source images come from f_path.
     */
    public static class AsyncFrameDivision extends AsyncTask<Void, Void, Void> {


        /**
         * Running output file number across all pairs. Pair 0 writes image0 to
         * image(ANIMATED_FRAME - 1), and pair 1 follows on, so the preview can play the files in
         * name order.
         */
        int frameNumber = 0;
        Context context;
        /**
         * Stores the folder passed in; doInBackground reads from f_path and writes to the static
         * tempFile instead.
         */
        File file;

        /**
         * Effect-set position from onAnimationClick. 0 turns on the self-pairing mode in
         * doInBackground.
         */
        int posi;
        Response response;

        ArrayList<COM_EVVAZO_Square_FinalMaskBitmap3D.EFFECT> alEffect;

        public interface Response {
            void onFinished();

            void onFirstPairDone();
        }

        /**
         * alEffect must hold at least one effect, because doInBackground picks one per pair with a
         * modulo of its size.
         */
        public AsyncFrameDivision(Context context, File infile, ArrayList<COM_EVVAZO_Square_FinalMaskBitmap3D.EFFECT> alEffect, int position, Response callback) {
            this.context = context;
            this.file = infile;

            this.response = callback;
            this.alEffect = alEffect;
            posi = position;
        }

        @Override
        protected void onPreExecute() {   //Triggered Before Async Image Process
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) { //Process to Be Performed in background


            Bitmap last, first;

            int total = 0;

            // With posi not 0, the loop runs size - 1 times over neighbours: 3 images give pairs
            // (0,1) and (1,2). With posi 0, total is size + 1, so the loop runs size times and
            // each image is paired with itself, giving 3 transitions for 3 images. One image and
            // posi not 0 give no frames.
            if (posi != 0) {
                total = f_path.size();
            } else {
                total = f_path.size() + 1;
            }

            Log.e("XXX", "total-" + total);

            for (int i = 0; i < total - 1; i++) {

                Log.e("XXX", "" + f_path.get(i));
                first = Bitmap.createBitmap(BitmapFactory.decodeFile(f_path.get(i)));

                // In mode 0 the second decode of the same path becomes the end image of the
                // transition.
                if (posi == 0) {
                    last = Bitmap.createBitmap(BitmapFactory.decodeFile(f_path.get(i)));
                } else {
                    last = Bitmap.createBitmap(BitmapFactory.decodeFile(f_path.get(i + 1)));
                }

                // fittedLast is built from last and its center-cropped copy, so last and scLast may
                // only be recycled after this call returns.
                Bitmap scLast = COM_EVVAZO_Utl.scaleCenterCrop(last, COM_EVVAZO_Constant.imageWidth, COM_EVVAZO_Constant.imageHeight);
                Bitmap fittedLast = COM_EVVAZO_Utl.ConvetrSameSizeNew(context, last, scLast, COM_EVVAZO_Constant.imageWidth, COM_EVVAZO_Constant.imageHeight);


                scLast.recycle();
                last.recycle();
                System.gc();

                // Effects are used in turn. With 4 effects, pairs 0, 4, 8 use the first effect,
                // pair 1 uses the second, and so on.
                COM_EVVAZO_Square_FinalMaskBitmap3D.EFFECT itemEffect = alEffect.get(i % alEffect.size());
                itemEffect.initBitmaps(first, fittedLast);


                int j = 0;
                // a frame that fails to save is skipped, and its file number stays unused
                while (j < COM_EVVAZO_Square_FinalMaskBitmap3D.ANIMATED_FRAME) {

                    Log.e("XXX", "J value : " + j);
                    // Files share the path built by setforPreview, so the preview loop finds them
                    // by frameNumber.
                    File applyFile = new File(tempFile + "/image" + frameNumber + ".jpg");
                    Log.e("XXX", applyFile.getPath());
                    Bitmap applyBitmap = itemEffect.getMask(first, fittedLast, j);

                    try {

                        if (applyFile.exists())
                            applyFile.delete();

                        // A cancelled task still runs its loops and counts frameNumber, but stops
                        // writing, so it does not overwrite what a newer render writes.
                        if (!isCancelled()) {
                            FileOutputStream out = new FileOutputStream(applyFile);
                            applyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        }
                    } catch (Exception e) {

                        Log.e("XXX", "Error : " + e.toString());
                    }
                    j++;
                    frameNumber++;

                }

                // Fires once the first pair's frames are on disk, while later pairs are still
                // rendering. A cancelled capture leaves the dialog and preview to the next one.
                if (i == 0 && !isCancelled()) {

                    response.onFirstPairDone();

                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onFinished arrives on the main thread, unlike onFirstPairDone.
            super.onPostExecute(aVoid);
            response.onFinished();
        }
    }

    /**
     * Reached through SET_ANIMATION when an effect is picked. The preview stops first, so it does
     * not read frames while they are being replaced.
     */
    public void onAnimationClick(int posi) {
        pos = posi;
        stoppreview();
        startCapture();
    }

    /**
     * Called from onResume, setFps and onAnimationClick. Each call restarts frame numbering at
     * image0 and overwrites the earlier frames.
     */
    void startCapture() {

        // cancel(true) flags the running task and interrupts its thread; the task's isCancelled
        // checks then stop its writes and its callbacks. A cancelled AsyncTask gets no
        // onPostExecute, so its onFinished never runs.
        if (iscapturing) {
            framedivision.cancel(true);
        }

        // The dialog stays up until the first pair's frames exist; onFirstPairDone dismisses it and
        // starts the preview.
        pd_dialog.show();
        iscapturing = true;
        // execute uses AsyncTask's serial executor, so a new render starts only after any
        // cancelled one has left its loop.
        framedivision = (AsyncFrameDivision) new AsyncFrameDivision(COM_EVVAZO_MultipleActivity.this,
                img_path_file, allThemes[pos].getTheme(),
                pos, new AsyncFrameDivision.Response() {
            @Override
            public void onFinished() {

                // Clears the flag only when the newest render completes; a cancelled render never
                // reaches this point.
                iscapturing = false;

            }

            @Override
            public void onFirstPairDone() {

                // onFirstPairDone is called from doInBackground, so view work is posted to the main
                // thread here.
                COM_EVVAZO_MultipleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pd_dialog.dismiss();

                        startPreview();

                    }
                });
            }
        }).execute();


    }

    /**
     * Cancels any running render, stops the preview, and starts a render with the new fpsnew. The
     * render itself does not read fpsnew; the new value shows in the preview tick and the export
     * length.
     */
    public void setFps() {

        if (iscapturing) {
            framedivision.cancel(true);
        }
        stoppreview();


        startCapture();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // During an export (EXPORTING 1) the preview is left running.
        if (COM_EVVAZO_Utl.EXPORTING == 0) {
            stoppreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (COM_EVVAZO_Utl.EXPORTING == 0) {
            startCapture();
        }
    }

    /**
     * Plays the rendered frames from image0 at one frame every 1000 * fpsnew / 66 ms, together
     * with the theme animation and music. When the last file is reached it calls stoppreview.
     */
    public void startPreview() {

        gif_img.setVisibility(View.VISIBLE);
        ispreviewon = true;
        // playMusic makes a new player each time. stoppreview releases it when ispreviewon is
        // true, which is set just above.
        playMusic();

        previewFrame = 0;
        setforPreview(previewFrame);

        img_handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                previewFrame++;

                // The folder is counted on every tick, so frames a render adds after the first
                // pair are still played if they arrive before playback reaches the end.
                if (previewFrame == tempFile.list().length) {
                    img_handler.removeCallbacks(runnable);
                    stoppreview();
                } else {

                    setforPreview(previewFrame);
                    // Integer division: fpsnew 1, 2, 4 and 6 give ticks of 15, 30, 60 and 90 ms.
                    img_handler.postDelayed(runnable, 1000 * COM_EVVAZO_Constant.fpsnew / 66);
                    // The export reads this tick to derive the encoding frame rate. It is written
                    // only here, once the preview has moved past frame 0.
                    COM_EVVAZO_Constant.fps_save = 1000 * COM_EVVAZO_Constant.fpsnew / 66;
                    Log.e("XXX", "Preview_" + COM_EVVAZO_Constant.fps_save);

                }


            }
        };
        img_handler.postDelayed(runnable, 0);

    }

    /**
     * Loads one rendered frame into the main image view. decodeFile yields no bitmap when the file
     * does not exist yet.
     */
    public void setforPreview(int previewFrame) {

        imageView.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() +
                "/" + getResources().getString(R.string.app_name) + "/.tempCapture" + "/image" + previewFrame + ".jpg"));

    }

    /**
     * Sets the icon to pause and starts aud.mp3 from the app folder in a loop. Aud_PATH is also
     * set to this path, and the export's audio pass reads it.
     */
    public void playMusic() {

        play.setImageResource(R.drawable.pause);

        COM_EVVAZO_Utl.Aud_PATH = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/aud.mp3";

        Song_path = COM_EVVAZO_Utl.Aud_PATH;

        try {

            // prepare runs synchronously here. If the file is missing or cannot be read, the error
            // is logged and the preview runs without sound.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(Song_path);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the theme animation and shows the play icon whether or not a preview was running. This
     * makes it safe to call from every path that needs a stopped state.
     */
    public void stoppreview() {

        gif_img.setVisibility(View.GONE);
        play.setImageResource(R.drawable.play);

        // The player is released whenever a preview is marked on, and stopped first if it plays.
        if (ispreviewon) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {

                    mediaPlayer.stop();

                }
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            ispreviewon = false;

        }

        // Leaves frame 0 on screen and cancels the next scheduled tick, so the loop does not run
        // on after the stop.
        setforPreview(0);
        if (img_handler != null) {
            img_handler.removeCallbacks(runnable);
        }

    }

    /**
     * Public entry point for an effect choice. pos indexes allThemes and must lie within 0 to 18.
     */
    public void SET_ANIMATION(int pos) {

        onAnimationClick(pos);

    }

    /**
     * Loads the frame asset at pos into fr_img. That view is the one BitmapOperation captures at
     * export, so what is shown is what gets stamped on every frame.
     */
    public void SET_FRAME(int pos) {

        Glide.with(COM_EVVAZO_MultipleActivity.this).load("file:///android_asset/frames/" + overlays[pos])
                .into(fr_img);

    }

    /**
     * While an export runs, back does nothing. Otherwise the preview stops, this screen finishes,
     * and COM_EVVAZO_RearrangeActivity opens with its static myPath under "xyz".
     */
    @Override
    public void onBackPressed() {

        if (COM_EVVAZO_Utl.EXPORTING == 0) {

            stoppreview();

            super.onBackPressed();
            Intent is = new Intent(COM_EVVAZO_MultipleActivity.this,
                    COM_EVVAZO_RearrangeActivity.class);
            is.putExtra("xyz", COM_EVVAZO_RearrangeActivity.myPath);
            startActivity(is);

        }


    }

    /**
     * Moves the export progress bar forward between the jumps set by the export steps. It adds 1
     * per tick and holds at 99, so only the last step shows 100.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {

                // Once p_val reaches 98, it is pinned at 99, so a slow step never shows as
                // finished.
                if (p_val >= 98) {
                    p_val = 99;
                    tv_percent.setText(p_val + " %");
                    seek_percent.setProgress(p_val);
                } else {
                    p_val = p_val + 1;
                    tv_percent.setText(p_val + " %");
                    seek_percent.setProgress(p_val);
                }

            } finally {

                // The finally block reposts even if a view update throws. The interval grows with
                // the image count and fpsnew: 5 images at fpsnew 1 give 1000 + 300 * 2 = 1600 ms,
                // and 10 images at fpsnew 6 give 1000 + 300 * 12 = 4600 ms.
                handler.postDelayed(mStatusChecker, 1000 + 300 * (f_path.size() + COM_EVVAZO_Constant.fpsnew - 4));
            }

        }
    };


}
