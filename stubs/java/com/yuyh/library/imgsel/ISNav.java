/* Stand-in for the yuyh ImageSelector's ISNav: keeps the app's ImageLoader and opens ISListActivity for a result. */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {

    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public void displayImage(Context context, String path, ImageView imageView) {
        if (imageLoader != null) imageLoader.displayImage(context, path, imageView);
    }

    /** source is an androidx Fragment or an Activity; the result comes back to it under "result". */
    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            fragment.startActivityForResult(intent(fragment.getContext(), config), requestCode);
        } else if (source instanceof Activity) {
            Activity activity = (Activity) source;
            activity.startActivityForResult(intent(activity, config), requestCode);
        }
    }

    private static Intent intent(Context context, ISListConfig config) {
        return new Intent(context, ISListActivity.class).putExtra(ISListActivity.INTENT_CONFIG, config);
    }
}
