/*
 * Shows the permission notice screen. Tapping the OK text opens Login with the extra "allowPer"
 * set to "1" and closes this screen.
 */
package com.mv.manyamvoice.registartion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.mv.manyamvoice.R;

public class PermissionDataActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_data);

        TextView okbutton = findViewById(R.id.dialog_per_ok_tv);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PermissionDataActivity.this, Login.class);
                // Login gets the string "1" under "allowPer", which marks that the user came
                // through this notice.
                intent.putExtra("allowPer", "1");
                startActivity(intent);
                // Finishing keeps this screen off the back stack, so Back from Login can't return
                // here.
                finish();
            }
        });

    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
