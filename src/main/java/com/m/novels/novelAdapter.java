/*
 * RecyclerView adapter that shows one page per row. A page is taken from localDatabase when it is
 * cached; otherwise Picasso downloads it into the view. Once a download succeeds, the page is
 * stored locally if the session's online setting is "1". Every bind also writes the row's page id
 * to the session as the last page, which readNovel later uses to restore the reading position.
 */
package com.m.novels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class novelAdapter extends RecyclerView.Adapter<imageViewHolder> {

    private ArrayList<novelModel> mainList;
    private LayoutInflater mInflater;
    private Context context;
    private TextView pageNumber;
    private localDatabase database;
    private session mSession;

    public novelAdapter(Context context, localDatabase database, ArrayList<novelModel> mainList, TextView pageNumber) {
        this.context = context;
        this.database=database;
        this.mainList = mainList;
        this.mInflater = LayoutInflater.from(context);
        this.pageNumber=pageNumber;
        mSession=new session(context);

    }


    @NonNull
    @Override
    public imageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.page_layout, viewGroup, false);

        return new imageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final imageViewHolder viewholder, int i) {
        final novelModel model = mainList.get(i);
        Log.e("size",viewholder.imgNovel.getWidth()+":"+viewholder.imgNovel.getHeight());
        // A non-null bitmap means the page was cached earlier, so no network request is made for
        // this row.
        if(database.getImageByPageId(Integer.parseInt(model.getId()))!=null){
            viewholder.imgNovel.setImageBitmap(database.getImageByPageId(Integer.parseInt(model.getId())));
        }
        else {
            Picasso.get()
                    .load(model.getImagePath())
                    .error(R.drawable.books)
                    .placeholder(R.drawable.loading1)
                    .resize(1000,context.getResources().getDimensionPixelSize(R.dimen._550sdp))
                    .into(viewholder.imgNovel, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("here","yes:"+mSession.getOnline());
                            // store the downloaded page locally when the "1" setting is active
                            if(mSession.getOnline().equals("1")){
                                // After onSuccess the view holds the bitmap Picasso loaded, which
                                // is what makes the cast to BitmapDrawable hold at this point.
                                Bitmap bitmap = ((BitmapDrawable) viewholder.imgNovel.getDrawable()).getBitmap();
                                database.insertPageToLocal(bitmap,Integer.parseInt(model.getId()));
                            }


                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

        }
        // This runs for every bound row, including rows laid out just off screen, so the stored
        // value is the id of the most recently bound row.
        mSession.setLastPageNumber(Integer.parseInt(model.getId()));


    }

    @Override
    public int getItemCount() {
        return mainList.size();
    }
}
