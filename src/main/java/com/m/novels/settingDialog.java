/*
 * Full-width dialog that edits the session's online setting with a single switch. OK stores the
 * setting from the switch state and dismisses; Cancel only dismisses. novelAdapter reads the same
 * setting to decide whether downloaded pages are saved to the local database. Its context comes
 * from the constructor or, after the framework recreates the fragment, from the host activity.
 */
package com.m.novels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

public class settingDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = "Goto Page";
    private Context context;

    private Button btnOk, btnCancel;
    private session mSession;
    private Switch switchOnline;

    public settingDialog() {

    }

    /**
     * Only this constructor sets context. The framework recreates the fragment with the empty one,
     * and onCreateView then takes the activity as context.
     */
    @SuppressLint("ValidFragment")
    public settingDialog(Context context) {

        this.context = context;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, so it has to be called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);


    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.setting_layout, container, false);

        // This must run before the session is created, because a fragment recreated through the
        // empty constructor has no context of its own.
        if (context == null) {
            context = getActivity();
        }
        mSession = new session(context);
        btnOk = view.findViewById(R.id.btnOK);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        switchOnline = view.findViewById(R.id.settingLayout);
        // The switch shows the inverse of the stored value, so a stored "1" opens unchecked and
        // pressing OK without touching it keeps "1". Any other value leaves the layout's own
        // initial state.
        if (mSession.getOnline().equals("1")) {
            switchOnline.setChecked(false);
        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            // The dialog window exists only once the dialog is shown, so the width is stretched
            // here while the height wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Cancel leaves the stored setting as it was.
                dismiss();


                break;
            case R.id.btnOK:

                // an unchecked switch stores "1", a checked one "0"
                if (switchOnline.isChecked()) {
                    mSession.setOnline("0");
                } else {
                    mSession.setOnline("1");
                }
                dismiss();
                break;


        }

    }
}
