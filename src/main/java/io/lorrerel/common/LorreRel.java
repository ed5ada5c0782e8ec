package io.lorrerel.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class LorreRel {

    private static final LorreRel instance = new LorreRel();

    private Context applicationContext;
    private String projectId;
    private String socialProvider;
    private String socialId;

    private LorreRel() {
    }

    public static LorreRel getInstance() {
        return instance;
    }

    public void init(Context context, String projectId) {
        this.applicationContext = context.getApplicationContext();
        this.projectId = projectId;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setSocialProvider(String socialProvider) {
        this.socialProvider = socialProvider;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void safetyToast(final String message) {
        LorreRelLog.w(message);
        final Context context = applicationContext;
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }
}
