/*
 * Runs the system ping command once on a new thread, keeps the last "time=" figure from its output
 * as text, or "-1", and reports it to the game through PermissionProvider.SendUnityMessage.
 */
package com.solbelor.idl.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping once off the UI thread and sends the round-trip time in ms to Unity as
 * GameSDK.OnPingResult("ip|time"), with -1 for the time when no reply came.
 */
public class PingTask {
    /**
     * Captures the number after "time=", so "time=0.045 ms" gives "0.045"; the unit is not read.
     */
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    public static void startPing(final String ip, final int timeout, final int packetSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PermissionProvider.SendUnityMessage("OnPingResult", ip + "|" + ping(ip, timeout, packetSize));
            }
        }).start();
    }

    private static String ping(String ip, int timeout, int packetSize) {
        String time = "-1";
        try {
            // Sends one echo request and passes the timeout and payload size to -W and -s as
            // given. Error output is merged in, so one reader drains everything.
            Process process = new ProcessBuilder("ping", "-c", "1", "-W", String.valueOf(timeout),
                    "-s", String.valueOf(packetSize), ip).redirectErrorStream(true).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                Matcher matcher = TIME.matcher(line);
                if (matcher.find()) {
                    time = matcher.group(1);
                }
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            // If the process cannot start or the wait is interrupted, the result stays "-1", or
            // whatever figure was already read.
            Log.d("Unity", "ping failed: " + e);
        }
        return time;
    }
}
