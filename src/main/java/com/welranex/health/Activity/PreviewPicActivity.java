/*
 * Lets a user build a picture consultation: up to nine photos from the gallery or camera are shown
 * in a three-column grid, alongside a description, an extra notes field and a chosen symptom
 * duration. Tapping either submit button opens an action sheet of teams loaded at start-up.
 * Choosing a team records team_id and starts a chain in which each image in turn gets an upload
 * token, is uploaded, and has its URL appended. When the index passes the last image, the
 * consultation is created with the URLs as a JSON array, and the user goes to the detail screen
 * or, on a balance error, is offered a recharge. uploadImages is the shared list behind the grid,
 * the viewer, deletion and uploading, and every change to it is followed by updatePreview.
 */
package com.welranex.health.Activity;

import android.Manifest;
import android.content.ContentValues;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.welranex.health.Manager.DataManager;
import com.welranex.health.Model.APIError;
import com.welranex.health.Model.Department;
import com.welranex.health.Model.UploadToken;
import com.welranex.health.Model.UserPicConsultDetail;
import com.welranex.health.Model.UserTeam;
import com.welranex.health.Presenter.UploadPresenter;
import com.welranex.health.R;
import com.welranex.health.Utils.BitmapUtils;
import com.welranex.health.Utils.Config;
import com.welranex.health.View.UploadView;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.yinglan.keyboard.HideUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava2.HttpException;

/**
 * Also acts as the ActionSheet listener, so the team picked in the sheet arrives in
 * onOtherButtonClick.
 */
public class PreviewPicActivity extends SDBaseActivity implements ActionSheet.ActionSheetListener {
    public static final String TAG = "PreviewDiagnosisActivity";
    /**
     * Id of the team picked from the action sheet; sent with the consultation and passed to the
     * recharge screen, and 0 until a team is chosen.
     */
    private int team_id;
    private Button  mDiagnosisButton;
    private Button  mDiagnosisQucikButton;
    private ImageView mImageButton0;
    private ImageView mImageButton1;
    private ImageView mImageButton2;
    private ImageView mImageButton3;
    private ImageView mImageButton4;
    private ImageView mImageButton5;
    private ImageView mImageButton6;
    private ImageView mImageButton7;
    private ImageView mImageButton8;
    private int to_team;
    private DataManager mDataManager;
    private TextView mDescriptionTextView;

    private TextView mOtherTextView;


    private GridLayout imageLayout;
    private SingleSelectToggleGroup mCategoryGroup;
    /**
     * Teams fetched by getUploadTeam; null until that request delivers, and while null or empty
     * the submit buttons only show a toast. Its order matches the action sheet's buttons.
     */
    private List<UserTeam> userUploadTeams;
    UploadPresenter mUploadPresenter = new UploadPresenter(this);
    /**
     * Local file paths of the chosen images in grid order; the path at index i is shown in
     * previewImages slot i.
     */
    ArrayList<String> uploadImages = new ArrayList<>();
    ArrayList<String> uploadImageUrls = new ArrayList<>();
    /**
     * Position in uploadImages of the image being uploaded; advanced after each successful upload
     * and reset to 0 by startUpload.
     */
    private int mCurrentUploadIndex;
    /**
     * The nine grid slots in order 0 to 8, filled in onCreate; updatePreview indexes it in step
     * with uploadImages.
     */
    ArrayList<ImageView> previewImages = new ArrayList<>();
    private KProgressHUD mKProgressHUD;
    /**
     * Duration label from the toggle group; it stays null if the user never picks one, and is sent
     * as it is.
     */
    String mDuration;
    /**
     * Target file for a camera capture, set before the camera intent starts and read back when
     * result 1112 arrives.
     */
    private File imagePath;

    /**
     * Binds the two network subscriptions to this activity's lifecycle.
     */
    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_pic;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void initTitle(){
        this.getToolbar().setMainTitle("图文咨询");

    }
    @Override
    protected void initView(Bundle savedInstanceState) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        HideUtil.init(this);
        StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        mImageButton0= (ImageView) this.findViewById(R.id.image_button_0);
        mImageButton1= (ImageView) this.findViewById(R.id.image_button_1);
        mImageButton2= (ImageView) this.findViewById(R.id.image_button_2);
        mImageButton3= (ImageView) this.findViewById(R.id.image_button_3);
        mImageButton4= (ImageView) this.findViewById(R.id.image_button_4);
        mImageButton5= (ImageView) this.findViewById(R.id.image_button_5);
        mImageButton6= (ImageView) this.findViewById(R.id.image_button_6);
        mImageButton7= (ImageView) this.findViewById(R.id.image_button_7);
        mImageButton8= (ImageView) this.findViewById(R.id.image_button_8);

