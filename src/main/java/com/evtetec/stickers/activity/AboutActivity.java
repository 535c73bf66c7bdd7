/*
 * Shows the app version and three links, each opening an external page only after the user
 * confirms in a dialog, and logs the page view plus any link followed. onCreate sets the layout,
 * binds the views, fills the texts and attaches listeners built by getOnClickListener, then
 * installs a custom action bar title.
 */
package com.evtetec.stickers.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.stickers.application.StickersApplication;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.view.FontView;

public class AboutActivity extends AppCompatActivity {

    @Bind(R.id.aboutVersionTextView)
    TextView versionTextView;
    @Bind(R.id.publishedByTextView)
    TextView publishedByTextView;
    @Bind(R.id.termsOfServiceTextView)
    TextView termsOfServiceTextView;
    @Bind(R.id.privacyPolicyTextView)
    TextView privacyPolicyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ActivityManager.isUserAMonkey()) {
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        try {
            // versionName comes from this app's own package info; if the lookup fails, the label
            // is blanked instead of showing the formatted string.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTextView.setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionTextView.setText("");
        }

        // The string passed to each listener is only the label logged with the navigation; the
        // address that opens is read from the clicked view.
        publishedByTextView.setOnClickListener(getOnClickListener("evtetec.com"));

        termsOfServiceTextView.setText(getResources().getString(R.string.terms_of_service_text));
        termsOfServiceTextView.setOnClickListener(getOnClickListener("terms_of_service"));

        privacyPolicyTextView.setText(getResources().getString(R.string.privacy_policy_text));
        privacyPolicyTextView.setOnClickListener(getOnClickListener("privacy_policy"));

        setCustomSupportActionBar();
        StickersApplication.getDMO().logPageView("about");
    }

    @NonNull
    private View.OnClickListener getOnClickListener(final String action) {
        // Each click builds a fresh dialog; OK opens the address and logs it, Cancel only
        // dismisses.
        return textView -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.load_external_page_request));
            builder.setPositiveButton("OK", (dialogInterface, which) -> {
                // The clicked view's tag must hold the address, since a null tag would throw here;
                // its string form is parsed as the URI.
                final String urlString = textView.getTag().toString();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                startActivity(browserIntent);
                StickersApplication.getDMO().logAboutNavigation(action, urlString);
            });
            builder.setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss());

            builder.create().show();

        };
    }

    private void setCustomSupportActionBar() {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // Inflated without a parent and handed to setCustomView; the default title is hidden
            // so only this view's FontView text appears, with no up button.
            View view = LayoutInflater.from(this).inflate(R.layout.action_bar, null);
            final FontView titleTextView = view.findViewById(R.id.action_bar_title);
            titleTextView.setText(getString(R.string.About));
            actionBar.setCustomView(view);
            actionBar.setDisplayHomeAsUpEnabled(false);

            actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.nav_bar)));
        }
    }
}
