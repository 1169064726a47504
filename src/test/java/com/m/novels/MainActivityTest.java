/*
 * Robolectric tests of MainActivity's buttons and its two dialogs, each run against a fresh
 * activity built in start. open clicks a button and idles the main looper, so the fragment
 * transaction that shows the dialog has run before the dialog is looked up by TAG. click does the
 * same after a click inside a dialog, so a dismissal has taken effect before isAdded is checked.
 * recreated rebuilds the activity as on a configuration change and finds the dialog that the
 * framework restored, which exercises MainActivity.onAttachFragment. The stored page and online
 * value are read back through session.
 */
package com.m.novels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The dialog with tag, as the framework recreates it with the activity, e.g. on rotation. */
    private Fragment recreated(String tag) {
        // main is reassigned because the old instance is destroyed by recreate, and later clicks
        // and shadowOf calls must use the new one.
        main = controller.recreate().get();
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    private Fragment open(int button, String tag) {
        main.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    private void click(Fragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String startedActivity() {
        // This consumes the next started intent, so each call checks one start; if nothing was
        // started, getComponent fails on null.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreenOrDialog() {
        main.findViewById(R.id.btnRead).performClick();
        assertEquals(readNovel.class.getName(), startedActivity());
        main.findViewById(R.id.btnAbout).performClick();
        assertEquals(AboutUs.class.getName(), startedActivity());
        assertTrue(open(R.id.btnGotoPage, gotoPageDialog.TAG) instanceof gotoPageDialog);
        click(main.getFragmentManager().findFragmentByTag(gotoPageDialog.TAG), R.id.btnCancel);
        assertTrue(open(R.id.btnSettings, settingDialog.TAG) instanceof settingDialog);
    }

    @Test
    public void goToPageNeedsANumberOpensTheReaderThereAndCancels() {
        Fragment dialog = open(R.id.btnGotoPage, gotoPageDialog.TAG);
        click(dialog, R.id.btnGo);
        assertEquals("Required Page Number", ShadowToast.getTextOfLatestToast());
        // An empty field gives the toast, and the dialog stays open without anything being
        // started.
        assertTrue(dialog.isAdded());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A number past the int range is only logged: no page is sent and the dialog stays.
        EditText number = dialog.getView().findViewById(R.id.editNumber);
        number.setText("99999999999");
        click(dialog, R.id.btnGo);
        assertTrue(dialog.isAdded());
        assertNull(shadowOf(main).getNextStartedActivity());

        number.setText("3");
        click(dialog, R.id.btnGo);
        // 3 reaches goPage, is stored there, and is read back through a new session on the same
        // context.
        assertEquals(3, new session(main).getLastPageNumber());
        assertEquals(readNovel.class.getName(), startedActivity());
        assertFalse(dialog.isAdded());

        dialog = open(R.id.btnGotoPage, gotoPageDialog.TAG);
        click(dialog, R.id.btnCancel);
        assertFalse(dialog.isAdded());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Cancel leaves the stored 3 as it was, because goPage stores only a positive page.
        assertEquals(3, new session(main).getLastPageNumber());

        open(R.id.btnGotoPage, gotoPageDialog.TAG);
        dialog = recreated(gotoPageDialog.TAG);
        click(dialog, R.id.btnGo);
        // There are two toasts in all: one from the first empty Go and one from the restored
        // dialog, which shows that the dialog still works after recreation.
        assertEquals(2, ShadowToast.shownToastCount());
        ((EditText) dialog.getView().findViewById(R.id.editNumber)).setText("2");
        click(dialog, R.id.btnGo);
        // goPage runs on the new activity and dismisses through gotoDialog, so this also proves
        // that onAttachFragment pointed that field at the restored dialog.
        assertEquals(2, new session(main).getLastPageNumber());
        assertEquals(readNovel.class.getName(), startedActivity());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void settingsStoreTheSwitchAndCancelKeepsIt() {
        Fragment dialog = open(R.id.btnSettings, settingDialog.TAG);
        Switch online = dialog.getView().findViewById(R.id.settingLayout);
        // The switch starts checked while nothing has been stored yet.
        assertTrue(online.isChecked());
        online.setChecked(false);
        click(dialog, R.id.btnOK);
        assertFalse(dialog.isAdded());
        // An unchecked switch stores "1", and the last step stores "0" for a checked one, so the
        // stored value is the inverse of the switch.
        assertEquals("1", new session(main).getOnline());

        dialog = open(R.id.btnSettings, settingDialog.TAG);
        online = dialog.getView().findViewById(R.id.settingLayout);
        // The reopened dialog shows the stored value, here unchecked.
        assertFalse(online.isChecked());
        online.setChecked(true);
        click(dialog, R.id.btnCancel);
        assertFalse(dialog.isAdded());
        // Cancel must not save the switch that was moved back to checked.
        assertEquals("1", new session(main).getOnline());

        open(R.id.btnSettings, settingDialog.TAG);
        dialog = recreated(settingDialog.TAG);
        ((Switch) dialog.getView().findViewById(R.id.settingLayout)).setChecked(true);
        click(dialog, R.id.btnOK);
        assertFalse(dialog.isAdded());
        // The dialog restored after recreation still saves on OK.
        assertEquals("0", new session(main).getOnline());
    }
}
