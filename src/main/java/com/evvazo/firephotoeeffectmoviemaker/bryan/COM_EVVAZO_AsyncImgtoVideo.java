/*
 * Encodes a numbered JPEG sequence from the app's hidden temp capture folder into an H.264 video
 * at outputPath. It does this on a background thread by running an ffmpeg binary kept in the app's
 * files directory. The caller's fps string goes straight to ffmpeg's -r option. onHalfDone fires
 * on the worker thread just before the process starts, and onFinished then runs on the main
 * thread.
 */
package com.evvazo.firephotoeeffectmoviemaker.bryan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.evvazo.firephotoeeffectmoviemaker.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class COM_EVVAZO_AsyncImgtoVideo extends AsyncTask<Void, Void, Boolean>{

    String outputPath,tempFile;
    Context mContext;
    VideoResponse videoResponse;
    String fps;

    /**
     * onHalfDone is called from the background thread, not the UI thread, so implementations must
     * not touch views directly.
     */
    public interface VideoResponse {
        void onFinished(String outputPath);
        void onHalfDone();

    }

    public COM_EVVAZO_AsyncImgtoVideo(Context context, String outputPath, String fps, VideoResponse videoResponse) {
        mContext=context;
        this.outputPath=outputPath;
        this.fps=fps;
        this.videoResponse=videoResponse;
    }

    public static void destroyProcess(Process process)
    {
        if (null != process)
            process.destroy();
    }

    /**
     * A null process counts as completed, so callers needing an exit code must check for null
     * themselves.
     */
    public static boolean isProcessCompleted(Process process)
    {
        if (null == process)
            return true;
        try
        {
            // exitValue() throws while the process is still running
            process.exitValue();
            return true;
        }
        catch (IllegalThreadStateException e)
        {
            return false;
        }
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Log.e("XXX","(Image TO Video Class)Inside Pre With Input Path : ");
    }

    @Override
    public Boolean doInBackground(Void... params) {
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory()
                        + "/" + mContext.getResources().getString(R.string.app_name)+"/.tempCapture");
        // ffmpeg expands %d to consecutive numbers, such as image1.jpg and image2.jpg, and stops
        // at the first missing number.
        tempFile=mediaStorageDir.getAbsolutePath() + "/image%d.jpg";

        // -y overwrites an existing output, and -r placed before -i sets the input frame rate, so
        // fps "2" shows each image for half a second.
        String[] cmds = {
                getFFmpeg(mContext),
                "-y",
                "-r",
                fps,
                "-i",
                tempFile,
                "-vcodec",
                "libx264",
                "-pix_fmt",
                "yuv420p",
                "-preset",
                "ultrafast",
                outputPath
        };
        Log.e("XXX", "(Image TO Video Class)  In Background : "+tempFile);
        Process process=null;
        try {

            videoResponse.onHalfDone();
            process=Runtime.getRuntime().exec(cmds);
            // ffmpeg writes its progress to the error stream, which is read to the end so that a
            // full pipe never blocks it.
            InputStream err=process.getErrorStream();
            byte[] buffer=new byte[4096];
            while(err.read(buffer)!=-1);
            while(!isProcessCompleted(process));

        } catch (IOException e) {
            e.printStackTrace();
        } finally  {
            destroyProcess(process);
            Log.e("XXX", "(Image TO Video Class) Process Destroy");
        }
        // True only when ffmpeg ran and exited with 0.
        return process!=null && isProcessCompleted(process) && process.exitValue()==0;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // A failed encode is reported as a null path.
        videoResponse.onFinished(aBoolean ? outputPath : null);
    }
    /**
     * If no binary exists at this path, exec throws IOException, process stays null and the task
     * returns false.
     */
    public String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }
    public File getFilesDirectory(Context context) {
            return context.getFilesDir();
    }
}
