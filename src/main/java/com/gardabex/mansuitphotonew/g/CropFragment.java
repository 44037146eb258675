/*
 * Crop screen that loads the image at AppState.sourceImagePath into a CropImageView, lets the user
 * pick a frame shape or rotate, and passes the cropped bitmap to the hosting CropImageActivity.
 * Before each slow step (the first load, a picked-image load, the crop), showProgress adds a
 * dialog fragment tagged "ProgressDialog", and the matching callback removes it through
 * hideProgress. Done goes through StoragePermissionHelper, which calls back into saveCroppedImage
 * once write permission is held. saveCroppedImage crops into a fixed cache file, and cropCallback
 * then opens the editor. onPause clears the image, and onResume loads it again whenever the view
 * holds no bitmap.
 */
package com.gardabex.mansuitphotonew.g;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.isseiaoki.simplecropview.util.Utils;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.activities.CropImageActivity;
import com.gardabex.mansuitphotonew.utils.AppState;
import com.gardabex.mansuitphotonew.widget.BannerAdHelper;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

public class CropFragment extends Fragment {

  /**
   * Root container from layout_root, used only as the place BannerAdHelper attaches its banner.
   */
  private LinearLayout rootLayout;

  /**
   * Set in bindViews; every handler below that touches it assumes onViewCreated has already run.
   */
  private CropImageView cropView;
  /**
   * A single listener serves every toolbar control bound in bindViews and dispatches on the
   * clicked view's id; an id with no case is ignored.
   */
  private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.buttonDone:
          // Checks the storage permission before saving the crop
          StoragePermissionHelper.requestSave(CropFragment.this);
          break;
        case R.id.tv_back:
          // The flag is cleared before finish() so AppState stops reporting the crop screen as
          // active.
          AppState.cropScreenActive = false;
          getActivity().finish();
          break;
        case R.id.buttonFitImage:
          // Each crop-mode case only changes the frame shape on cropView; nothing is cropped until
          // Done is pressed.
          cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
          break;
        case R.id.button1_1:
          cropView.setCropMode(CropImageView.CropMode.SQUARE);
          break;
        case R.id.button3_4:
          cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
          break;
        case R.id.button4_3:
          cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
          break;
        case R.id.button9_16:
          cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
          break;
        case R.id.button16_9:
          cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
          break;
        case R.id.buttonFree:
          cropView.setCropMode(CropImageView.CropMode.FREE);
          break;
        case R.id.buttonCircle:
          cropView.setCropMode(CropImageView.CropMode.CIRCLE);
          break;
        case R.id.buttonShowCircleButCropAsSquare:
          cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
          break;
        case R.id.buttonCustom:
          // A fixed 7:5 ratio, set through setCustomRatio rather than a CropMode constant.
          cropView.setCustomRatio(7, 5);
          break;
        case R.id.buttonRotateLeft:
          // ROTATE_M90D turns the image a quarter turn left and ROTATE_90D a quarter turn right.
          cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
          break;
        case R.id.buttonRotateRight:
          cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
          break;
      }
    }
  };

  // Handles callbacks from CropImageView
  private final LoadCallback loadCallback = new LoadCallback() {
    // Used by both onActivityResult loads; success and failure alike only close the progress shown
    // before startLoad.
    @Override public void onError() {
      hideProgress();
    }

    @Override public void onSuccess() {
      hideProgress();
    }
  };
  /**
   * Receives the outcome of the startCrop call made in saveCroppedImage.
   */
  private final CropCallback cropCallback = new CropCallback() {
    // The crop fails at once, while showProgress's commit is still pending, so that runs first
    // for hideProgress to find the dialog.
    @Override public void onError() {
      getFragmentManager().executePendingTransactions();
      hideProgress();
      Toast.makeText(getActivity(), "Oops, the picture could not be cropped", Toast.LENGTH_LONG).show();
    }

    // The host must be a CropImageActivity, because the activity is cast to it to hand the bitmap
    // to openEditor.
    @Override public void onSuccess(Bitmap cropped) {
      hideProgress();
      ((CropImageActivity) getActivity()).openEditor(cropped);
    }
  };
  /**
   * Reports whether startCrop wrote to getCropOutputUri; both outcomes only close progress, since
   * cropCallback opens the editor.
   */
  private final SaveCallback saveCallback = new SaveCallback() {
    @Override public void onError() {
      hideProgress();
    }

    @Override public void onSuccess(Uri uri) {
      hideProgress();
    }
  };


  /**
   * Every id handled in toolbarClickListener's switch has to be bound here, or its button never
   * reaches the listener.
   */
  private void bindViews(View rootView) {
    cropView = rootView.findViewById(R.id.cropImageView);

    rootView.findViewById(R.id.buttonDone).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.buttonFitImage).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.button1_1).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.button3_4).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.button4_3).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.button9_16).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.button16_9).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.buttonFree).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.buttonRotateLeft).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.buttonRotateRight).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.buttonCustom).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.buttonCircle).setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.buttonShowCircleButCropAsSquare)
            .setOnClickListener(toolbarClickListener);
    rootView.findViewById(R.id.tv_back).setOnClickListener(toolbarClickListener);


    rootLayout = rootView.findViewById(R.id.layout_root);

  }

  /**
   * The argument bundle is empty and nothing reads from it.
   */
  public static CropFragment newInstance() {
    CropFragment fragment = new CropFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * setCancelable(false) blocks back and outside taps, so the dialog closes only through Allow or
   * Deny.
   */
  private void showPermissionDialog(int messageId, final PermissionRequest request) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Allow forwards to request.proceed() and deny to request.cancel().
        request.proceed();
      }
    });
    builder.setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        request.cancel();
      }
    });
    builder.setCancelable(false);
    builder.setMessage(messageId);
    builder.show();
  }

  /**
   * Both request codes load a new image behind a progress dialog and differ only in how the Uri is
   * read: 10011 uses data.getData() directly, while 10012 goes through Utils.getPickedImageUri.
   * Any other code, or a result other than RESULT_OK, is ignored and shows no progress.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
      showProgress();
      cropView.startLoad(data.getData(), loadCallback);
      return;
    }

    if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
      showProgress();
      cropView.startLoad(Utils.getPickedImageUri(getContext(), data), loadCallback);
      return;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Progress is shown before any view exists. It is later hidden by onViewCreated's image load or by the
    // load callbacks.
    setRetainInstance(true);
    showProgress();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
    // With a null parent, layout_ attributes on the layout's root are not resolved against any
    // container.
    return inflater.inflate(R.layout.fragment_main, null, false);
  }

  /**
   * The file name is fixed, so every crop targets the same path in the app cache directory.
   */
  public Uri getCropOutputUri() {
    File croppedFile = new File(getActivity().getCacheDir(), "cropped");
    return Uri.fromFile(croppedFile);
  }

  /**
   * Called by StoragePermissionHelper once write permission is held; cropCallback or saveCallback
   * closes the progress shown here.
   */
  public void saveCroppedImage() {
    showProgress();
    cropView.startCrop(getCropOutputUri(), cropCallback, saveCallback);
  }

  /**
   * Returns without effect when the fragment is detached or no dialog is found. Each showProgress
   * adds its own dialog under the same tag, and this removes only the one findFragmentByTag
   * returns, so show and hide calls must pair one to one.
   */
  public void hideProgress() {
    if (!isAdded()) return;
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager == null) return;
    final ProgressDialogFragment fragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag("ProgressDialog");
    if (fragment != null) {
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      ft.remove(fragment);
      ft.commit();
    }
  }

  @Override public void onPause() {
    super.onPause();
    // Clears the image from the view when onPause runs.
    cropView.setImageDrawable(null);
  }

  /**
   * commit() schedules the add instead of running it at once; the tag must match the one
   * hideProgress searches for.
   */
  public void showProgress() {
    ProgressDialogFragment fragment = ProgressDialogFragment.newInstance();
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.add(fragment, "ProgressDialog");
    ft.commit();
  }

  /**
   * StoragePermissionHelper calls this when a rationale is due; the request object decides what
   * happens after Allow.
   */
  public void showPermissionRationale(final PermissionRequest request) {
    showPermissionDialog(R.string.permission_crop_rationale, request);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loads only if no bitmap is set yet. Unlike onViewCreated, this path does not hide the progress dialog.
    if (cropView.getImageBitmap() == null) {
      RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().load(AppState.sourceImagePath);
      // Skipping both caches makes every load read the file at sourceImagePath again.
      request.diskCacheStrategy(DiskCacheStrategy.NONE);
      request.skipMemoryCache(true);
      request.override(300, 300);
      request.into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
          cropView.setImageBitmap(bitmap);
        }
      });
    }

  }

  /**
   * The first image load starts here, and its callbacks close the progress opened in onCreate.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);

    BannerAdHelper.attach(rootLayout);

    if (cropView.getImageBitmap() == null) {
      RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().load(AppState.sourceImagePath);
      request.diskCacheStrategy(DiskCacheStrategy.NONE);
      request.skipMemoryCache(true);
      // The bitmap is decoded for a 300 by 300 target, so the crop view works on that reduced
      // image rather than on the full-size file.
      request.override(300, 300);
      request.into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
          hideProgress();
          cropView.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
          // A failed load also closes the progress and leaves the crop view empty.
          hideProgress();
        }
      });
    }
  }
}
