/*
 * Builds a health-archive entry from up to nine photos, a date, a category and free text, then
 * uploads it. Photos come from the gallery or the camera as local paths in uploadImages, and slot
 * i of the nine previewImages shows path i. The slot just after the last photo is an add button.
 * On submit, the images go up one at a time: a token request, then an upload of the image at
 * mCurrentUploadIndex, then a success callback that moves the index on. When the index reaches the
 * end, the collected URLs and the form fields go to MineArchivePresenter, whose create callback
 * closes the activity.
 */
package com.welranex.health.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.welranex.health.Model.UploadToken;
import com.welranex.health.Model.UserArchives;
import com.welranex.health.Presenter.MineArchivePresenter;
import com.welranex.health.Presenter.UploadPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.BitmapUtils;
import com.welranex.health.View.MineArchiveCreateView;
import com.welranex.health.View.UploadView;
import com.yinglan.keyboard.HideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MineArchiveCreate extends SDBaseActivity {

    private TextView mPatientDateTextView;
    private Context mContext;
    private ImageView mImageButton0;
    private ImageView mImageButton1;
    private ImageView mImageButton2;
    private ImageView mImageButton3;
    private ImageView mImageButton4;
    private ImageView mImageButton5;
    private ImageView mImageButton6;
    private ImageView mImageButton7;
    private ImageView mImageButton8;

    private SingleSelectToggleGroup mCategoryGroup;

    private KProgressHUD mKProgressHUD;

    private GridLayout imageLayout;

    /**
     * Drives the per-image upload chain through the UploadView callbacks attached in onCreate.
     */
    UploadPresenter mUploadPresenter = new UploadPresenter(this);

    /**
     * Local file paths in the order picked, with at most nine entries. A picker opens only from
     * the visible add slot, whose index equals the current size and is at most 8.
     */
    ArrayList<String> uploadImages = new ArrayList<>();
    /**
     * Server URLs, filled in upload order so that URL i belongs to uploadImages entry i.
     */
    ArrayList<String> uploadImageUrls = new ArrayList<>();
    /**
     * The nine fixed preview slots in grid order. Their index matches uploadImages.
     */
    ArrayList<ImageView> previewImages = new ArrayList<>();

    /**
     * Index in uploadImages of the image currently being uploaded.
     */
    private int mCurrentUploadIndex;

    private MineArchivePresenter mMineArchivePresenter;

    /**
     * Category sent with the archive. It stays null until a toggle in the category group is
     * checked.
     */
    private String mCategoryID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_archives_create;
    }

    /**
     * File the camera app is told to write into. It is set when the camera is launched and read
     * back when request 1112 returns.
     */
    private File imagePath;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HideUtil.init(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        mMineArchivePresenter = new MineArchivePresenter(this);
        mMineArchivePresenter.onCreate();
        // The create callback only closes the screen, so a finished upload takes the user back.
        mMineArchivePresenter.attachView(new MineArchiveCreateView() {
            @Override
            public void create(UserArchives userArchives) {
                MineArchiveCreate.this.finish();
            }
        });


        mContext = this;
        mCurrentUploadIndex = 0;

        mImageButton0 = (ImageView) findViewById(R.id.image_button_0);
        mImageButton1 = (ImageView) findViewById(R.id.image_button_1);
        mImageButton2 = (ImageView) findViewById(R.id.image_button_2);
        mImageButton3 = (ImageView) findViewById(R.id.image_button_3);

        mImageButton4 = (ImageView) findViewById(R.id.image_button_4);
        mImageButton5 = (ImageView) findViewById(R.id.image_button_5);
        mImageButton6 = (ImageView) findViewById(R.id.image_button_6);
        mImageButton7 = (ImageView) findViewById(R.id.image_button_7);
        mImageButton8 = (ImageView) findViewById(R.id.image_button_8);

        imageLayout = (GridLayout) findViewById(R.id.imagePanel);

        previewImages.add(mImageButton0);
        previewImages.add(mImageButton1);
        previewImages.add(mImageButton2);
        previewImages.add(mImageButton3);
        previewImages.add(mImageButton4);
        previewImages.add(mImageButton5);
        previewImages.add(mImageButton6);
        previewImages.add(mImageButton7);
        previewImages.add(mImageButton8);

        mPatientDateTextView = (TextView) findViewById(R.id.create_time);


        View uploadButton = findViewById(R.id.upload_pic_button);
        uploadButton.setOnClickListener(view -> {
            EditText phys_other = (EditText) findViewById(R.id.phys_other);
            String otherText = phys_other.getText().toString();
            otherText = otherText.replaceAll("\r", "");

            // Any date the picker writes (a four-digit year, '-', month, '-', day) has at least
            // eight characters. Text of four characters or fewer therefore means no date was
            // chosen.
            if (mPatientDateTextView.getText().toString().length() <= 4) {
                ToastUtils.showShort("请添加日期");
                return;
            }

            if (uploadImages.size() == 0) {
                ToastUtils.showShort("请上传图片");
                return;
            }

            mKProgressHUD = KProgressHUD.create(MineArchiveCreate.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("正在上传，请不要离开")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            // Starts the chain from the first image, so a retry sends every image shown and no
            // deleted image's URL. Each uploadFileSuccess calls this again for the next image.
            uploadImageUrls.clear();
            mCurrentUploadIndex = 0;
            uploadImageToOSS();
        });


        mCategoryGroup = (SingleSelectToggleGroup) findViewById(R.id.health_status);
        // Each choice_n toggle maps to the string "n". An unknown id falls back to "0".
        mCategoryGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.choice_0:
                    mCategoryID = "0";
                    break;
                case R.id.choice_1:
                    mCategoryID = "1";
                    break;
                case R.id.choice_2:
                    mCategoryID = "2";
                    break;
                case R.id.choice_3:
                    mCategoryID = "3";
                    break;
                case R.id.choice_4:
                    mCategoryID = "4";
                    break;
                case R.id.choice_5:
                    mCategoryID = "5";
                    break;
                case R.id.choice_6:
                    mCategoryID = "6";
                    break;
                default:
                    mCategoryID = "0";
                    break;
            }
            LogUtils.d(mCategoryID);
        });


        // Each slot behaves the same way. A slot that holds a photo deletes that photo. The add
        // slot, whose index equals the photo count, opens the source chooser instead. For example,
        // with two photos, tapping slot 1 removes the second photo, and tapping slot 2 opens the
        // chooser.
        mImageButton0.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(0);
            if (!delete) {
                showAlert();
            }
        });


        mImageButton1.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(1);
            if (!delete) {
                showAlert();
            }
        });

        mImageButton2.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(2);
            if (!delete) {
                showAlert();
            }
        });


        mImageButton3.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(3);
            if (!delete) {
                showAlert();
            }
        });

        mImageButton4.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(4);
            if (!delete) {
                showAlert();
            }
        });
        mImageButton5.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(5);
            if (!delete) {
                showAlert();
            }
        });
        mImageButton6.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(6);
            if (!delete) {
                showAlert();
            }
        });
        mImageButton7.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(7);
            if (!delete) {
                showAlert();
            }
        });
        mImageButton8.setOnClickListener(view -> {
            boolean delete = deleteUploadImage(8);
            if (!delete) {
                showAlert();
            }
        });

        mUploadPresenter.onCreate();
        // Together with uploadImageToOSS, these callbacks form the upload loop: a token arrives,
        // the current image is uploaded, and on success the URL is stored, the index advances, and
        // the next token is requested. With three images, the third success leaves the index at 3,
        // which equals the size, so the archive is created.
        mUploadPresenter.attachView(new UploadView() {

            @Override
            public void uploadToken(UploadToken uploadToken) {
                // Uploads the image at the current index using the token just received.
                mUploadPresenter.uploadFile(uploadToken, uploadImages.get(mCurrentUploadIndex));
            }

            @Override
            public void uploadFileSuccess(String url) {
                uploadImageUrls.add(url);
                mCurrentUploadIndex++;

                if (uploadImageToOSS()) {
                    // Dismissing the HUD and reading the date and text views are done on the UI
                    // thread, since they touch views.
                    MineArchiveCreate.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mKProgressHUD.dismiss();

                            String date = mPatientDateTextView.getText().toString();
                            String category = mCategoryID;

                            EditText phys_other = (EditText) findViewById(R.id.phys_other);
                            String otherText = phys_other.getText().toString();
                            // The URLs are sent as a JSON array, in the same order as the photos.
                            String images = GsonUtils.toJson(uploadImageUrls);
                            mMineArchivePresenter.userArchivesCreate(images, date, category, otherText);
                        }
                    });
                }
            }

            @Override
            public void uploadFileFailed() {
                // Pressing upload again starts over from the first image.
                mKProgressHUD.dismiss();
                ToastUtils.showShort("上传失败,请重试");
            }
        });

        mPatientDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dateText = mPatientDateTextView.getText().toString();
                // Reopening the picker starts from the date already shown. The month is stored
                // 1-based in the text, while Calendar months are 0-based. So a middle part of 3
                // becomes month 2. Text that does not split into three parts falls back to today.
                String[] array = TextUtils.split(dateText, "-");

                Calendar calendar = Calendar.getInstance();

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                if (array.length == 3) {
                    year = Integer.parseInt(array[0]);
                    month = Integer.parseInt(array[1]) - 1;
                    day = Integer.parseInt(array[2]);
                }
                LogUtils.d(month);