        mDataManager = new DataManager(this);
        mDescriptionTextView = (TextView)this.findViewById(R.id.patient_desc);
        mOtherTextView = (TextView)this.findViewById(R.id.patient_phys_other);
        imageLayout = (GridLayout) this.findViewById(R.id.imagePanel);


        mDiagnosisButton = (Button)this.findViewById(R.id.diagnosis_upload);
        mDiagnosisQucikButton = (Button)this.findViewById(R.id.diagnosis_quick_upload);

        previewImages.add(mImageButton0);
        previewImages.add(mImageButton1);
        previewImages.add(mImageButton2);
        previewImages.add(mImageButton3);
        previewImages.add(mImageButton4);
        previewImages.add(mImageButton5);
        previewImages.add(mImageButton6);
        previewImages.add(mImageButton7);
        previewImages.add(mImageButton8);

        mCategoryGroup = (SingleSelectToggleGroup) this.findViewById(R.id.category_group);
        // Maps each toggle to a Chinese duration label: within a week, half a month, a month, two
        // months, half a year, a year, over a year; any other id falls back to the one-week label.
        mCategoryGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.choice_0:
                    mDuration = "一周内";
                    break;
                case R.id.choice_1:
                    mDuration = "半个月内";
                    break;
                case R.id.choice_2:
                    mDuration = "一个月内";
                    break;
                case R.id.choice_3:
                    mDuration = "二个月内";
                    break;
                case R.id.choice_4:
                    mDuration = "半年内";
                    break;
                case R.id.choice_5:
                    mDuration = "一年内";
                    break;
                case R.id.choice_6:
                    mDuration = "一年以上";
                    break;
                default:
                    mDuration = "一周内";
                    break;
            }
                LogUtils.d(mDuration);
        });

        // A long press offers to delete the image in that slot; the listener returns true only
        // when an image exists there, so a long press on the empty add slot is not consumed.
        mImageButton0.setOnLongClickListener(view -> {
            return deleteUploadImage(0);
        });
        mImageButton1.setOnLongClickListener(view -> {
            if (deleteUploadImage(1)) return true;
            return false;
        });
        mImageButton2.setOnLongClickListener(view -> {
            if (deleteUploadImage(2)) return true;
            return false;
        });
        mImageButton3.setOnLongClickListener(view -> {
            if (deleteUploadImage(3)) return true;
            return false;
        });
        mImageButton4.setOnLongClickListener(view -> {
            if (deleteUploadImage(4)) return true;
            return false;
        });
        mImageButton5.setOnLongClickListener(view -> {
            if (deleteUploadImage(5)) return true;
            return false;
        });
        mImageButton6.setOnLongClickListener(view -> {
            if (deleteUploadImage(6)) return true;
            return false;
        });
        mImageButton7.setOnLongClickListener(view -> {
            if (deleteUploadImage(7)) return true;
            return false;
        });
        mImageButton8.setOnLongClickListener(view -> {
            if (deleteUploadImage(8)) return true;
            return false;
        });


        // A tap on a slot holding an image opens the full-screen viewer at that image; a tap on
        // any other slot starts adding one. Only slot n (n = image count) is visible past the
        // images, so in practice that is the add placeholder. Example: with 2 images, slot 1 opens
        // the viewer at position 1 and slot 2 offers gallery or camera.
        mImageButton0.setOnClickListener(v -> {
            if (uploadImages.size()>=1){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(0)
                        .show();
            }else{
                showAlert();
            }
        });
        mImageButton1.setOnClickListener(v -> {

            if (uploadImages.size()>=2){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(1)
                        .show();
            }else{
                showAlert();
            }
        });
        mImageButton2.setOnClickListener(v -> {
            if (uploadImages.size()>=3){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(2)
                        .show();
            }else{
                showAlert();
            }
        });

        mImageButton3.setOnClickListener(v -> {

            if (uploadImages.size()>=4){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(3)
                        .show();
            }else{
                showAlert();
            }
        });

        mImageButton4.setOnClickListener(v -> {

            if (uploadImages.size()>=5){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(4)
                        .show();
            }else{
                showAlert();
            }
        });

        mImageButton5.setOnClickListener(v -> {

            if (uploadImages.size()>=6){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(5)
                        .show();
            }else{
                showAlert();
            }
        });
        mImageButton6.setOnClickListener(v -> {
            if (uploadImages.size()>=7){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(6)
                        .show();
            }else{
                showAlert();
            }
        });
        mImageButton7.setOnClickListener(v -> {
            if (uploadImages.size()>=8){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(7)
                        .show();
            }else{
                showAlert();
            }
        });
        mImageButton8.setOnClickListener(v -> {
            if (uploadImages.size()>=9){
                new ImageViewer.Builder(this, getUploadImagesPath())
                        .setStartPosition(8)
                        .show();
            }else{
                showAlert();
            }
        });




        // The presenter is created and given its view here, before any upload can run, since
        // uploads start only after a team is picked.
        mUploadPresenter.onCreate();
        mUploadPresenter.attachView(new UploadView() {
            @Override
            public void uploadToken(UploadToken model) {
                // Second step for each image: the token answer triggers the upload of the file at
                // mCurrentUploadIndex, so the index must not change between the token request and
                // this callback.
                mUploadPresenter.uploadFile(model,uploadImages.get(mCurrentUploadIndex));
            }

            @Override
            public void uploadFileSuccess(String url) {
                // URLs are appended in upload order, so uploadImageUrls lines up with
                // uploadImages. startUpload resets both, so starting again uploads every image.
                uploadImageUrls.add(url);
                // Advance, then ask for the next token; uploadImageToOSS returns true only once
                // the index has passed the last image. Example with 2 images: after the first
                // success the index is 1 and a token is requested; after the second it is 2, the
                // method returns true and the consultation is created.
                mCurrentUploadIndex +=1;
                boolean isComplete = uploadImageToOSS();
                if (isComplete){

                    // Moves uploadPic onto the main thread, since it dismisses the HUD and reads
                    // the text views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPic();
                        }
                    });
                }

            }

            @Override
            public void uploadFileFailed() {
                // Stops the chain; the URLs and index stay as they are until the next startUpload
                // clears them.
                mKProgressHUD.dismiss();
                ToastUtils.showShort("上传失败,请重试");
            }
        });


        // Both submit buttons share this listener, so they behave the same. Titles are built in
        // list order, so the sheet's button index is also the index into userUploadTeams used by
        // onOtherButtonClick.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (userUploadTeams == null || userUploadTeams.size() <= 0){
                    Toast.makeText(PreviewPicActivity.this,"没有可用科室，请联系客服",Toast.LENGTH_LONG).show();
                }else{
                    final String[] otherStrings = new String[userUploadTeams.size()];
                    for(int i = 0;i<userUploadTeams.size();i++){
                        otherStrings[i] = userUploadTeams.get(i).getTitle();
                    }

                    ActionSheet.createBuilder(PreviewPicActivity.this, getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles(otherStrings)
                            .setCancelableOnTouchOutside(true)
                            .setListener(PreviewPicActivity.this).show();

                }
            }
        };

        mDiagnosisButton.setOnClickListener(onClickListener);
        mDiagnosisQucikButton.setOnClickListener(onClickListener);
        // Shows the empty grid: only slot 0, holding the add placeholder, is visible.
        updatePreview();

        // Loads the teams asynchronously; until that delivers, the submit buttons report that none
        // are available.
        getUploadTeam();
    }
    private List<String> getUploadImagesPath(){

            List<String> pathList = new ArrayList<>();

            for (int i=0;i< uploadImages.size();i++){

                pathList.add("file://"+uploadImages.get(i));
            }
            return pathList;
    }
    private void getUploadTeam(){

        Department department = Config.getInstance().department();

        // Arguments are 1 and the current department's id. On success the list replaces
        // userUploadTeams; an error is only printed, which leaves the previous value (null on
        // first load).
        mDataManager.userUploadTeams(1,department.getId()).compose(provider.<List<UserTeam>>bindToLifecycle())
                .subscribe(new Observer<List<UserTeam>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<UserTeam> userTeams) {
                        userUploadTeams = userTeams;

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Runs after a team is chosen. It shows a cancellable spinner and resets the upload state.
     * With no images it creates the consultation at once, and the URL list serialises as an empty
     * JSON array; otherwise it starts the token and upload chain at image 0.
     */
    private void startUpload(){
        mKProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel("正在上传，请不要离开")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // Each attempt uploads every image shown, so a retry after a failed creation sends them
        // again and a deleted image's URL is not kept.
        uploadImageUrls.clear();
        mCurrentUploadIndex = 0;
        if (this.uploadImages.size() == 0) {
            uploadPic();
        }else{
            uploadImageToOSS();
        }

    }
    /**
     * Closes the screen with a slide-out-to-bottom exit; overridePendingTransition is called right
     * after finish so it applies to this exit.
     */
    @Override
    public void back(View view) {
        this.finish();
        overridePendingTransition(R.anim.slide_anim_none, R.anim.pickerview_slide_out_bottom);
    }

    /**
     * Redraws the grid from uploadImages. Slots 0 to n-1 get freshly decoded bitmaps, so after a
     * deletion the later images shift left. Slot n shows the add placeholder, and higher slots are
     * hidden.
     */
    private void updatePreview(){
        for (int i = 0; i < uploadImages.size();i++){
            String path = uploadImages.get(i);
            File file = new File(path);
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            previewImages.get(i).setImageBitmap(bm);
        }
        for (int i = 0; i< previewImages.size();i++) {
            // With n = 9 this holds for every slot and i never equals n, so no placeholder appears
            // and no further image can be added.
            if (i <= uploadImages.size()){
                previewImages.get(i).setVisibility(View.VISIBLE);
                if(i == uploadImages.size()){
                    previewImages.get(i).setImageResource(R.mipmap.article_upload_thumb);
                }
            }else {
                // INVISIBLE, unlike GONE, keeps the hidden slots taking part in the grid's layout.
                previewImages.get(i).setVisibility(View.INVISIBLE);
            }

        }
        // Rows needed for the images plus the placeholder, capped at nine cells. With 4 images,
        // min(5,9)=5 and ceil(5/3)=2 rows, so the height is 2*3*80 + (2*3-1)*10 = 530 pixels; 0
        // images give 1 row and 260, and 9 images give 3 rows and 800.
        int rowCount = (int)Math.ceil((double)Math.min(uploadImages.size()+1,9)/3.0);
        ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
        layoutParams.height = rowCount*3*80 + (rowCount*3-1)*10;
        imageLayout.setLayoutParams(layoutParams);
    }

    /**
     * One step of the upload chain. While images remain, it requests a token (arguments 2 and
     * "png") and returns false, leaving the rest to the presenter's callbacks. Once
     * mCurrentUploadIndex reaches the list size, it returns true and requests nothing.
     */
    private boolean uploadImageToOSS(){
        if (mCurrentUploadIndex < uploadImages.size()) {
            mUploadPresenter.uploadToken(2,"png");

            return false;
        }else{

            return true;
        }


    }

    /**
     * Asks for confirmation before removing the image at index. Returns true whenever an image
     * exists there, even if the user then cancels; removal and redraw happen only when the first
     * item is chosen.
     */
    private boolean deleteUploadImage(int index){

        boolean result = false;
        if (uploadImages.size()>=index+1){
            result = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(PreviewPicActivity.this).setTitle("确定要删除当前图片").setItems(new String[]{"删除","取消"}, (dialog, which) -> {
                if(which == 0){
                    uploadImages.remove(index);
                    updatePreview();
                }
            });
            builder.create().show();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Code 2 is the gallery pick started in showPhotoDiaglog. The returned content URI is
        // resolved to a file path through the MediaStore DATA column, and that path is appended as
        // the next image.
        if (requestCode == 2 && resultCode == RESULT_OK){

            if (data != null) {

                Uri selectedImage = data.getData();
                String[] projection = { MediaStore.Images.Media.DATA };
                Cursor cursor = managedQuery(selectedImage, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                // This local String shadows the imagePath File field, which this branch leaves
                // untouched.
                String imagePath = cursor.getString(column_index);
                uploadImages.add(imagePath);
                updatePreview();

            }

        }else if (requestCode == 1112 && resultCode == RESULT_OK) {
            // Code 1112 is the camera capture. The written file is registered in MediaStore as a
            // PNG, in the external store when it is mounted and the internal one otherwise, and
            // the path read back from the new entry becomes the next image. Any exception is
            // printed, not shown to the user.
            try {
                LogUtils.d(imagePath.exists());
                // If nothing was written to the capture file, this branch does nothing.
                if (imagePath.exists()) {
                    long size = imagePath.length();
                    String state = Environment.getExternalStorageState();
                    ContentValues values = new ContentValues();
                    long time = System.currentTimeMillis();
                    String path = imagePath.getAbsolutePath();
                    String name = imagePath.getName();
                    values.put(MediaStore.Images.Media.DATA, path);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                    values.put(MediaStore.Images.Media.SIZE, size);
                    values.put(MediaStore.Images.Media.DATE_ADDED, time);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

                    Uri newUri;

                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        newUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        newUri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
                    }
                    LogUtils.d(newUri);
                    uploadImages.add(BitmapUtils.getRealPathFromUri(this,newUri));
                    updatePreview();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Final step: closes the spinner and creates the consultation from the chosen team, the
     * current department, both text fields, the duration and the uploaded URLs as a JSON array.
     * mKProgressHUD must already exist, and both callers run only after startUpload has created
     * it.
     */
    private void uploadPic(){
        mKProgressHUD.dismiss();
        String content = mDescriptionTextView.getText().toString();
        String other = mOtherTextView.getText().toString();
        String urls =  GsonUtils.toJson(uploadImageUrls);

        Department department = Config.getInstance().department();
        mDataManager.userPicConsultCreate(team_id,department.getId(),content,other,mDuration,urls).compose(provider.<UserPicConsultDetail>bindToLifecycle())
                .subscribe(new Observer<UserPicConsultDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserPicConsultDetail userPicConsultDetail) {
                        // On success opens the detail screen for the new consultation under the
                        // extra key ecgId and closes this one.
                        Intent intent = new Intent(PreviewPicActivity.this, MinePicDeailActivity.class);
                        intent.putExtra("ecgId",userPicConsultDetail.getId());
                        PreviewPicActivity.this.startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                        LogUtils.d(e.getClass().toString());

                        // Only an exact HttpException is read for a server error body; anything
                        // else is treated as a network failure.
                        if ( e.getClass() != HttpException.class) {
                            ToastUtils.showShort("网络错误，请稍后再试");
                        }else{


                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            try {

                                APIError error = GsonUtils.fromJson(responseBody.string(),APIError.class);
                                // Server code 120001 leads to a recharge prompt. Confirming opens
                                // RechargeActivity with categoryID 1 and the chosen team_id, and
                                // this screen is not finished. Other codes show the server's
                                // message.
                                if(error.getCode() == 120001){

                                    AlertDialog.Builder builder = new AlertDialog.Builder(PreviewPicActivity.this);
                                    builder.setTitle("充值提示").setMessage("当前余额已不足，是否进行充值").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            Intent intent = new Intent(PreviewPicActivity.this, RechargeActivity.class);
                                            intent.putExtra("categoryID",1);
                                            intent.putExtra("team_id",team_id);
                                            PreviewPicActivity.this.startActivity(intent);

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }else{
                                    ToastUtils.showShort(error.getMessage());

                                }
                            } catch (IOException | RuntimeException ioException) {
                                // An empty or non-JSON error body (a gateway's page) has no APIError.
                                ioException.printStackTrace();
                                ToastUtils.showShort("网络错误，请稍后再试");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Entry point for adding an image. On Android 6.0 and later without read-storage permission,
     * an explanation dialog comes first, and its confirm button leads to the source chooser while
     * cancelling does nothing. Otherwise the chooser opens directly.
     */
    private void showAlert(){


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);        //先得到构造器
                builder.setTitle("权限申请"); //设置标题
                builder.setMessage("我们需要访问你的照片来完成图文咨询。"); //设置内容
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showPhotoDiaglog();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();



            }else{

                showPhotoDiaglog();

            }
        }else{
            showPhotoDiaglog();
        }


    }

    /**
     * Offers gallery (item 0) or camera (item 1). On Android 6.0 and later, a missing permission
     * makes this tap only request permissions with code 101; the picker or camera starts from here
     * only when all are already granted.
     */
    private void showPhotoDiaglog(){
        String[] items = {"照片","相机"};
        AlertDialog.Builder builder = new AlertDialog.Builder(PreviewPicActivity.this)
                .setTitle("请选择上传图文咨询的照片来源")
                .setItems(items, (dialog, which) -> {
                    if(which == 0){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 2);
                            }
                        } else {

                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, 2);
                        }


                    }else if(which == 1){

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 101);
                            } else {
                                // Names the capture file by the current time in milliseconds in
                                // the external storage root and keeps it in imagePath, which
                                // onActivityResult reads for code 1112.
                                imagePath = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
                                Uri imageUri = Uri.fromFile(imagePath);
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, 1112);
                            }
                        } else {
                            imagePath = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
                            Uri imageUri = Uri.fromFile(imagePath);
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, 1112);
                        }


                    }


                });

                builder.create().show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * The index follows userUploadTeams order because the sheet's titles were built from it; the
     * team is recorded before startUpload, since uploadPic reads it.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        this.team_id = userUploadTeams.get(index).getId();
        startUpload();

    }
}
