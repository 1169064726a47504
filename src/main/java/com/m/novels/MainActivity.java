/*
 * Turns four buttons into navigation. onClick starts the reader or the About screen directly, or
 * shows the go-to-page or settings dialog through the fragment manager under each dialog's TAG.
 * The go-to-page dialog reports its answer through goPage, which closes it and, for a positive
 * page, stores that page in session before starting readNovel. gotoDialog is the state shared by
 * these paths: onClick sets it when it shows a dialog, and onAttachFragment sets it again when the
 * framework reattaches a recreated one. goPage relies on that field holding the dialog that is
 * currently showing.
 */
package com.m.novels;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Launcher screen: opens the reader, the go-to-page dialog, the settings dialog and About, and
 * takes the page chosen in gotoPageDialog.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, customListener {
    private Button btnRead, btnGotoPage, btnSettings, btnAbout;
    private gotoPageDialog gotoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnRead = findViewById(R.id.btnRead);
        btnGotoPage = findViewById(R.id.btnGotoPage);
        btnSettings = findViewById(R.id.btnSettings);
        btnAbout = findViewById(R.id.btnAbout);
        btnRead.setOnClickListener(this);
        btnGotoPage.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A go-to-page dialog that the framework recreates with this activity is the one to close.
        if (fragment instanceof gotoPageDialog) {
            gotoDialog = (gotoPageDialog) fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRead:
                startActivity(new Intent(this, readNovel.class));
                break;
            case R.id.btnGotoPage:
                // Each click builds a new dialog and replaces the reference, so goPage always
                // dismisses the latest one.
                gotoDialog = new gotoPageDialog(this, this);
                gotoDialog.show(getFragmentManager(), gotoPageDialog.TAG);
                break;
            case R.id.btnSettings:
                new settingDialog(this).show(getFragmentManager(), settingDialog.TAG);
                break;
            case R.id.btnAbout:
                startActivity(new Intent(this, AboutUs.class));
                break;
        }
    }

    @Override
    public void goPage(int pageNumber) {
        // Dismissing before the check means a cancel and a chosen page both close the dialog:
        // goPage(3) stores 3 and opens the reader, while goPage(0) or a negative number only
        // closes the dialog.
        gotoDialog.dismiss();
        // 0 is the cancel; a real page is stored so that readNovel opens there.
        if (pageNumber > 0) {
            new session(this).setLastPageNumber(pageNumber);
            startActivity(new Intent(this, readNovel.class));
        }
    }
}
