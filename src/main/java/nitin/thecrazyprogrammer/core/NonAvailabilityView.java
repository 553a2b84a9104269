/*
 * Builds an empty-state panel from the non_availability_screen layout, adds it to a given
 * container, and exposes setters for its image, message, button and visibility.
 */
package nitin.thecrazyprogrammer.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import nitin.thecrazyprogrammer.videoplayer.R;

public class NonAvailabilityView {
    private RelativeLayout root;
    private Button button;
    private ImageView imageView;
    private TextView messageView;

    public NonAvailabilityView(Context context, View container){
        root = new RelativeLayout(context);
        root.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with the container as parent but without attaching gives the root the
        // container's layout params, and addView then attaches it. The container must be a
        // ViewGroup and the layout root a RelativeLayout, or the casts fail.
        root = (RelativeLayout)inflater.inflate(R.layout.non_availability_screen,
                (ViewGroup) container,false);
        ((ViewGroup)container).addView(root);

        imageView = (ImageView)root.findViewById(R.id.image);
        messageView = (TextView)root.findViewById(R.id.msg);
        button = (Button)root.findViewById(R.id.button);
    }

    public void setMessage(String message){
        messageView.setText(message);
    }

    public void setButton(String text, View.OnClickListener onClickListener){
        button.setText(text);
        button.setOnClickListener(onClickListener);
    }

    public void setImage(int resId){
        imageView.setImageResource(resId);
    }

    /**
     * Toggles the whole panel with View.VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibility(int visibility){
        root.setVisibility(visibility);
    }

    public void setButtonVisibility(int visibility){
        button.setVisibility(visibility);
    }

    public void setImageTint(Context context, int color){
        try {
            // The value is first tried as a colour resource id; when that lookup throws, it is
            // used as a raw colour instead.
            imageView.setColorFilter(ContextCompat.getColor(context, color));
        }catch (Exception e){
            imageView.setColorFilter(color);
        }
    }

    /**
     * Returns icon {@link ImageView} object
     */
    public ImageView getImageView(){
        return imageView;
    }
}
