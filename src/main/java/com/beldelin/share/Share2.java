/*
 * Shares through the system chooser: an ACTION_SEND of the content type, with the file URI as the
 * stream and the text, under the title.
 */
package com.beldelin.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Instances are made only through Builder, and every field starts null; shareBySystem reads them
 * as they stand at the moment of the call.
 */
public class Share2 {
    final Activity activity;
    String contentType;
    Uri shareFileUri;
    String title;
    String textContent;

    Share2(Activity activity) {
        this.activity = activity;
    }

    public void shareBySystem() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(contentType);
        if (shareFileUri != null) {
            send.putExtra(Intent.EXTRA_STREAM, shareFileUri);
            // The read grant lets the chosen app open a content URI, such as one from
            // FileUtil.getFileUri, without a permission of its own.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (textContent != null) {
            send.putExtra(Intent.EXTRA_TEXT, textContent);
        }
        // The chooser asks the user for the target app, with title as its heading.
        activity.startActivity(Intent.createChooser(send, title));
    }

    public static class Builder {
        /**
         * The builder writes straight into one Share2, so build returns that same object, and
         * later setter calls still change it.
         */
        final Share2 share;

        public Builder(Activity activity) {
            share = new Share2(activity);
        }

        public Builder setContentType(String contentType) {
            share.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            share.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            share.title = title;
            return this;
        }

        public Builder setTextContent(String textContent) {
            share.textContent = textContent;
            return this;
        }

        public Share2 build() {
            return share;
        }
    }
}
