/*
 * Plays one video file full-screen, with a seek bar, elapsed and total times, play/pause, share,
 * delete and back controls. seekUpdation and the run Runnable form a loop through seekHandler that
 * refreshes the bar and times every 10 ms until onDestroy removes it. A frame grabbed in onCreate
 * is kept in bitmap; onPause shows it as the video view's background, and the play/pause button
 * clears it again. Leaving through onBackPressed always stops playback first, then opens one of
 * two screens depending on the static COM_EVVAZO_Utl.FROM_EXPORT flag.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class COM_EVVAZO_PreviewActivity extends Activity {

    ImageView play_pause, share, delete, back;
    VideoView bg_video;
    SeekBar player_seek;
    TextView start_time, end_time, title;
    String videoPath;
    LinearLayout play_lay;
    int screenWidth, screenHeight;
    /**
     * Created with no Looper argument during construction, so it posts to the thread that built
     * the activity, which is the main thread, where views may be touched.
     */
    Handler seekHandler = new Handler();
    RelativeLayout center_lay;
    RelativeLayout unt;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_evvazo_activity_preview);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        bg_video = findViewById(R.id.bg_video);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        unt = findViewById(R.id.unt);
        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);

        // The path comes from the "filepath" extra. If there is none, COM_EVVAZO_Utl.PREVIEW_PATH is
        // used, so videoPath is non-null from here on.
        videoPath = getIntent().getStringExtra("filepath");
        if (videoPath == null){
            videoPath = COM_EVVAZO_Utl.PREVIEW_PATH;
        }

        // The path is set before start() and before the first seekUpdation, so the first tick
        // reads the duration and position of this file.
        bg_video.setVideoPath(videoPath);

        // On completion the button shows the play icon again and the bar is moved back to 0.
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                play_pause.setImageResource(R.drawable.play1);
                player_seek.setProgress(0);
            }
        });

        bg_video.start();
        // Starts the 10 ms refresh loop; it keeps running while paused, so the bar stays in step
        // after seeks or pauses.
        seekUpdation();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(videoPath).getAbsolutePath()));
                startActivity(Intent.createChooser(shareIntent, "Share bg_video"));
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the still frame that onPause sets as background, so the video surface is
                // visible again once playback resumes.
                bg_video.setBackgroundDrawable(null);

                if(bg_video.isPlaying()){
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play1);
                }
                else{
                    bg_video.start();
                    play_pause.setImageResource(R.drawable.pause1);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called directly so playback pauses, the still frame appears and the icon resets
                // while the confirm dialog is shown.
                onPause();

                AlertDialog.Builder builder = new AlertDialog.Builder(COM_EVVAZO_PreviewActivity.this);
                builder.setTitle("Confirm Delete !");
                builder.setMessage("Are you sure,you want to delete Video?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        File fdelete = new File(videoPath);
                        // The toast appears only when delete() returns true; onBackPressed runs
                        // either way, so the screen closes even if the file stayed.
                        if (fdelete.delete()) {
                            Toast.makeText(COM_EVVAZO_PreviewActivity.this, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        onBackPressed();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        // Consumes clicks so they don't reach the views underneath.
        unt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Takes the frame at 1000 microseconds (1 ms) as the still used by onPause. If retrieval
        // throws, bitmap stays null. The retriever is released either way.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(1000);
        } catch (Exception e) {
            e.toString();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.toString();
            }
        }

        // The drawable resource "thumb" is decoded, passed through COM_EVVAZO_Utl.createThumb with
        // this context, and wrapped as the seek bar's thumb.
        player_seek.setThumb(new BitmapDrawable(getResources(),COM_EVVAZO_Utl.createThumb(this,BitmapFactory.decodeResource(getResources(),R.drawable.thumb))));

    }

/**
 * Calls seekUpdation again; it is re-posted every 10 ms until the screen is destroyed.
 */
Runnable run = new Runnable() {
    @Override
    public void run() {
        seekUpdation();
    }
};
/**
 * Set only in onCreate from the frame retriever; it stays null if retrieval threw.
 */
Bitmap bitmap;
    /**
     * Pauses playback, puts the saved frame behind the video and shows the play icon, so the
     * screen shows a still instead of a blank surface while inactive.
     */
    @Override
    public void onPause() {
        bg_video.pause();
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        play_pause.setImageResource(R.drawable.play1);
        super.onPause();
    }

    /**
     * Each tick sets the bar's maximum to the duration and its progress to the current position,
     * both in milliseconds, then re-posts run, so the loop lasts until removeCallbacks.
     */
    public void seekUpdation() {

        player_seek.setMax(bg_video.getDuration());

        // Minutes and the leftover seconds are printed as mm:ss; for example 125000 ms gives 2
        // minutes and 125 − 120 = 5 seconds, shown as "02:05".
        start_time.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()),
                TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()))));
        end_time.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()))));

        player_seek.setProgress(bg_video.getCurrentPosition());
        seekHandler.postDelayed(run, 10);
    }


    @Override
    protected void onDestroy() {
        // Removing the pending run ends the self-posting loop; otherwise it would keep calling
        // seekUpdation on views of a destroyed activity.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Stops playback before leaving. It then opens MainActivity when FROM_EXPORT is 1,
        // and CreationActivity otherwise.
        bg_video.stopPlayback();
        // super.onBackPressed finishes this activity; the startActivity call that follows still
        // opens the next screen.
        super.onBackPressed();

        if(COM_EVVAZO_Utl.FROM_EXPORT==1) {
            startActivity(new Intent(COM_EVVAZO_PreviewActivity.this, COM_EVVAZO_MainActivity.class));
        }else {
            startActivity(new Intent(COM_EVVAZO_PreviewActivity.this, COM_EVVAZO_CreationActivity.class));
        }
    }

}
