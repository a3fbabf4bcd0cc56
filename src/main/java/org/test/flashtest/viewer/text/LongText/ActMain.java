/*
 * Home screen whose two buttons start the pickers through their listeners; every OK result that
 * carries a Uri opens ActText on it.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.test.flashtest.R;

/**
 * The text viewer's home: open a text file (request 2) or a bookmark (request 1) in ActText.
 */
public class ActMain extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_main);
        findViewById(R.id.btnOpenFile).setOnClickListener(new OpenFileListener(this));
        findViewById(R.id.btnBookmarks).setOnClickListener(new OpenBookmarksListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so file and bookmark results open the same way. A missing
        // lno gives 0, which ActText treats as no line to jump to.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, ActText.class);
            intent.setData(data.getData());
            intent.putExtra("lno", data.getIntExtra("lno", 0));
            startActivity(intent);
        }
    }
}
