package com.gardabex.mansuitphotonew.g;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import b.j.a.i;
import b.j.a.n;

import c.a.a.g;

import com.isseiaoki.simplecropview.CropImageView;
import com.gardabex.mansuitphotonew.R;
import com.gardabex.mansuitphotonew.activities.CropImageActivity;
import com.gardabex.mansuitphotonew.e.AppState;
import com.gardabex.mansuitphotonew.widget.BannerAdHelper;

import java.io.File;

/**
 * Crop screen for AppState.sourceImagePath. A progress dialog tagged "ProgressDialog" is shown
 * while the image loads or saves.
 */
public class CropFragment extends b.j.a.d_2 {

  private LinearLayout rootLayout;

  private CropImageView cropView;
  private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.buttonDone:
          // Checks the storage permission before saving the crop
          StoragePermissionHelper.requestSave(CropFragment.this);
          break;
        // cropScreenActive is cleared before finishing so that AppState no longer reports the crop
        // screen.
        case R.id.tv_back:
          AppState.cropScreenActive = false;
          boolean fromGallery = AppState.fromGallery;
          f().finish();
          break;
        case R.id.buttonFitImage:
          cropView.setCropMode(CropImageView.h.FIT_IMAGE);
          break;
        case R.id.button1_1:
          cropView.setCropMode(CropImageView.h.SQUARE);
          break;
        case R.id.button3_4:
          cropView.setCropMode(CropImageView.h.RATIO_3_4);
          break;
        case R.id.button4_3:
          cropView.setCropMode(CropImageView.h.RATIO_4_3);
          break;
        case R.id.button9_16:
          cropView.setCropMode(CropImageView.h.RATIO_9_16);
          break;
        case R.id.button16_9:
          cropView.setCropMode(CropImageView.h.RATIO_16_9);
          break;
        case R.id.buttonFree:
          cropView.setCropMode(CropImageView.h.FREE);
          break;
        case R.id.buttonCircle:
          cropView.setCropMode(CropImageView.h.CIRCLE);
          break;
        case R.id.buttonShowCircleButCropAsSquare:
          cropView.setCropMode(CropImageView.h.CIRCLE_SQUARE);
          break;
        case R.id.buttonCustom:
          // Custom crop ratio of 7:5.
          cropView.D0(7, 5);
          break;
        case R.id.buttonRotateLeft:
          cropView.y0(CropImageView.i.ROTATE_M90D);
          break;
        case R.id.buttonRotateRight:
          cropView.y0(CropImageView.i.ROTATE_90D);
          break;
      }
    }
  };

  // Handles callbacks from CropImageView
  private final com.isseiaoki.simplecropview.c.c_2 loadCallback = new com.isseiaoki.simplecropview.c.c_2() {
    // Either callback dismisses the progress dialog, so it is closed whatever the load outcome.
    @Override public void a() {
      hideProgress();
    }

    @Override public void b() {
      hideProgress();
    }
  };
  private final com.isseiaoki.simplecropview.c.b_2 cropCallback = new com.isseiaoki.simplecropview.c.b_2() {
    @Override public void a() {

    }

    // The host must be a CropImageActivity, or this cast throws ClassCastException.
    @Override public void c(Bitmap cropped) {
      hideProgress();
      ((CropImageActivity) f()).onImageCropped(cropped);
    }
  };
  /**
   * Both save outcomes close the progress dialog. The saved Uri itself is not used.
   */
  private final com.isseiaoki.simplecropview.c.d_2 pickCallback = new com.isseiaoki.simplecropview.c.d_2() {
    @Override public void a() {
      hideProgress();
    }

    @Override public void d(Uri uri) {
      hideProgress();
    }
  };


  /**
   * Every toolbar button shares one listener that dispatches on view id. A new button needs both a
   * registration here and a case in the switch.
   */
  private void bindViews(View rootView) {
    cropView = (CropImageView) rootView.findViewById(R.id.cropImageView);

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


    rootLayout = (LinearLayout) rootView.findViewById(R.id.layout_root);

  }

  public static CropFragment newInstance() {
    CropFragment fragment = new CropFragment();
    Bundle args = new Bundle();
    fragment.V0(args);
    return fragment;
  }

  private void showPermissionDialog(int messageId, final d.a.a_2 request) {
    androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(f());
    builder.l(R.string.button_allow, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Allow forwards to request.a() and deny to request.cancel().
        request.a();
      }
    });
    builder.i(R.string.button_deny, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        request.cancel();
      }
    });
    builder.d(false);
    builder.g(messageId);
    builder.p();
  }

  @Override public void O(int requestCode, int resultCode, Intent data) {
    super.O(requestCode, resultCode, data);
    // Only RESULT_OK with code 10011 or 10012 loads an image. Code 10012 derives the Uri from data
    // through a helper. Any other result is ignored, and data is read without a null check.
    if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
      showProgress();
      cropView.K0(data.getData(), loadCallback);
      return;
    }

    if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
      showProgress();
      cropView.K0(com.isseiaoki.simplecropview.d.b_2.d(m(), data), loadCallback);
      return;
    }
  }

  @Override public void T(Bundle savedInstanceState) {
    super.T(savedInstanceState);
    // Progress is shown before any view exists. It is later hidden by r0's image load or by the
    // load callbacks.
    b1(true);
    showProgress();
  }

  @Override public View X(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
    // Inflated without a parent, so layout_ attributes on the layout's root element are not
    // applied.
    return inflater.inflate(R.layout.fragment_main, null, false);
  }

  public Uri getCropOutputUri() {
    // Always the same "cropped" file in the cache dir, so each save overwrites the previous one.
    File croppedFile = new File(f().getCacheDir(), "cropped");
    return Uri.fromFile(croppedFile);
  }

  public void saveCroppedImage() {
    showProgress();
    cropView.J0(getCropOutputUri(), cropCallback, pickCallback);
  }

  public void hideProgress() {
    // The tag "ProgressDialog" must match the one in showProgress, or the dialog is never found
    // and removed.
    if (!G()) return;
    i fragmentManager = r();
    if (fragmentManager == null) return;
    final ProgressDialogFragment fragment = (ProgressDialogFragment) fragmentManager.c("ProgressDialog");
    if (fragment != null) {
      n ft = r().a();
      ft.f(fragment);
      ft.e();
    }
  }

  @Override public void j0() {
    super.j0();
    // Clears the image from the view when j0 runs.
    cropView.setImageDrawable(null);
  }

  /**
   * Each call adds another dialog under the same tag. hideProgress removes only one per call.
   */
  public void showProgress() {
    ProgressDialogFragment fragment = ProgressDialogFragment.newInstance();
    n ft = r().a();
    ft.c(fragment, "ProgressDialog");
    ft.e();
  }

  public void showPermissionRationale(final d.a.a_2 request) {
    showPermissionDialog(R.string.permission_crop_rationale, request);
  }

  @Override
  public void n0() {
    super.n0();
    // Loads only if no bitmap is set yet. Unlike r0, this path does not hide the progress dialog.
    if (cropView.getImageBitmap() == null) {
      c.a.a.b_2<String> request = g.p(this).q(AppState.sourceImagePath).y();
      request.r(c.a.a.n.i.b_2.NONE);
      request.u(true);
      request.s(300, 300);
      request.h(new c.a.a.r.h.b_2<Bitmap>() {
        @Override
        public void a(Bitmap bitmap, c.a.a.r.g.c_2<? super Bitmap> glideAnimation) {
          cropView.setImageBitmap(bitmap);
        }
      });
    }

  }

  @Override public void r0(View view, Bundle savedInstanceState) {
    super.r0(view, savedInstanceState);
    bindViews(view);

    // Needs rootLayout, so bindViews must run first.
    BannerAdHelper.attach(rootLayout);

    if (cropView.getImageBitmap() == null) {
      c.a.a.b_2<String> request = g.p(this).q(AppState.sourceImagePath).y();
      request.r(c.a.a.n.i.b_2.NONE);
      request.u(true);
      request.s(300, 300);
      request.h(new c.a.a.r.h.b_2<Bitmap>() {
        @Override
        public void a(Bitmap bitmap, c.a.a.r.g.c_2<? super Bitmap> glideAnimation) {
          hideProgress();
          cropView.setImageBitmap(bitmap);
        }
      });
    }
  }
}
