/*
 * Full-width dialog that reads a page number and reports it through customListener.goPage. Go
 * sends the parsed number, Cancel sends 0, and an empty field shows a toast instead. The listener
 * and the toast context come from the two-argument constructor or, after the framework recreates
 * the fragment with the empty constructor, from the host activity in onCreateView. The dialog
 * never dismisses itself, so closing it is left to the listener.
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
import android.widget.EditText;
import android.widget.Toast;

public class gotoPageDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = "Goto Page";
    private Context context;
    private View mView;
    private Button btnGo, btnCancel;
    private EditText txtPageNumber;
    private customListener listener;

    public gotoPageDialog() {

    }

    /**
     * Only this constructor sets listener and context. When the framework recreates the fragment
     * it uses the no-argument one, so the activity is then the listener and the toast's context.
     */
    @SuppressLint("ValidFragment")
    public gotoPageDialog(customListener listener, Context context) {
        this.listener = listener;
        this.context=context;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.FullScreenDialogStyle);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.goto_layout, container,false);
        mView = view;
        btnGo = view.findViewById(R.id.btnGo);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnGo.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        txtPageNumber = view.findViewById(R.id.editNumber);
        // This fallback casts the host activity, so the cast throws ClassCastException if the
        // activity does not implement customListener.
        if (listener == null) {
            listener = (customListener) getActivity();
            context = getActivity();
        }



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {

            // The dialog window exists only once the dialog is shown, so onStart is where its
            // width is stretched to the screen while its height wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Cancel does not dismiss the dialog here; it reports page 0 and leaves the
                // reaction to the listener.
                listener.goPage(0);
                break;
            case R.id.btnGo:
                // Text such as "12" reaches goPage(12). Text that does not parse as an int throws
                // NumberFormatException, which is printed and swallowed, so no callback happens at
                // all.
                if(!txtPageNumber.getText().toString().isEmpty()){
                    try{
                        listener.goPage(Integer.parseInt(txtPageNumber.getText().toString()));
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
                else {
                    Toast.makeText(context,"Required Page Number", Toast.LENGTH_SHORT).show();
                }

               break;

        }

    }
}
