/*
 * Stand-in for the survey service (its server is not rebuilt): it logs, under tag "QuestionnairSdk",
 * the survey asked for with the three ext values the game set, and answers the listener 0.
 */
package com.beldelin.platform.android.questionnair;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class QuestionnairSdk {
    public interface Listener {
        void onComplete(int code, String msg);
    }

    static QuestionnairSdk instance;
    static String ext1 = "";
    static String ext2 = "";
    static String ext3 = "";

    public static QuestionnairSdk getInstance(Context context) {
        if (instance == null) {
            instance = new QuestionnairSdk();
        }
        return instance;
    }

    public static void setExt1(String ext) {
        ext1 = ext;
    }

    public static void setExt2(String ext) {
        ext2 = ext;
    }

    public static void setExt3(String ext) {
        ext3 = ext;
    }

    public void showQuestionnaire(Activity activity, int voteId, Bundle extras, Listener listener) {
        Log.i("QuestionnairSdk", String.format("questionnaire %d ext %s,%s,%s", voteId, ext1, ext2, ext3));
        listener.onComplete(0, String.valueOf(voteId));
    }
}
