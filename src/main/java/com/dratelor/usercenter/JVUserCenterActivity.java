/*
 * Shows the signed-in account's profile page: avatar, nickname, bound phone and mail, plus entries
 * for password reset and account deletion. initUi finds the views, routes their clicks to this
 * activity's onClick, then loads the saved avatar and the account values from AccountUtils.
 * Changing the avatar is a chain of activity results: a camera or gallery pick goes to
 * JVCropActivity, and the cropped bitmap is shown and written as a PNG named by the mixed user id.
 * setPhone and setMail set mPhoneIsBind and mEmailIsBind, and these decide whether tapping a bind
 * row opens binding directly or first asks to change the existing binding.
 */
package com.dratelor.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.PermissionUtils;
import com.dratelor.consts.AppConsts;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JVUserCenterActivity extends BaseActivity {
    public static final String TAG = "JVUserCenterActivity";
    // 图片裁剪
    public static final float BITMAP_OUT_WIDTH = 160.0f;
    public static final float BITMAP_OUT_HEIGHT = 160.0f;
    /**
     * Request codes passed to startActivityForResult; each value must stay distinct because
     * onActivityResult routes on the request code alone.
     */
    public static final int CAPTURE_IMAGE_RESULT_CODE = 100;
    public static final int CROP_IMAGE_RESULT_CODE = 101;
    public static final int SCAN_IMAGE_LOCAL_ALL = 200;
    public static final int USERCENTER_CHANGE_NICKNAME = 102;
    public static final int USERCENTER_BIND_SUCCESS = 103;

    // 绑定手机还是邮箱
    public static final int BIND_PHONE = 0;
    public static final int BIND_EMAIL = 1;

    private static final int GET_PROPERTY_OK = 0;
    private static final int GET_PROPERTY_FAIL = 1;

    private ImageButton mBack;
    private CircleImageView mHeadImg;
    private TextView mBindedPhone;
    private TextView mBindedEmail;
    private TextView mNickName;
    private TextView mShowName;
    private LinearLayout mNickNameSet;
    private LinearLayout mBindPhone;
    private LinearLayout mBindEmail;
    private LinearLayout mResetPwd;
    private LinearLayout mDelAccount;
    private RelativeLayout mHead;
    /**
     * In-layout overlay that acts as the avatar source chooser; showChoosePop makes it visible and
     * each of its buttons hides it again.
     */
    private FrameLayout mPopLayout;
    private Button mPopCamera;
    private Button mPopCapture;
    private Button mPopCancel;
    private TextView mPopBig;

    /**
     * Built on the first call to showCustomDialog and reused on later calls.
     */
    private CustomDialog mDialog;

    private PopupWindow mUserCenterPop;

    private ImageView mPhoneRight, mMailRight;

    /**
     * Set by setPhone and setMail from AccountUtils; onClick reads them to choose between binding
     * and changing a binding.
     */
    private boolean mEmailIsBind, mPhoneIsBind;
    private View bindPhoneDivider, bindMailDivider;


    /*************************************
     * 生命周期回调函数
     *************************************/

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_usercenter);

        mHeadImg = (CircleImageView) findViewById(R.id.usercenter_main_headimg);

        mBindedPhone = (TextView) findViewById(R.id.usercenter_main_bindphone);
        mBindedEmail = (TextView) findViewById(R.id.usercenter_main_bindemail);

        mNickName = (TextView) findViewById(R.id.usercenter_nickname_show);
        mShowName = (TextView) findViewById(R.id.usercenter_main_nickname);

        mHead = (RelativeLayout) findViewById(R.id.usercenter_head);

        mNickNameSet = (LinearLayout) findViewById(R.id.usercenter_nickname);

        mBindPhone = (LinearLayout) findViewById(R.id.usercenter_bindphone);
        mBindEmail = (LinearLayout) findViewById(R.id.usercenter_bindemail);
        mResetPwd = (LinearLayout) findViewById(R.id.usercenter_resetpwd);
        mDelAccount = (LinearLayout) findViewById(R.id.usercenter_account_cancel);

        bindPhoneDivider = findViewById(R.id.bind_phone_divider);
        bindMailDivider = findViewById(R.id.bind_mail_divider);

        // The single BOOLEAN_BIND_PHONE switch hides both the phone row and the mail row, with
        // their dividers, so neither bind entry can be tapped.
        if (!OEMConsts.BOOLEAN_BIND_PHONE) {
            mBindPhone.setVisibility(View.GONE);
            bindPhoneDivider.setVisibility(View.GONE);
            mBindEmail.setVisibility(View.GONE);
            bindMailDivider.setVisibility(View.GONE);

        }

        mBack = (ImageButton) findViewById(R.id.usercenter_top_back);

        mPopLayout = (FrameLayout) findViewById(R.id.usercenter_headimg_pop);

        mPopCamera = (Button) findViewById(R.id.usercenter_pop_camera);
        mPopCapture = (Button) findViewById(R.id.usercenter_pop_capture);
        mPopCancel = (Button) findViewById(R.id.usercenter_pop_cancel);
        mPopBig = (TextView) findViewById(R.id.usercenter_pop_background);

        mPhoneRight = (ImageView) findViewById(R.id.usercenter_phone_right);
        mMailRight = (ImageView) findViewById(R.id.usercenter_mail_right);

        // Every listener is this activity; onClick dispatches on the view id.
        mPopCamera.setOnClickListener(this);
        mPopCapture.setOnClickListener(this);
        mPopCancel.setOnClickListener(this);
        mPopBig.setOnClickListener(this);

        mHeadImg.setOnClickListener(this);
        mNickNameSet.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);
        mBindEmail.setOnClickListener(this);
        mResetPwd.setOnClickListener(this);
        mDelAccount.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Runs after all findViewById calls because both methods write into the views found above.
        initHeadImage();
        initDatas();
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void initSettings() {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; each branch handles one row or one chooser
        // button.
        int i = v.getId();
        if (i == R.id.usercenter_top_back) {
            finish();
        } else if (i == R.id.usercenter_main_headimg) {
            // 更改头像
            if (!PermissionUtils.checkCameraPermission(this, Manifest.permission.CAMERA)) {
                // Without camera permission the chooser does not open, so the gallery option
                // cannot be reached either.
                return;
            }

            showChoosePop();

        } else if (i == R.id.usercenter_nickname) {
            // 更改昵称
            Intent intent = new Intent();
            intent.setClass(JVUserCenterActivity.this,
                    JVUserCenterNickNameActivity.class);
            startActivityForResult(intent, USERCENTER_CHANGE_NICKNAME);

        } else if (i == R.id.usercenter_bindphone) {
            // 绑定/更换手机号
            if (mPhoneIsBind) {
                // Already bound: ask for confirmation first, with the current phone in the
                // message. Confirming goes to JVVerifyAccountActivity, not to the bind screen.
                showChangeTip(BIND_PHONE, AccountUtils.getInstance().getPhone());
                return;
            }
            Intent intent = new Intent();
            // The "type" extra tells the bind screen what to bind; the result comes back under
            // USERCENTER_BIND_SUCCESS, and onActivityResult reads the same key from the returned
            // intent.
            intent.putExtra("type", BIND_PHONE);
            intent.setClass(JVUserCenterActivity.this,
                    JVUsercenterBindActivity.class);
            startActivityForResult(intent, USERCENTER_BIND_SUCCESS);

        } else if (i == R.id.usercenter_bindemail) {
            // 绑定/更换邮箱
            if (mEmailIsBind) {
                showChangeTip(BIND_EMAIL, AccountUtils.getInstance().getMail());
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("type", BIND_EMAIL);
            intent.setClass(JVUserCenterActivity.this,
                    JVUsercenterBindActivity.class);
            startActivityForResult(intent, USERCENTER_BIND_SUCCESS);

        } else if (i == R.id.usercenter_resetpwd) {
            Intent intent = new Intent();
            intent.setClass(JVUserCenterActivity.this,
                    JVResetPwdActivity.class);
            startActivity(intent);
        } else if (i == R.id.usercenter_account_cancel) {
            showCustomDialog(R.string.usercenter_main_account_cancel_tips);

        } else if (i == R.id.usercenter_pop_camera) {
            // Hide the chooser before launching so it is gone when this activity resumes.
            mPopLayout.setVisibility(View.GONE);
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // No EXTRA_OUTPUT is set, so the camera app returns a small thumbnail bitmap in the
            // "data" extra, which onActivityResult reads.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(cameraIntent,
                    CAPTURE_IMAGE_RESULT_CODE);

        } else if (i == R.id.usercenter_pop_capture) {
            mPopLayout.setVisibility(View.GONE);
            // ACTION_PICK on external images returns the chosen content Uri in the result intent's
            // data.
            Intent gallery_intent = new Intent(Intent.ACTION_PICK, null);
            gallery_intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(gallery_intent, SCAN_IMAGE_LOCAL_ALL);

        } else if (i == R.id.usercenter_pop_background) {
            mPopLayout.setVisibility(View.GONE);

        } else if (i == R.id.usercenter_pop_cancel) {
            mPopLayout.setVisibility(View.GONE);

        }
    }

    /**
     * show提示框
     */
    public void showChangeTip(final int type, String name) {
        // BIND_EMAIL selects the mail text; any other type selects the phone text. The name fills
        // the placeholder in the string resource.
        final String tip;
        if (type == BIND_EMAIL) {
            tip = String.format(getResources().getString(R.string.sure_to_change_bind_mail), name);
        } else {
            tip = String.format(getResources().getString(R.string.sure_to_change_bind_phone), name);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(JVUserCenterActivity.this);
        builder.setTitle(com.jovetech.CloudSee.play.R.string.tips);
        builder.setMessage(tip);
        builder.setNegativeButton(com.jovetech.CloudSee.play.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(com.jovetech.CloudSee.play.R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses request code USERCENTER_BIND_SUCCESS, like a fresh bind, so a
                        // changed binding refreshes the same label when this screen resumes.
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        intent.setClass(JVUserCenterActivity.this,
                                JVVerifyAccountActivity.class);
                        startActivityForResult(intent, USERCENTER_BIND_SUCCESS);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Because the dialog is cached, tipRes only takes effect on the first call; later calls show
     * the first message whatever they pass.
     */
    private void showCustomDialog(int tipRes) {
        if (mDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVUserCenterActivity.this);
            builder.setTitle(R.string.tips);
            builder.setMessage(getString(tipRes));

            // 取消
            builder.setNegativeButton(com.jovetech.CloudSee.play2.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // 确定
            builder.setPositiveButton(com.jovetech.CloudSee.play2.R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete screen is started without a request code, so this
                            // activity receives nothing back from it.
                            Intent intent = new Intent();
                            intent.putExtra("type", BIND_EMAIL);
                            intent.setClass(JVUserCenterActivity.this,
                                    JVUsercenterDeleteActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            mDialog = builder.create();
        }
        mDialog.show();
    }

    /**
     * Only shows the overlay; the choice is handled by the pop_* branches of onClick.
     */
    private void showChoosePop() {
        mPopLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the same path saveHead writes: USERCENTER_IMAGE_HEAD + mixed user id + ".png".
     * decodeFile returns null when the file is missing or cannot be decoded, and then the default
     * head drawable is shown.
     */
    private void initHeadImage() {
        String userId = AccountUtils.getInstance().getMixUserId();
        Bitmap bmp = BitmapFactory.decodeFile(AppConsts.USERCENTER_IMAGE_HEAD
                + userId + ".png");
        if (bmp != null) {
            mHeadImg.setImageBitmap(bmp);
        } else {
            mHeadImg.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_center_head));
        }
    }

    /**
     * Makes the head folder with its parents. If that fails, the image is not saved; the user
     * gets a toast.
     */
    private void saveHeadImage(Bitmap headImg) {
        // The directory is created only if absent; when creation fails the save is abandoned
        // before any file is touched.
        File head = new File(AppConsts.USERCENTER_IMAGE_HEAD);

        if (!head.exists()) {
            boolean b = FileUtil.createDirectory(AppConsts.USERCENTER_IMAGE_HEAD);
            if (!b) {
                MyLog.e(TAG, "saveHeadImage: mkdir fail");
                ToastUtil.show(this, getString(R.string.usercenter_head_save_fail));
                return;
            } else {
                MyLog.e(TAG, "saveHeadImage: mkdir success");
            }
        }
        // Keying the file by the mixed user id lets initHeadImage find it on the next start.
        String account = AccountUtils.getInstance().getMixUserId();
        saveHead(headImg, account);
    }

    /**
     * Writes the bitmap to the head directory as head + ".png", replacing any existing file. IO
     * errors are logged and the user gets a toast; the caller cannot tell that the save failed.
     */
    private void saveHead(Bitmap headImg, String head) {
        File file = new File(AppConsts.USERCENTER_IMAGE_HEAD + head + ".png");
        MyLog.e(TAG, "saveHeadImage:  file = " + file);
        try {
            // An existing file is deleted, otherwise an empty one is created; in both cases
            // FileOutputStream then opens the path fresh, so the old image is fully replaced.
            if (file.exists()) {
                file.delete();
                MyLog.e(TAG, "saveHeadImage:  exists");
            } else {
                file.createNewFile();
                MyLog.e(TAG, "saveHeadImage:  not exists");
            }
            FileOutputStream fos = new FileOutputStream(file);

            // PNG is lossless, so the quality argument of 100 has no effect here.
            headImg.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            MyLog.e(TAG, "saveHeadImage:  file io error");
            e.printStackTrace();
            ToastUtil.show(this, getString(R.string.usercenter_head_save_fail));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling, including the super call at the end.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SCAN_IMAGE_LOCAL_ALL:
                // Gallery pick: the Uri goes to the crop screen; a null Uri ends the chain
                // silently.
                Uri mImageCaptureUri = data.getData();
                if (mImageCaptureUri != null) {
                    cropPhoto(mImageCaptureUri);
                }
                break;
            case CAPTURE_IMAGE_RESULT_CODE:
                // Camera: the thumbnail from the "data" extra is sent to the crop screen as a
                // bitmap.
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                if (bitmap != null) {
                    cropPhoto(bitmap);
                }
                break;
            case CROP_IMAGE_RESULT_CODE:
                MyLog.e(TAG, "CROP_IMAGE_RESULT_CODE");
                try {
                    // The crop screen returns its output in the "bitmap" extra. It is shown at
                    // once and then persisted; any exception is only printed, so a failed crop
                    // leaves the avatar unchanged.
                    Bitmap photo = (Bitmap) data.getParcelableExtra("bitmap");
                    MyLog.e(TAG, "pic = " + photo);
                    if (photo != null) {
                        mHeadImg.setImageBitmap(photo);
                        saveHeadImage(photo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USERCENTER_CHANGE_NICKNAME:
                // The nickname screen returns RESULT_OK only after storing the new name in
                // AccountUtils, so rereading from there picks it up.
                setNickname();
                break;
            case USERCENTER_BIND_SUCCESS:
                // A missing "type" defaults to BIND_PHONE; values other than the two constants
                // refresh nothing.
                int type = data.getIntExtra("type", BIND_PHONE);
                switch (type) {
                    case BIND_EMAIL:
                        setMail();
                        break;

                    case BIND_PHONE:
                        setPhone();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scales uniformly so that the shorter side becomes BITMAP_OUT_WIDTH. For example, 640x480
     * gives a factor of 160/480 ≈ 0.333 and an output of about 213x160. Images smaller than 160
     * are enlarged.
     */
    protected Bitmap scaleImage(Bitmap source) {
        // 下面的代码是处理图片
        int width = source.getWidth();
        int height = source.getHeight();
        float scaleWidth = (float) BITMAP_OUT_WIDTH / (width > height ? height
                : width); // 按固定大小对图片进行缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 生成缩放后的bitmap
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * Passes the camera thumbnail itself under "bitmap"; the crop result returns under
     * CROP_IMAGE_RESULT_CODE.
     */
    private void cropPhoto(Bitmap pic) {
        Intent intent = new Intent();
        intent.putExtra("bitmap", pic);
        intent.setClass(JVUserCenterActivity.this,
                JVCropActivity.class);
        startActivityForResult(intent, CROP_IMAGE_RESULT_CODE);

    }

    /**
     * Passes the gallery Uri under "uri" instead of a bitmap; the result returns under the same
     * code as the bitmap overload.
     */
    private void cropPhoto(Uri pic) {
        Intent intent = new Intent();
        intent.setClass(JVUserCenterActivity.this,
                JVCropActivity.class);
        intent.putExtra("uri", pic);
        startActivityForResult(intent, CROP_IMAGE_RESULT_CODE);
    }

    /**
     * Fills the labels and the bind flags from AccountUtils at startup; the setters are called
     * again individually as results come back.
     */
    private void initDatas() {
        setNickname();
        setPhone();
        setMail();
    }

    private void setNickname() {
        String nickname = AccountUtils.getInstance().getNickname();
        mNickName.setText(nickname);
        mShowName.setText(nickname);
    }

    private void setPhone() {
        String phone = AccountUtils.getInstance().getPhone();
        // TextUtils.isEmpty treats both null and "" as unbound. Only the unbound branch restores
        // alpha, and only the bound branch sets the tab_text colour; the arrow is visible in both
        // branches.
        if (TextUtils.isEmpty(phone)) {
            mBindedPhone.setText(getString(R.string.usercenter_main_unbind_phone));
            mBindedPhone.setAlpha(1.0f);
            mPhoneRight.setVisibility(View.VISIBLE);
            mPhoneIsBind = false;

        } else {
            mBindedPhone.setText(phone);
            mBindedPhone.setTextColor(getResources().getColor(R.color.tab_text));
            mPhoneRight.setVisibility(View.VISIBLE);
            mPhoneIsBind = true;
        }
    }

    private void setMail() {
        String mail = AccountUtils.getInstance().getMail();
        // Mirrors setPhone: an empty or null mail shows the unbound text and clears mEmailIsBind,
        // otherwise the address is shown and the flag is set.
        if (TextUtils.isEmpty(mail)) {
            mBindedEmail.setText(getString(R.string.usercenter_main_unbind_mail));
            mBindedEmail.setAlpha(1.0f);
            mMailRight.setVisibility(View.VISIBLE);
            mEmailIsBind = false;
        } else {
            mBindedEmail.setText(mail);
            mBindedEmail.setTextColor(getResources().getColor(R.color.tab_text));
            mMailRight.setVisibility(View.VISIBLE);
            mEmailIsBind = true;
        }
    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}
