/*
 * Shows the member's profile from the values kept in shared preferences and lets them pick a
 * profile picture from the gallery. The picked image's file path is saved under
 * sharedUserPicLocation. showPicture reloads it from there on start and after each pick, so
 * preferences are the only link between picking and showing.
 */
package com.torrotec.blenddo_itbd.navigationActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrotec.blenddo_itbd.R;
import com.torrotec.blenddo_itbd.utils.StaticNames;

import java.util.Objects;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult; results for any other code are ignored.
     */
    private static final int PICK_IMAGE = 2;
    CircleImageView profilePic;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Missing keys show as empty text and 0 points.
        preferences = getSharedPreferences(StaticNames.sharedTableName, MODE_PRIVATE);
        ((TextView) findViewById(R.id.profileName)).setText(preferences.getString(StaticNames.sharedUserName, ""));
        ((TextView) findViewById(R.id.profileEmail)).setText(preferences.getString(StaticNames.sharedUserEmail, ""));
        ((TextView) findViewById(R.id.profileMobile)).setText("Mobile: " + preferences.getString(StaticNames.sharedUserMobile, ""));
        ((TextView) findViewById(R.id.profileReferId)).setText("Refer Id: " + preferences.getString(StaticNames.sharedUserId, ""));
        ((TextView) findViewById(R.id.profilePoint)).setText("Point: " + preferences.getInt(StaticNames.sharedUserBalance, 0));

        profilePic = findViewById(R.id.profilePic);
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        showPicture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // Used as it is when the media query returns no cursor or no row.
            String path = uri.getPath();
            // Asks the media store for its DATA column, the image's file path, which Glide later
            // loads as a local file.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    path = cursor.getString(0);
                cursor.close();
            }
            preferences.edit().putString(StaticNames.sharedUserPicLocation, path).apply();
            showPicture();
        }
    }

    private void showPicture() {
        String userPicLocation = preferences.getString(StaticNames.sharedUserPicLocation, "");
        // An empty or one-character value means no picture is saved, so the layout's own image
        // stays.
        if (userPicLocation.length() > 1)
            Glide.with(this).load("file://" + userPicLocation).into(profilePic);
    }
}