//        创建一个DatePickerDialog对象
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_DARK, (datePicker, y, m, d) -> mPatientDateTextView.setText(y + "-" + (m + 1) + "-" + d), year, month, day);

                // Capping the picker at now makes future dates impossible to choose.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

                datePickerDialog.show();
            }
        });
        // Lays out the grid with no photos: slot 0 shows the add thumbnail and the other slots are
        // hidden.
        updatePreview();
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("健康档案");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the gallery pick. Its content URI is resolved to a file path through the
        // DATA column, and that path is then appended and previewed.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor.getString(actual_image_column_index);
                uploadImages.add(img_path);
                updatePreview();
            }
        } else if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
            try {
                LogUtils.d(this.imagePath.exists());
                if (this.imagePath.exists()) {
                    long size = this.imagePath.length();
                    String status = Environment.getExternalStorageState();
                    ContentValues values = new ContentValues();
                    long time = System.currentTimeMillis();
                    String path = this.imagePath.getAbsolutePath();
                    String name = this.imagePath.getName();
                    values.put(MediaStore.Images.ImageColumns.DATA, path);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
                    values.put(MediaStore.Images.ImageColumns.SIZE, size);
                    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time);
                    values.put("mime_type", "image/png");
                    Uri url = null;
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        url = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        url = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
                    }
                    LogUtils.d(url);
                    uploadImages.add(BitmapUtils.getRealPathFromUri(this, url));
                    updatePreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the grid from uploadImages and resizes the panel to fit.
     */
    private void updatePreview() {
        for (int idx = 0; idx < uploadImages.size(); idx++) {
            String image = uploadImages.get(idx);
            File file = new File(image);
            // Each photo is decoded from its file at full size on every redraw.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            previewImages.get(idx).setImageBitmap(bitmap);
        }

        // Slots 0 to size are visible. Slot number size shows the add thumbnail, and the later
        // slots are hidden. With nine photos, every slot shows a photo and no add slot appears.
        for (int idx = 0; idx < previewImages.size(); idx++) {
            if (idx <= uploadImages.size()) {
                previewImages.get(idx).setVisibility(View.VISIBLE);
                if (idx == uploadImages.size()) {
                    previewImages.get(idx).setImageResource(R.mipmap.article_upload_thumb);
                }
            } else {
                previewImages.get(idx).setVisibility(View.INVISIBLE);
            }
        }

        // Counts the photos plus the add slot, capped at nine, and rounds up to rows of three. For
        // four photos: totalSize 5, linecount 2, height 2*3*80 + 5*10 = 530. With no photos:
        // totalSize 1, linecount 1, height 240 + 20 = 260.
        int totalSize = Math.min(uploadImages.size() + 1, 9);
        int linecount = (int) Math.ceil(totalSize / 3.0);
        ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
        layoutParams.height = linecount * 3 * 80 + (linecount * 3 - 1) * 10;
        imageLayout.setLayoutParams(layoutParams);
    }

    /**
     * Returns true when every image has been uploaded. Otherwise it requests a token for the image
     * at mCurrentUploadIndex and returns false, and the upload carries on in the uploadToken
     * callback. An empty list returns true at once, but the submit handler rejects an empty list
     * first.
     */
    private boolean uploadImageToOSS() {
        if (mCurrentUploadIndex < uploadImages.size()) {
            mUploadPresenter.uploadToken(1, "png");
            return false;
        }
        return true;
    }

    /**
     * Works only for an index that holds a photo. Later photos shift down one slot. For example,
     * [a,b,c] with index 1 becomes [a,c]: slot 2 turns into the add thumbnail and slot 3 is
     * hidden.
     */
    private boolean deleteUploadImage(int index) {
        if (uploadImages.size() >= (index + 1)) {
            uploadImages.remove(index);
            updatePreview();
            return true;
        }
        return false;
    }


    void showAlert() {
        // On API 23 and above, without read access, an explanation is shown first and the chooser
        // opens after confirmation. The permission request itself is made inside the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("权限申请");
            alertBuilder.setMessage("我们需要访问你的照片来上传健康档案。");
            alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showPhotoDiaglog();
                }
            });
            alertBuilder.setNegativeButton("取消", null);
            alertBuilder.create().show();
        } else {
            showPhotoDiaglog();
        }
    }

    /**
     * 提供选择图片的对话框
     */
    private void showPhotoDiaglog() {
        final CharSequence[] items = {"照片", "相机"};
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请选择上传健康档案的照片来源").setItems(items, (dialog1, which) -> {

            // Item 0 is the gallery and item 1 is the camera. If any listed permission is not
            // granted, all of them are requested with code 101 and nothing is launched on this
            // tap.
            switch (which) {
                case 0: {
                    String[] PERMISSION_STORAGE = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        for (String premission : PERMISSION_STORAGE) {
                            int check = checkSelfPermission(premission);
                            if (check != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(PERMISSION_STORAGE, 101);
                                return;
                            }
                        }
                    }
                    Intent getImage = new Intent(Intent.ACTION_PICK);
                    getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(getImage, 2);
                    break;
                }
                case 1: {
                    String[] PERMISSION_CAMERA = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        for (String premission : PERMISSION_CAMERA) {
                            int check = checkSelfPermission(premission);
                            if (check != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(PERMISSION_CAMERA, 101);
                                return;
                            }
                        }
                    }

                    // The file is named by the current time in milliseconds at the root of
                    // external storage. It is kept in imagePath so that the result handler can
                    // find the photo.
                    imagePath = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
                    Uri imageUri = Uri.fromFile(imagePath);//为这个图片路径下的图片创建一个uri
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // 指定照片存储路径
                    //设置拍照后图片保存的uri
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(captureIntent, 1112);
                    break;
                }
            }
        }).create();
        dialog.show();
    }
}
