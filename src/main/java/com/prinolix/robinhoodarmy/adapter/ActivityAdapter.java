/*
 * Binds a list of Activity items to RecyclerView rows showing date, title, description and a
 * thumbnail. Each bind clears the row's image, tags the row with the expected file name and starts
 * an ImageDownloaderTask. That task fetches the picture through getThumbnail on a background
 * thread and sets it only if the row's tag still matches. The shared context field is filled by
 * each view holder from its item view.
 */
package com.prinolix.robinhoodarmy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolix.robinhoodarmy.DBClass;
import com.prinolix.robinhoodarmy.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.MyViewHolder> {
    /**
     * Not set by the constructor; each MyViewHolder writes its item view's context here.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list itself is kept, so any change to it is read on the next bind or count.
     */
    private ArrayList<Activity> activityArrayList;

    public ActivityAdapter(Context context, ArrayList<Activity> data){
        inflater= LayoutInflater.from(context);
        this.activityArrayList=data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view=inflater.inflate(R.layout.activity, parent,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        myViewHolder.txtDate.setText(activityArrayList.get(position).getAdate());
        myViewHolder.txtTitle.setText(activityArrayList.get(position).getTitle());
        myViewHolder.txtDescription.setText(activityArrayList.get(position).getDescription());

        String thumbpath = activityArrayList.get(position).getId();
        // The thumbnail file name is the activity id plus ".png"; each bind starts a new download
        // task. A recycled row drops its old picture, and its tag names the one it now waits for.
        myViewHolder.imgActivity.setImageDrawable(null);
        myViewHolder.imgActivity.setTag(thumbpath + ".png");
        new ImageDownloaderTask(myViewHolder.imgActivity).execute(thumbpath + ".png");
    }

    @Override
    public int getItemCount() {
        return activityArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtDate;
        TextView txtDescription;
        ImageView imgActivity;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            imgActivity = (ImageView) itemView.findViewById(R.id.imgActivity);
        }
    }

    /**
     * Builds the address from DBClass.url, activitypics/ and the given name, opens it and decodes
     * the stream into a Bitmap. Any exception, such as a failed connection, returns null, and
     * BitmapFactory also returns null for data it cannot decode. The caller shows the fallback
     * drawable in both cases. The call blocks, so it must run off the main thread, as
     * doInBackground does.
     */
    public Bitmap getThumbnail(String image) {
        try {
            URL url1 = new URL(DBClass.url+"activitypics/" + image);
            URLConnection connection1 = url1.openConnection();
            InputStream is = connection1.getInputStream();
            Bitmap imgBitmap = BitmapFactory.decodeStream(is);
            is.close();
            return imgBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Holds the ImageView weakly, so a pending download does not keep a discarded row alive.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private String image;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Stored so onPostExecute can compare it with the view's tag.
            image = params[0];
            return getThumbnail(params[0]);
        }

        @Override
        // Once the image is downloaded, associates it to the imageView
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // The view may already have been collected, or rebound to another activity's
                // thumbnail, in which case nothing is drawn.
                if (imageView != null && image.equals(imageView.getTag())) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // A null bitmap, from any failure in getThumbnail, puts the image_1
                        // drawable in its place.
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.image_1));
                    }
                }
            }
        }
    }
}
