/*
 * Shows a read-only list of text lines handed over by the launching intent, one row per string,
 * using the platform's simple one-line list item.
 */
package com.quavifen.lifepointsmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavifen.R;

public class DmgHistoryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmg_history);
        ListView dmgHistory = (ListView) findViewById(R.id.dmgHistoryList);
        // The launching intent must carry a string array under the "values" key, as both history
        // menu actions build it.
        String[] values = getIntent().getExtras().getStringArray("values");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, values);
        dmgHistory.setAdapter(adapter);
    }
}
