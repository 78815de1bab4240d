package Jni;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callback.EditorCallback;

/**
 * Stand-in for Jni.FFmpegCmd of the EpMedia library (FFmpeg through JNI, Android ABIs only).
 * Runs the given command line with the host's ffmpeg program (system property "ffmpeg.bin",
 * default "ffmpeg"), synchronously like the library: onProgress from the time= of its status
 * output over duration (milliseconds, as the app passes it), then onSuccess for exit code 0,
 * otherwise onFailure.
 */
public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void exec(String[] cmds, long duration, EditorCallback listener) {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.bin", "ffmpeg"));
        command.add("-nostdin");
        command.addAll(Arrays.asList(cmds));
        int code;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Reader reader = new InputStreamReader(process.getInputStream());
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = TIME.matcher(line);
                if (m.find() && duration > 0) {
                    float ms = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                            + Float.parseFloat(m.group(3))) * 1000f;
                    listener.onProgress(Math.min(1f, ms / duration));
                }
                line.setLength(0);
            }
            code = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            code = -1;
        }
        if (code == 0) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
