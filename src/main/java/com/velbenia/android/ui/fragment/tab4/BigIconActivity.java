/*
 * Shows the user's current avatar full-size and lets them replace it with a server-recommended
 * image, a gallery pick or a camera photo, then posts the chosen address as a sticky event when
 * save is tapped. initView reads the saved login token, requests an upload token, and loads the
 * recommended list either from a one-day file cache or from the network, which also rewrites the
 * cache. Gallery and camera images pass through onActivityResult into a square crop.
 * uploadSelectedIcon then sends them as PNG bytes through the upload manager and, on success, sets
 * iconUrl to the stored object's address. iconUrl, pictureList and uploadToken are shared between
 * these callbacks. The list overlay formed by iconLayout and iconFrame is set visible only by the
 * recommended option and is hidden by tapping the icon, a list item or cancel.
 */
package com.velbenia.android.ui.fragment.tab4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.dialog.MyAlertDialog;
import com.velbenia.android.ui.pic.HorizontalListView;
import com.velbenia.android.utils.BitmapUtils;
import com.velbenia.android.utils.CameraUtils;
import com.velbenia.android.utils.StorageUtils;
import com.velbenia.android.utils.SharePreferenceUtil;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class BigIconActivity extends BaseActivity {

    private ImageView iconView;
    private ImageView dotView;
    private LinearLayout iconLayout;
    private HorizontalListView iconListView;
    private String unusedText1;
    private String unusedText2;
    private String unusedText3;
    /**
     * Holds image URL strings from the response's details.pictures array. Both the adapter and the
     * list click handler read it, so it must be set before a row can be shown or tapped.
     */
    private JSONArray pictureList;
    private TextView cancelView;
    private FrameLayout iconFrame;
    /**
     * Login token from preferences, sent with both the upload-token and icon-list requests, so it
     * must be read before either request is made.
     */
    private String token;
    private UploadManager uploadManager;
    /**
     * Stays null until the upload-token request succeeds, and uploadSelectedIcon refuses to upload
     * while it is null.
     */
    private String uploadToken;
    private Uri tempPhotoUri = Uri.parse("file:///sdcard/temp.jpg");
    private Bitmap selectedBitmap;
    /**
     * Address posted on save. It is set either by picking a recommended entry or by a finished
     * upload, and stays null if neither has happened.
     */
    private String iconUrl;
    private TextView saveView;
    /**
     * Path the camera writes its full photo to. That file is deleted once its cropped copy has
     * been decoded.
     */
    private String cameraFilePath;
    /**
     * Crop destination for camera photos, read back when request 301 returns.
     */
    private Uri cropOutputUri;
    private SharePreferenceUtil userPrefs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_icon;
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {

    }

    @Override
    public void initView() {

        // Must be set before the camera option can be chosen, because that handler and request 300
        // both build a File from this path.
        cameraFilePath = CameraUtils.newImagePath();
        token = SharePreferenceUtil.getToken(this);
        // Requested early so the token is usually ready by the time a picked image needs
        // uploading.
        fetchUploadToken();
        String imageUrl = getIntent().getStringExtra("url");
        iconView = (ImageView) findViewById(R.id.icon);
        dotView = (ImageView) findViewById(R.id.dian);
        iconLayout = (LinearLayout) findViewById(R.id.iconLayout);
        iconListView = (HorizontalListView) findViewById(R.id.iconlistview);
        cancelView = (TextView) findViewById(R.id.dialog_txt_cancel);
        iconFrame = (FrameLayout) findViewById(R.id.fragyout);
        saveView = (TextView) findViewById(R.id.baocun);

        // Shows the avatar address the caller passed in the url extra.
        Glide.with(this).load(imageUrl).into(iconView);

        uploadManager = new UploadManager();

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconLayout.setVisibility(View.GONE);
                iconFrame.setVisibility(View.GONE);
            }
        });
        iconListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a recommended image only displays it and records its address; nothing
                // is uploaded.
                iconUrl = pictureList.getString(position);
                Glide.with(BigIconActivity.this).load(iconUrl).into(iconView);
                iconLayout.setVisibility(View.GONE);
                iconFrame.setVisibility(View.GONE);
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sticky, so a subscriber that registers after this activity finishes
                // still receives the latest address.
                EventBus.getDefault().postSticky(new AvatarChangedEvent(iconUrl));
                finish();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconLayout.setVisibility(View.GONE);
                iconFrame.setVisibility(View.GONE);
            }
        });
        // A null result means there is no cache file, the cache has expired, or the read failed,
        // and in each case the list is fetched from the network.
        String cache = readCachedIconUrl();
        if (cache != null) {
            showIconList(cache);
        } else {
            fetchIconList();
        }
        dotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconLayout.setVisibility(View.GONE);
                iconFrame.setVisibility(View.GONE);
                // Each option first hides the overlay. The dialog then offers the recommended
                // list, a gallery pick (request 1) or a camera capture (request 300).
                new MyAlertDialog(context)
                        .bulider()
                        .setCancleale(true)
                        .setCanceleOnTouchOusude(true)
                        .setTitle("更换头像")
                        .addDialogItem("系统推荐", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                            @Override
                            public void onitemClick(int position) {
                                iconFrame.setVisibility(View.VISIBLE);
                                iconLayout.setVisibility(View.VISIBLE);
                            }
                        })
                        .addDialogItem("从相册选择", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                            @Override
                            public void onitemClick(int position) {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setType("image/*");
                                startActivityForResult(intent, 1);
                            }
                        }).addDialogItem("拍照", MyAlertDialog.setDialogColor.Blue, new MyAlertDialog.onItemOnDialogClickListener() {
                    @Override
                    public void onitemClick(int position) {
                        File f = new File(cameraFilePath);
                        Uri uri;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(BigIconActivity.this, "com.velbenia.android.provider", f);
                        } else {
                            uri = Uri.fromFile(f);
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT set, the camera writes the full image to
                        // cameraFilePath instead of returning a thumbnail.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 300);
                    }
                }).show();
            }
        });
    }

    /**
     * Parses the cached response body the same way fetchIconList parses a fresh one, then attaches
     * a new adapter over the resulting list.
     */
    private void showIconList(String cache) {
        JSONObject object = JSONObject.parseObject(cache);
        pictureList = object.getJSONObject("details").getJSONArray("pictures");
        iconListView.setAdapter(new IconAdapter());
    }
    public String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    // 1: picked from gallery, 0: crop result, 300: camera capture, 301: camera photo cropped
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Gallery and camera paths both end in uploadSelectedIcon. The gallery crop returns the
        // bitmap in the result extras, while the camera crop writes its output to cropOutputUri.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    Log.e("onActivityResult", uri + "");
                    if (uri != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.android.camera.action.CROP");
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);// 裁剪框比例
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 355);// 输出图片大小
                        intent.putExtra("outputY", 355);
                        // Request 0 expects the cropped 355x355 bitmap under the data extra of the
                        // result intent.
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    selectedBitmap = data.getParcelableExtra("data");
                    uploadSelectedIcon();
                }
                break;
            case 300:
                if (resultCode != RESULT_OK) {
                    break;
                }
                File f = new File(cameraFilePath);
                File f2 = new File(CameraUtils.newImagePath());
                // Kept in a field because the cropped result arrives in a later callback;
                // CameraUtils.cropImage reports back with request 301.
                cropOutputUri = Uri.fromFile(f2);
                CameraUtils.cropImage(this, f, f2, 301);
                break;
            case 301:
                // A null result intent or a missing crop target ends the camera path without
                // uploading.
                if (data == null || cropOutputUri == null) {
                    break;
                }
                selectedBitmap = BitmapUtils.decodeUri(cropOutputUri);
                final File cameraFile = new File(cameraFilePath);
                if (cameraFile.exists()) {
                    // The full-size camera file is only needed as crop input, so it is removed
                    // once the cropped bitmap has been decoded.
                    cameraFile.delete();
                }
                uploadSelectedIcon();
                break;
        }
    }

    @Override
    public void initListener() {

    }
    /**
     * Encodes losslessly as PNG; the quality argument of 100 has no effect on the PNG format.
     */
    public byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    private void uploadSelectedIcon() {
        // Without an upload token the upload cannot start. A new token is requested, the failure
        // toast is shown, and the user must choose the image again.
        if (uploadToken == null) {
            fetchUploadToken();
            showToast("上传服务器失败");
            return;
        }
        // Keys are unique per millisecond; for example, an upload at time 12345 ms is stored under
        // product/12345.
        String key = "product/" + System.currentTimeMillis();
        byte[] imageBytes = bitmapToPngBytes(selectedBitmap);
        uploadManager.put(imageBytes, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                // On status 200 the public address is the fixed resource host followed by the same
                // key. Any other status only shows the failure toast and leaves iconUrl unchanged.
                if (info.statusCode == 200) {
                    iconUrl = "https://resource.sample-shop.example/" + key;
                    // Glide is given the application instance, so the load is not tied to this
                    // activity's lifecycle if the callback arrives after the activity has
                    // finished.
                    Glide.with(MyApplication.getInstance()).load(iconUrl).into(iconView);
                } else {
                    showToast("上传服务器失败");
                }
            }
        }, null);
    }

    /**
     * Posts the login token and stores the details string of a successful, non-empty response as
     * uploadToken. On an error the token keeps its previous value and the message is only logged.
     */
    private void fetchUploadToken() {
        JSONObject params = new JSONObject();
        params.put("token", token);
        new HttpClient().request(activity, "https://121.api.sample-shop.example/iOS/1.5.1/user/upload", params, new HttpCallback() {
            @Override
            public void onResult(boolean success, String body) {
                if (success) {
                    Log.e("GET_QN_TOKEN", "upload token received");
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        uploadToken = jsonObject.getString("details");
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("GET_QN_TOKEN", errorMsg);
            }
        }, false);
    }

    public class IconAdapter extends BaseAdapter {

        /**
         * Reads pictureList directly, so the adapter must not be queried before pictureList is
         * set.
         */
        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public Object getItem(int position) {
            return pictureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconAdapter.ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated, and its holder is stored as the tag, only
            // when no old view is offered.
            if (convertView == null) {
                convertView = View.inflate(BigIconActivity.this, R.layout.itme_icon, null);
                viewHolder = new IconAdapter.ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (IconAdapter.ViewHolder) convertView.getTag();
            }
            String url = pictureList.getString(position);

            Glide.with(BigIconActivity.this).load(url).into(viewHolder.imageview);

            viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.imageview)
            CircleImageView imageview;

            ViewHolder(View v) {
                // Fills imageview through the generated ViewBinder, which requires R.id.imageview
                // to exist in the row layout.
                ButterKnife.bind(this, v);
            }
        }
    }
    @NonNull
    private File getCacheFile() {
        // The cache file lives in the json directory from StorageUtils. Line one holds the save
        // time in milliseconds and line two holds the raw response body.
        String icacheDir = StorageUtils.getDirPath("json");
        return new File(icacheDir, "touxiang");
    }
    /**
     * Returns the cached body only if it is less than a day old. For example, saved at 1000 and
     * read at 3601000 gives 3600000 < 86400000, so line two is returned.
     */
    private String readCachedIconUrl() {
        String result = null;
        BufferedReader reader = null;
        try {
            File cacheFile = getCacheFile();
            if (cacheFile.exists()) {
                reader = new BufferedReader(new FileReader(cacheFile));
                // A missing or non-numeric first line throws here, and the catch turns that into a
                // null result.
                long saveTime = Long.parseLong(reader.readLine());
                // the cached list is valid for one day
                if (System.currentTimeMillis() - saveTime < 86400000L) {
                    result = reader.readLine();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(reader);
        }
        return result;
    }

    /**
     * Fetches the recommended list, writes it to the cache with the current time, then builds the
     * adapter from the same body. On error nothing is shown.
     */
    private void fetchIconList() {
        JSONObject params = new JSONObject();
        params.put("token", token);
        new HttpClient().request(this, "https://121.api.sample-shop.example/iOS/1.5.1/user/headThumbs", params, new HttpCallback() {
            @Override
            public void onResult(boolean success, final String body) {
                Log.e("HEADTHUMBS",body);
                if(success){
                    Log.e("保存数据到本地-->",getCacheFile().getAbsolutePath());
                    BufferedWriter writer = null;
                    try {
                        writer = new BufferedWriter(new FileWriter(getCacheFile()));
                        // The timestamp is written first so readCachedIconUrl can check the
                        // cache's age before reading the body.
                        writer.write(System.currentTimeMillis() + "");
                        writer.newLine();
                        writer.write(body);
                        writer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a write failure the writer is closed and nulled so finally does not
                        // close it again. The partial file is deleted so a truncated body is never
                        // read back from the cache.
                        IOUtils.close(writer);
                        writer = null;
                        getCacheFile().delete();
                    } finally {
                        IOUtils.close(writer);
                    }
                    JSONObject jsonObject = JSONObject.parseObject(body);
                    JSONObject details = jsonObject.getJSONObject("details");
                    pictureList = details.getJSONArray("pictures");
                    iconListView.setAdapter(new IconAdapter());
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        },false);
    }
}
