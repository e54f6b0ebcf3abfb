/*
 * A static about page: it inflates activity_about_us and wires only the back bar, which finishes
 * the activity.
 */
package com.renroria.ChangeCar.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renroria.ChangeCar.R;

public class AboutUsActivity extends Activity {
    private RelativeLayout layout_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        layout_back = findViewById(R.id.layout_back);
        // No other view is bound, so all content comes from the layout.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
