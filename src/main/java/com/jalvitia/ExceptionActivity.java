/*
 * Shows an error screen and, when sendInfo is triggered from its view, builds a report of the SDK
 * level, the app version name and the error's message and stack trace, then offers it through an
 * email chooser.
 */
package com.jalvitia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class ExceptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception);
    }


    public void sendInfo(View view){
        // The throwable arrives as a serializable intent extra under the key "ERROR".
        Throwable ex = (Throwable) getIntent().getSerializableExtra("ERROR");

        String systemInfo = "";
        systemInfo += "SDK version " + Build.VERSION.SDK_INT + "\n\n\n";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            systemInfo += "PLACES Version: " + info.versionName + "\n\n\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        systemInfo += ex.getMessage() +"\n\n\n" + Log.getStackTraceString(ex);
        // ACTION_SENDTO with a bare mailto URI limits the chooser to email apps.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@mail.example", "developer@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Critical ERROR in FantasySaleTeam");
        i.putExtra(Intent.EXTRA_TEXT   , systemInfo);
        startActivity(Intent.createChooser(i, "Send email"));

    }

}
