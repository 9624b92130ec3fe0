/*
 * Shows one image, loaded with Picasso from the "imgUrl" argument, in the fragment_image_viewer
 * layout, which the constructor stores in the inherited layoutId field. The close button and the
 * back key both go through handleBackKey, which finishes the hosting activity instead of returning
 * to an earlier fragment.
 */
package jp.calnenor.pm2.spapp.bbs.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class ImageViewerFragment extends Pm2BaseFragment {

    public ImageViewerFragment() {
        layoutId = R.layout.fragment_image_viewer;
    }

    /**
     * Passing null gives the fragment an empty Bundle, so getArguments() in onViewCreated still
     * returns a Bundle and reading "imgUrl" falls back to its default.
     */
    public static ImageViewerFragment newInstance(Bundle args) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close_button).setOnClickListener(v -> {
                    handleBackKey();
                }
        );

        // A missing "imgUrl" falls back to an empty string, which is passed to Picasso as null.
        String imgUrl = getArguments().getString("imgUrl", "");
        Picasso.get()
                .load(imgUrl.isEmpty() ? null : imgUrl)
                .into((ImageView) view.findViewById(R.id.imageView));
    }

    @Override
    public boolean handleBackKey() {
        // The activity is finished only if the fragment is still attached to one. The method
        // returns true either way.
        NullCheckUtils.runIfNotNull(getActivity(), FragmentActivity::finish);
        return true;
    }

    @Override
    protected void onResumeInnerProcess() {
    }

    @Override
    protected void onPauseInnerProcess() {
    }

}
