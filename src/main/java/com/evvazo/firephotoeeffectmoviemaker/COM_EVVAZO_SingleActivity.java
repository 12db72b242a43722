/*
 * Lets the user crop a chosen photo to a square, pick one of three animated themes and a length,
 * and then builds an MP4 with FFmpeg in two passes. onCreate starts the crop from
 * MainActivity.photoUri into Android/ll.jpg. onActivityResult shows that crop, and GetBitmapAsync
 * rescales it and hands it to saveBitmap, which writes the file that PATH points to. The theme
 * buttons set THEME, and done opens a duration dialog that sets Vid_Time and calls CreateVideo.
 * All of these values are static fields of COM_EVVAZO_Utl, shared with other screens, while a
 * looping MediaPlayer plays Aud_PATH unless SINGLE_EXPORTING is 1.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvazo.firephotoeeffectmoviemaker.romanmp3cutter.COM_EVVAZO_SongSelectActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class COM_EVVAZO_SingleActivity extends Activity {

    Uri cropUri;
    /**
     * theme1 to theme3 are the three theme buttons whose pressed and unpressed images ThemePress
     * swaps; backy is the back button.
     */
    ImageView main_img, gif_img, tune, done, theme1, theme2, theme3, backy;
    /**
     * Created in onCreate so that onPause can call isShowing even before done has ever been
     * tapped; each tap on done replaces it.
     */
    Dialog dialogz;
    /**
     * Looping player for Aud_PATH, made in onResume and released in onPause, onBackPressed and
     * CreateVideo.
     */
    MediaPlayer mPlayer;

    /**
     * The 5:5 ratio forces a square crop, capped at the screen width on both sides; on a 1080 px
     * wide screen the result is at most 1080 x 1080. start(this) reports back through
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        UCrop.of(sourceUri, destinationUri)
                .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels)
                .withAspectRatio(5f, 5f)
                .start(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_evvazo_activity_single);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        main_img = findViewById(R.id.main_img);
        gif_img = findViewById(R.id.gif_img);
        tune = findViewById(R.id.tune);
        done = findViewById(R.id.done);
        theme1 = findViewById(R.id.theme1);
        theme2 = findViewById(R.id.theme2);
        theme3 = findViewById(R.id.theme3);
        backy = findViewById(R.id.backy);

        backy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        COM_EVVAZO_Utl.SetUILinearVivo(this, theme1, 190);
        COM_EVVAZO_Utl.SetUILinearVivo(this, theme2, 190);
        COM_EVVAZO_Utl.SetUILinearVivo(this, theme3, 190);

        dialogz = new Dialog(this);
        // Reset to 0 so that onResume, which runs right after onCreate, starts the music; THEME
        // defaults to theme1 to match the g01 preview loaded below.
        COM_EVVAZO_Utl.SINGLE_EXPORTING = 0;
        COM_EVVAZO_Utl.THEME = "theme1";
        // Crop destination shared with onActivityResult, GetBitmapAsync and the cleanup in
        // CreateVideo; any earlier crop there is deleted before the crop screen writes a new one.
        File f = new File(Environment.getExternalStorageDirectory() + "/Android/ll.jpg");

        if (f.exists()) {f.delete();}

        Uri imageUri = Uri.fromFile(f);
        openCropActivity(COM_EVVAZO_MainActivity.photoUri, imageUri);

        Glide.with(this).load(R.raw.g01).into(gif_img);

        theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable numbers are offset from the button numbers (theme1 uses
                // theme3_press); ThemePress pairs them the same way, so each button keeps its own
                // pair.
                ThemePress(theme1, R.drawable.theme3_press);
                COM_EVVAZO_Utl.THEME = "theme1";
                Glide.with(COM_EVVAZO_SingleActivity.this).load(R.raw.g01).into(gif_img);
            }
        });

        theme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePress(theme2, R.drawable.theme1_press);
                COM_EVVAZO_Utl.THEME = "theme2";
                Glide.with(COM_EVVAZO_SingleActivity.this).load(R.raw.g02).into(gif_img);
            }
        });

        theme3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePress(theme3, R.drawable.theme2_press);
                COM_EVVAZO_Utl.THEME = "theme3";
                Glide.with(COM_EVVAZO_SingleActivity.this).load(R.raw.g03).into(gif_img);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stopped here; CreateVideo releases this player once a duration is picked.
                mPlayer.stop();
                // A window feature has to be requested before setContentView, so every tap builds
                // a new dialog.
                dialogz = new Dialog(COM_EVVAZO_SingleActivity.this);
                dialogz.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogz.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogz.setCancelable(false);
                dialogz.setContentView(R.layout.com_evvazo_dialog_duration);
                ImageView f15 = dialogz.findViewById(R.id.f15);
                ImageView f30 = dialogz.findViewById(R.id.f30);
                ImageView f45 = dialogz.findViewById(R.id.f45);
                LinearLayout dw = dialogz.findViewById(R.id.layoutduration);
                COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_SingleActivity.this, dw, 800, 700);
                COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_SingleActivity.this, f15, 350, 140);
                COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_SingleActivity.this, f30, 350, 140);
                COM_EVVAZO_Utl.SetUILinear(COM_EVVAZO_SingleActivity.this, f45, 350, 140);
                f15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogz.dismiss();
                        // Vid_Time is passed to FFmpeg as the -t value, so "15" means a 15-second
                        // video.
                        COM_EVVAZO_Utl.Vid_Time = "15";
                        CreateVideo();
                    }
                });
                f30.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogz.dismiss();
                        COM_EVVAZO_Utl.Vid_Time = "30";
                        CreateVideo();
                    }
                });
                f45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogz.dismiss();
                        COM_EVVAZO_Utl.Vid_Time = "45";
                        CreateVideo();
                    }
                });


                dialogz.show();
            }
        });


        tune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On return from song select, onResume builds a new player from whatever Aud_PATH
                // then holds, so a newly chosen track is what plays.
                mPlayer.stop();
                startActivity(new Intent(COM_EVVAZO_SingleActivity.this, COM_EVVAZO_SongSelectActivity.class));
            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named XXX.jpg in the app folder, which CreateVideo
     * uses as input 0. PATH is set before writing and any old file is deleted first, so each crop
     * replaces the last; an I/O error is caught with no report, and PATH keeps this path.
     */
    public void saveBitmap(Bitmap bitmap) {

        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name));
        folder.mkdirs();
        File file = new File(folder, "XXX.jpg");
        COM_EVVAZO_Utl.PATH = file.getPath();
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists())
                file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

        } catch (Exception e) {
        }
    }

    /**
     * All three buttons are reset to their unpressed images before the given one gets its pressed
     * image, so exactly one theme shows as pressed.
     */
    public void ThemePress(ImageView main, int id) {
        theme1.setImageResource(R.drawable.theme3_unpress);
        theme2.setImageResource(R.drawable.theme1_unpress);
        theme3.setImageResource(R.drawable.theme2_unpress);
        main.setImageResource(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled or failed crop, leaves the screen.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            cropUri = UCrop.getOutput(data);

            final File f = new File(Environment.getExternalStorageDirectory() + "/Android/ll.jpg");

            // Saves the scaled copy that CreateVideo reads; the line below only shows the crop on
            // screen.
            new GetBitmapAsync().execute();


            // Both caches are skipped because the same path is rewritten on every crop, so a
            // cached image could be an old one.
            Glide.with(this).load(f.getPath()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).apply(new RequestOptions().override(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels)).into(main_img);

        } else {
            onBackPressed();
        }
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground only starts a
     * Glide load of the crop and returns, so the dialog is dismissed from the Glide callback once
     * the bitmap is ready, not in onPostExecute.
     */
    class GetBitmapAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(COM_EVVAZO_SingleActivity.this);
            dialog.setTitle("Image Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Glide.with(COM_EVVAZO_SingleActivity.this).asBitmap().load(Environment.getExternalStorageDirectory() + "/Android/ll.jpg").diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    dialog.dismiss();
                    COM_EVVAZO_SingleActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Scales to a square of screen-width side without filtering; on a 1080
                            // px screen the saved JPEG is 1080 x 1080.
                            saveBitmap(Bitmap.createScaledBitmap(resource, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels, false));
                        }
                    });
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });


            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, including from the crop screen and song select,
        // each time building a new looping player; while SINGLE_EXPORTING is 1 nothing plays
        // during encoding.
        if (COM_EVVAZO_Utl.SINGLE_EXPORTING == 0) {
            mPlayer = MediaPlayer.create(this, Uri.parse(COM_EVVAZO_Utl.Aud_PATH));
            mPlayer.setLooping(true);
            mPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.release();
        }
        // The duration dialog is closed when the screen pauses, so it is not left showing over a
        // screen that has lost focus.
        if (dialogz.isShowing()) {
            dialogz.dismiss();
        }
        if (COM_EVVAZO_Utl.SINGLE_EXPORTING == 0) {
            mPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mPlayer.release();
    }

    public void CreateVideo() {
        // SINGLE_EXPORTING 1 makes onResume skip the music while the video is built. It goes back
        // to 0 before the preview opens, so coming back here plays the music again.
        COM_EVVAZO_Utl.SINGLE_EXPORTING = 1;
        mPlayer.release();
        // Shown across both passes; it is dismissed on either failure or when the second pass
        // finishes.
        final ProgressDialog pdg = new ProgressDialog(COM_EVVAZO_SingleActivity.this);
        pdg.setTitle("Processing...");
        pdg.setCancelable(false);
        pdg.show();
        // Folders are made one level at a time with mkdir, so the app folder must exist before
        // Video can be created.
        String appFolder = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);

        File folder = new File(appFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }
        File videoFolder = new File(appFolder + "/Video").getAbsoluteFile();
        if (!videoFolder.exists()) {
            videoFolder.mkdir();
        }
        // outPath gets a millisecond timestamp so each result is a new file. scratchPath is a fixed
        // scratch name that is deleted once the second pass finishes.
        final String outPath = videoFolder + File.separator + "VID_" + System.currentTimeMillis() + ".mp4";
        final String scratchPath = videoFolder + File.separator + "demo.mp4";

        // d%d.png is an FFmpeg image-sequence pattern (d0.png, d1.png and so on) in the folder
        // named by THEME. At -r 15.0 the pass below makes 15 frames per second, so a Vid_Time of
        // 15 gives 225 frames and 30 gives 450.
        final String overlayPattern = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/.tempfold/fck/" + COM_EVVAZO_Utl.THEME + "/d%d.png";

        // First pass: input 0 is the saved photo, input 1 is the theme's numbered PNG frames
        // (looped), and input 2 is the track. scale2ref sizes the frames to the photo and overlays
        // them on it. Only [v] is mapped, so scratchPath has no sound.
        FFmpeg.getInstance(COM_EVVAZO_SingleActivity.this).execute(new String[]{"-i", COM_EVVAZO_Utl.PATH, "-loop", "1", "-i", overlayPattern, "-i", COM_EVVAZO_Utl.Aud_PATH, "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]", "-map", "[v]", "-strict", "experimental", "-r", "15.0", "-t", COM_EVVAZO_Utl.Vid_Time, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", scratchPath}, new ExecuteBinaryResponseHandler() {
            // onFinish follows onFailure too.
            boolean failed;

            @Override
            public void onFailure(String s) {
                // Recorded so that onFinish, which runs after this, can take the failure branch.
                failed = true;
                pdg.dismiss();
                Log.e("XXX", "onFailure: " + "Trim Fail : " + s);
            }

            @Override
            public void onProgress(String s) {
            }

            @Override
            public void onStart() {
                Log.e("XXX", "onStart: ");
            }

            @Override
            public void onFinish() {
                Log.e("XXX", "Finish: ");
                // After a failed first pass the scratch file is removed, since the first pass
                // would not overwrite it, and the music plays again so that done can be retried.
                if (failed) {
                    new File(scratchPath).delete();
                    COM_EVVAZO_Utl.SINGLE_EXPORTING = 0;
                    mPlayer = MediaPlayer.create(COM_EVVAZO_SingleActivity.this, Uri.parse(COM_EVVAZO_Utl.Aud_PATH));
                    mPlayer.setLooping(true);
                    mPlayer.start();
                    return;
                }
                // Second pass: -y lets it overwrite, and the video stream is copied from the
                // scratch file unchanged. amovie with loop=0 repeats the track without end, and
                // asetpts=N/SR/TB rebuilds timestamps from the sample count so the repeats run on
                // smoothly. -shortest stops at the end of the video: a 40 s track under a 15 s
                // video is cut at 15 s, and a 10 s track plays one and a half times.
                FFmpeg.getInstance(COM_EVVAZO_SingleActivity.this).execute(new String[]{"-y", "-i", scratchPath, "-filter_complex", "amovie=" + COM_EVVAZO_Utl.Aud_PATH + ":loop=0,asetpts=N/SR/TB[a]", "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-shortest", "-preset", "ultrafast", outPath}, new ExecuteBinaryResponseHandler() {
                    // Separate from the first pass's flag, so each pass's onFinish sees only its
                    // own failure.
                    boolean failed;

                    @Override
                    public void onFailure(String s) {
                        failed = true;
                        pdg.dismiss();
                        Log.e("XXX", "onFailure: 2" + "Trim Fail : " + s);
                    }

                    @Override
                    public void onProgress(String s) {
                    }

                    @Override
                    public void onStart() {
                        Log.e("XXX", "onStart:2 ");
                    }

                    @Override
                    public void onFinish() {
                        pdg.dismiss();
                        Log.e("XXX", "Finish: 2");
                        // Both flags are set before the failure check, so they hold these values
                        // after either outcome.
                        COM_EVVAZO_Utl.FROM_EXPORT = 1;
                        COM_EVVAZO_Utl.SINGLE_EXPORTING = 0;
                        // The finished file reaches the preview screen through PREVIEW_PATH. The
                        // scratch video and the crop file are removed after that screen starts. A
                        // failed pass opens no preview; the music plays again instead.
                        if (failed) {
                            mPlayer = MediaPlayer.create(COM_EVVAZO_SingleActivity.this, Uri.parse(COM_EVVAZO_Utl.Aud_PATH));
                            mPlayer.setLooping(true);
                            mPlayer.start();
                        } else {
                            COM_EVVAZO_Utl.PREVIEW_PATH = outPath;
                            startActivity(new Intent(COM_EVVAZO_SingleActivity.this, COM_EVVAZO_PreviewActivity.class));
                        }
                        // Runs on success and on failure alike, so neither the scratch video nor
                        // the crop file is left behind.
                        File fdel = new File(scratchPath);
                        if (fdel.exists()) {
                            fdel.delete();
                        }
                        File f = new File(Environment.getExternalStorageDirectory() + "/Android/ll.jpg");
                        if (f.exists()) {f.delete();}
                    }

                    @Override
                    public void onSuccess(String s) {
                    }
                });

            }

            @Override
            public void onSuccess(String s) {
            }
        });
    }
}
