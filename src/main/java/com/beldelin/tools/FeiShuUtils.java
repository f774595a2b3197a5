/*
 * Posts text and log files to the debug group's webhook as {"msg_type":"text","content":{"text":..}},
 * off the UI thread. The address is the meta-data flower.feishu_webhook; when it is empty the
 * message is only logged.
 */
package com.beldelin.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class FeiShuUtils {
    /**
     * The file is read on the worker thread inside the Callable, so a missing file fails there and
     * ends in a log line only.
     */
    public static void SendFile(String path) {
        Send(() -> {
            File file = new File(path);
            // The buffer is sized from the file length cast to int; the message is the path, a
            // newline, then the content decoded as UTF-8.
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                in.read(data);
            }
            return path + "\n" + new String(data, StandardCharsets.UTF_8);
        });
    }

    public static void SendText(String text) {
        Send(() -> text);
    }

    /**
     * Each call starts its own thread, so messages can arrive in any order; exceptions from the
     * Callable and from the post both end in one log line.
     */
    static void Send(Callable<String> text) {
        new Thread(() -> {
            try {
                Post(text.call());
            } catch (Exception e) {
                LogUtils.log("send to group failed: " + e);
            }
        }).start();
    }

    static void Post(String text) throws Exception {
        // The webhook is read again for each post through LogUtils.context, so LogUtils.init must
        // have run first.
        String webhook = JavaUtil.getMetadata(LogUtils.context, "flower.feishu_webhook");
        if (webhook.isEmpty()) {
            LogUtils.log("no webhook, not sent: " + text);
            return;
        }
        // JSONObject escapes quotes and line breaks in the text, so a file's many lines travel as
        // a single JSON string.
        JSONObject body = new JSONObject()
                .put("msg_type", "text")
                .put("content", new JSONObject().put("text", text));
        HttpURLConnection connection = (HttpURLConnection) new URL(webhook).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode waits for the reply; the code is only logged, so a rejected post is not
        // retried.
        LogUtils.log("webhook answered " + connection.getResponseCode());
        connection.disconnect();
    }
}
