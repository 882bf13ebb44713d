/*
 * Shows the signed-in user's profile screen: the name, a photo, and a blurred, lightened copy of
 * the photo as background, plus entries for feedback, settings and download manager. On phones
 * each entry opens its screen through SingleFragmentActivity. On tablets the entry's fragment goes
 * into a child container and the entry is marked selected, and download manager opens at start.
 * Tapping the photo offers camera or album; either result is cropped to 200 by 200, uploaded,
 * written into the cached user and shown in both photo views. Bus events reload the user data or
 * replay the tablet entry clicks.
 */
package com.nd.hy.android.book.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.action.UpdateUserPhotoAction;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.data.model.UserPhoto;
import com.nd.hy.android.book.util.AlphaBlend;
import com.nd.hy.android.book.util.Blur;
import com.nd.hy.android.book.util.FastClickUtils;
import com.nd.hy.android.book.util.PhotoUtil;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.home.MenuFragmentTag;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.widget.PhotoCaptureDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.commons.util.device.ResourceUtils;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.File;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.sdv_user_photo_bg)
    SimpleDraweeView mSdvUserPhotoBg;
    @InjectView(R.id.iv_user_photo_bg)
    ImageView        mIvUserPhotoBg;
    @InjectView(R.id.rl_user_photo)
    RelativeLayout   mRlUserPhoto;
    @InjectView(R.id.iv_user_photo)
    SimpleDraweeView mIvUserPhoto;
    @InjectView(R.id.tv_user_name)
    TextView         mTvUserName;
    @InjectView(R.id.tv_feedback)
    TextView         mLayoutFeedback;
    @InjectView(R.id.tv_setting)
    View             mViewSetting;
    @InjectView(R.id.tv_download_manager)
    View             mViewDownloadMng;
    /**
     * Set when a capture option is chosen, before the camera or album starts, so the capture
     * result can hand this file to the crop step. Kept in the saved state while the camera runs.
     */
    @Restore("userPhotoUri")
    private Uri      mUserPhotoUri;
    /**
     * Tablet only: the entry currently marked selected, so the next entry click can unmark it;
     * null until the first tablet click.
     */
    private View     mSelectedView;

    /**
     * Opens the capture dialog from the photo, ignoring fast repeated taps. The dialog anchor is
     * half the background's width across and 10 dp below the photo row's bottom; for a 1080 px
     * wide background and a row ending at 600 px with 10 dp = 30 px, that is (540, 630).
     */
    private View.OnClickListener mUserPhotoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_user_photo && !FastClickUtils.isFastDoubleClick()) {
                int[] position = new int[] {mSdvUserPhotoBg.getWidth() / 2,
                                            mRlUserPhoto.getBottom() + ResourceUtils.dpToPx(getActivity().getBaseContext(), 10)};
                PhotoCaptureDialog dialog = new PhotoCaptureDialog(getActivity(),
                                                                   new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(View v) {
                                                                           String filePath = PhotoUtil.getInstance()
                                                                                                      .getFilePath();
                                                                           // The URI is stored before the camera starts, so the
                                                                           // REQUEST_TAKE_PHOTO result can crop the file
                                                                           // written at this same path.
                                                                           mUserPhotoUri = Uri.fromFile(new File(filePath));
                                                                           PhotoUtil.getInstance()
                                                                                    .takePhoto(MineFragment.this,
                                                                                               filePath);
                                                                       }
                                                                   }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String filePath = PhotoUtil.getInstance().getFilePath();
                        // The album option stores a URI too, but the album result crops the URI
                        // returned in the intent, not this one.
                        mUserPhotoUri = Uri.fromFile(new File(filePath));
                        PhotoUtil.getInstance().pickAlbum(MineFragment.this);
                    }
                }, position);
                dialog.show();
            }
        }
    };

    /**
     * Runs on each image decoded for the background: blurs it with radius 10, masks it, and posts
     * the result so the separate ImageView is set on that view's UI thread.
     */
    Postprocessor redMeshPostprocessor = new BasePostprocessor() {
        @Override
        public String getName() {
            return "redMeshPostprocessor";
        }

        @Override
        public void process(Bitmap bitmap) {
            final Bitmap blur = mask(Blur.fastblur(bitmap, 10));
            mIvUserPhotoBg.post(() -> mIvUserPhotoBg.setImageBitmap(blur));

        }
    };

    /**
     * 初始化布局
     */
    @Override
    protected int getLayoutId() {

        // Tablets and phones use different layouts, and both must hold every id bound by the view
        // injector.
        return mIsTablet ? R.layout.fragment_mine_pad : R.layout.fragment_mine;
    }

    /**
     * 创建
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // User data is filled in before listeners are set, so the tablet's startup click in
        // initEvent happens on an already filled screen.
        bindView();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // On tablets every entry click first asks for the soft keyboard to close. The fast double
        // click filter applies only on phones, so each repeated tablet click runs showFragment
        // again.
        if (mIsTablet) {
            EventBus.postEvent("hideSoftInput");
        }
        if (!mIsTablet && FastClickUtils.isFastDoubleClick()) { return; }
        switch (view.getId()) {
            case R.id.tv_feedback:
                if (mIsTablet) {
                    showFragment(R.id.fl_fragment_container, MenuFragmentTag.getTargetFragment(MenuFragmentTag.FeedbackFragment,
                                                                                               null),
                                 null);
                    // Moves the selected mark from the previous entry to this one, keeping exactly
                    // one entry marked on tablets.
                    if (mSelectedView != null) {
                        mSelectedView.setSelected(false);
                    }
                    mLayoutFeedback.setSelected(true);
                    mSelectedView = mLayoutFeedback;
                } else {
                    showFragmentByKey(MenuFragmentTag.FeedbackFragment, null);
                }
                break;
            case R.id.tv_setting:
                if (mIsTablet) {
                    showFragment(R.id.fl_fragment_container, MenuFragmentTag.getTargetFragment(MenuFragmentTag.SettingFragment,
                                                                                               null),
                                 null);
                    if (mSelectedView != null) {
                        mSelectedView.setSelected(false);
                    }
                    mViewSetting.setSelected(true);
                    mSelectedView = mViewSetting;
                } else {
                    showFragmentByKey(MenuFragmentTag.SettingFragment, null);
                }
                break;
            case R.id.tv_download_manager:
                if (mIsTablet) {
                    showFragment(R.id.fl_fragment_container, MenuFragmentTag.getTargetFragment(MenuFragmentTag.DownloadManagerFragment,
                                                                                               null),
                                 null);
                    if (mSelectedView != null) {
                        mSelectedView.setSelected(false);
                    }
                    mViewDownloadMng.setSelected(true);
                    mSelectedView = mViewDownloadMng;
                } else {
                    showFragmentByKey(MenuFragmentTag.DownloadManagerFragment, null);
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop reads the camera file recorded when the option was chosen.
                    PhotoUtil.getInstance().cropImageUri(this, mUserPhotoUri, 200, 200);
                }
                break;
            case PhotoUtil.REQUEST_PICK_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    // The album result carries the picked image's URI in its data, which is
                    // cropped at the same 200 by 200 size.
                    Uri photoUri = Uri.parse(data.getData().toString());
                    PhotoUtil.getInstance().cropImageUri(this, photoUri, 200, 200);
                }
                break;
            case PhotoUtil.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop returns its bitmap under the "data" extra. Missing extras or a
                    // missing bitmap show photo_no_null and stop. Otherwise the upload starts, and
                    // the uploading message appears at once, before the request finishes.
                    Bundle photo = data.getExtras();
                    Bitmap newPhoto = photo == null ? null : (Bitmap) photo.getParcelable("data");
                    if (newPhoto == null) {
                        showMessage(R.string.photo_no_null);
                        return;
                    }
                    updateUserPhoto(newPhoto);
                    showMessage(R.string.photo_uploading);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Looks up an existing child fragment by the target's simple class name. If found, that
     * instance is shown and the new target is not used; otherwise the target replaces the
     * container's content under that tag. commitAllowingStateLoss lets this run even after state
     * was saved, at the cost of the transaction possibly not surviving a restore.
     */
    private void showFragment(int idResBtn, Fragment target, Bundle args) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tf = fm.beginTransaction();
        if (args != null) {
            target.setArguments(args);
        }
        Fragment fragment = fm.findFragmentByTag(target.getClass().getSimpleName());
        if (fragment != null) {
            tf.show(fragment);
        } else {
            tf.replace(idResBtn, target, target.getClass().getSimpleName());
        }
        tf.commitAllowingStateLoss();
    }

    /**
     * Phone path: the entry opens as its own screen instead of in a child container.
     */
    private void showFragmentByKey(MenuFragmentTag menuName, Bundle args) {
        SingleFragmentActivity.start(getActivity(), menuName, args);
    }

    /**
     * Uploads the bitmap as Base64. On success the returned photo URL is written into the cached
     * user, if there is one, and both photo views are reloaded. A null response leaves everything
     * as it was.
     */
    private void updateUserPhoto(Bitmap newPhoto) {
        // The bitmap goes to the server Base64 encoded.
        postAction(new UpdateUserPhotoAction(PhotoUtil.bitmapToBase64(newPhoto)), new RequestCallback<UserPhoto>() {
            @Override
            public void onSuccess(UserPhoto userPhoto) {
                if (userPhoto != null) {
                    String userPhotoUrl = userPhoto.getPhoto();
                    // The cache key is the current user id as a string, the same key used in
                    // initUserData.
                    User user = User.loadFromCache(String.valueOf(AuthProvider.INSTANCE.getUserId()), false);
                    Log.d("HEHE", userPhotoUrl);
                    if (user != null) {
                        user.setPhoto(userPhotoUrl);
                        user.saveToCache(String.valueOf(AuthProvider.INSTANCE.getUserId()));
                    }
                    // Both views load from the new URL: the background goes through the blur
                    // postprocessor, and the photo view is reloaded with its own listener.
                    setUserPhotoBackground(Uri.parse(userPhotoUrl));
                    setUserPhotoUri(Uri.parse(userPhotoUrl));
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                // Connection errors show the connection message; every other error type shows the
                // generic custom message.
                if (errorType == RequestCallback.ErrorTypeEnum.CONNECTION) {
                    showMessage(RequestCallback.ErrorTypeEnum.CONNECTION.getMessage());
                } else {
                    showMessage(RequestCallback.ErrorTypeEnum.CUSTOM.getMessage());
                }
            }
        });
    }

    private void initEvent() {
        // The photo listener is separate from this fragment's onClick, which handles only the
        // three menu entries.
        mIvUserPhoto.setOnClickListener(mUserPhotoOnClickListener);
        mLayoutFeedback.setOnClickListener(this);
        mViewSetting.setOnClickListener(this);
        mViewDownloadMng.setOnClickListener(this);
        if (mIsTablet) {
            // Opens download manager in the tablet's container at start and marks it selected,
            // through the same code as a tap.
            mViewDownloadMng.performClick();
        }
    }

    private void bindView() {

        initUserData();
    }

    /**
     * Runs at creation and again on each "userDataChange" event. It changes no view when there is
     * no cached user or the cached user's id differs from the signed-in id.
     */
    @ReceiveEvents(name = { "userDataChange" })
    private void initUserData() {

        User user = User.loadFromCache(String.valueOf(AuthProvider.INSTANCE.getUserId()), false);
        Ln.e("user:" + (user != null ? true : false));
        if (user == null || user.getId() != AuthProvider.INSTANCE.getUserId()) {
            return;
        }
        Ln.e("username:" + !(user.getUserName() == null || user.getUserName().length() == 0));
        mTvUserName.setText(user.getUserName());
        // A user without a photo gets an empty address, whose load fails to the default picture.
        String userPhotoUrl = user.getPhoto() == null ? "" : user.getPhoto();
        setUserPhotoBackground(Uri.parse(userPhotoUrl));
        setUserPhotoUri(Uri.parse(userPhotoUrl));
    }

    /**
     * 设置用户头像
     */
    private void setUserPhotoUri(Uri uri) {
        // The placeholder is cleared before loading and put back only on failure, so a successful
        // load shows no placeholder while it loads.
        mIvUserPhoto.getHierarchy().setPlaceholderImage(null);
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                mIvUserPhoto.getHierarchy().setPlaceholderImage(R.drawable.person_image_empty);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.person_image_empty);
                Bitmap blur = Blur.fastblur(bitmap, 10);
                mIvUserPhotoBg.setImageBitmap(mask(blur));
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setControllerListener(controllerListener)
                                            .setUri(uri)
                                            .build();
        mIvUserPhoto.setController(controller);
    }

    private void setUserPhotoBackground(Uri uri) {
        // Unlike the photo view, the background request carries the postprocessor, which also
        // feeds the blurred copy to mIvUserPhotoBg.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                                  .setPostprocessor(redMeshPostprocessor)
                                                  .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                                                                .setImageRequest(request)
                                                                                .build();
        mSdvUserPhotoBg.setController(controller);
    }

    private Bitmap mask(Bitmap bitmap) {

        // Passes opaque white and a factor of 0.3 to AlphaBlend.overlay for every background
        // image, from both the postprocessor and the failure path.
        return AlphaBlend.overlay(bitmap, 0xFFFFFFFF, 0.3f);
    }

    /**
     * Replays a settings tap so an event takes the same path as touch; on phones it is still
     * subject to the fast double click filter.
     */
    @ReceiveEvents(name = { "padStartSettingActivity" })
    private void clickSettingButton() {
        mViewSetting.performClick();
    }

    @ReceiveEvents(name = { "padStartDownloadManger" })
    private void clickDownloadManagerButton() {
        // Same as the settings handler, for the download manager entry.
        mViewDownloadMng.performClick();
    }
}
