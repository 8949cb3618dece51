package com.mivorio.dev205396.app219473;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the photo viewer: the photo, zoomable, with a caption block of its title and
 * caption. Path, title, caption and caption state are kept as arguments, so a fragment the pager
 * re-creates after a restart shows the same page.
 */
public class PhotoViewerFragment extends Fragment {
  private static final String ARG_PATH = "path";
  private static final String ARG_TITLE = "title";
  private static final String ARG_CAPTION = "caption";
  private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
  private SettingsStore settings;
  private View captionBlock;

  public static PhotoViewerFragment newInstance(String path, String title,
      String caption, boolean captionsVisible, SettingsStore settings) {
    final PhotoViewerFragment fragment = new PhotoViewerFragment();
    final Bundle args = new Bundle();
    args.putString(ARG_PATH, path);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CAPTION, caption);
    args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
    fragment.setArguments(args);
    fragment.settings = settings;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final Bundle args = getArguments();
    final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
    final ImageViewTouch photo = (ImageViewTouch)view.findViewById(R.id.photo);
    try {
      final InputStream stream = getActivity().getAssets().open(args.getString(ARG_PATH));
      try {
        photo.setImageBitmapReset(new ImageBitmap(BitmapFactory.decodeStream(stream)), true);
      } finally {
        stream.close();
      }
    } catch (IOException e) {
      // A missing photo leaves the page empty, with its caption.
    }
    // A long press on the photo opens the activity's context menu
    registerForContextMenu(photo);
    ((TextView)view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
    ((TextView)view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
    captionBlock = view.findViewById(R.id.caption_block);
    setCaptionVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    captionBlock = null;
  }

  /**
   * Shows or hides the caption block; fullMode, for the page being looked at, fades it in or out.
   * Before the view exists only the state is kept.
   */
  public void setCaptionVisible(boolean show, boolean fullMode) {
    getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, show);
    if (captionBlock != null) {
      if (fullMode) {
        captionBlock.startAnimation(AnimationUtils.loadAnimation(getActivity(),
            show ? android.R.anim.fade_in : android.R.anim.fade_out));
      }
      captionBlock.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }
}
