// Stand-in for the bravobit FFmpeg wrapper (nl.bravobit.ffmpeg), written for this project: runs the machine's ffmpeg.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private final Context context;

    private FFmpeg(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new object here, where bravobit keeps one shared instance.
     */
    public static FFmpeg getInstance(Context context) {
        return new FFmpeg(context);
    }

    private static File binary() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File f = new File(dir, "ffmpeg");
            if (f.canExecute()) return f;
        }
        return null;
    }

    /** True when ffmpeg is installed; links it as getFilesDir()/ffmpeg. */
    public boolean isSupported() {
        // Unlike bravobit, which checks the device's CPU and the binary it ships with, this stub
        // looks for ffmpeg on the machine's PATH and links it into getFilesDir().
        File bin = binary();
        if (bin == null) return false;
        File link = new File(context.getFilesDir(), "ffmpeg");
        try {
            Files.deleteIfExists(link.toPath());
            Files.createSymbolicLink(link.toPath(), bin.toPath());
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * This returns nothing, where bravobit returns an FFtask that can stop the run.
     */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder out = new StringBuilder();
                int code;
                try {
                    List<String> args = new ArrayList<>();
                    args.add(binary().getPath());
                    args.addAll(Arrays.asList(cmd));
                    Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
                    p.getOutputStream().close();
                    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    for (String line; (line = r.readLine()) != null; ) {
                        out.append(line).append('\n');
                        final String l = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(l);
                            }
                        });
                    }
                    code = p.waitFor();
                } catch (Exception e) {
                    out.append(e);
                    code = -1;
                }
                final boolean ok = code == 0;
                final String s = out.toString();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) handler.onSuccess(s);
                        else handler.onFailure(s);
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
