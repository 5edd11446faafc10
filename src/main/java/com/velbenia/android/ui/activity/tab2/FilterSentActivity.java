/*
 * Builds and sends a share post: a grid shows the images in Bimp.tempSelectBitmap plus an add
 * tile, a dialog sets the tag and a text box holds the description. On start it asks the server
 * for an upload token and stores it in upToken. Submitting uploads the images one after another
 * through the Qiniu UploadManager, each compressed and re-encoded first, and collects their URLs
 * in imgeList. After the last upload succeeds, sentSharesInfo posts the token, text, tag and URL
 * list. The chain relies on num and imgeList being reset before upLoader is first called, and on
 * upToken having arrived.
 */
package com.velbenia.android.ui.activity.tab2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.http.OnLoadDataListener;
import com.velbenia.android.http.model.HttpRequestUtils;
import com.velbenia.android.http.model.HttpServiceUtils;
import com.velbenia.android.ui.activity.infiter.ResultSlectedActivity;
import com.velbenia.android.ui.dialog.ShowLoadingDialog;
import com.velbenia.android.ui.dialog.TagDialog;
import com.velbenia.android.utils.ListViewHolder;
import com.velbenia.android.utils.SharePreferenceUtil;
import com.velbenia.android.utils.photo.Bimp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *	发布动态界面
 */
public class FilterSentActivity extends BaseActivity{
	
	public static Bitmap bimap;

	private TextView addTag;
	private EditText intro;
	private GridView disPlayGrd;
	private FilterSentAdapter adapter;
	private ShowLoadingDialog loadingDialog;

	public static final int TAKE_PICTURE = 1;

	/**
	 * token comes from preferences, upToken from the server, tag from the dialog with a "#"
	 * prefix, describe from the text box at submit time.
	 */
	private String token = "",upToken = "",image_src = "",tag = "",describe = "";
	private SharePreferenceUtil sp ;
	private UploadManager uploadManager;
	private List<String> imgeList;
	private volatile boolean isCancelled = false;
	private int type = -1;
	

	@Override
	public int getLayoutId() {
		return R.layout.ac_filter_sent;
	}

	@Override
	public void initViews() {
		disPlayGrd = (GridView) findViewById(R.id.noScrollgridview);
		addTag = (TextView) findViewById(R.id.add_tag);
		intro = (EditText) findViewById(R.id.intro);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		loadingDialog = new ShowLoadingDialog(mActivity);
		type = getIntent().getIntExtra("type", -1);
		//初始化数据
		imgeList = new ArrayList<>();
		//初始化七牛云图床实体类
		uploadManager = new UploadManager();
		adapter = new FilterSentAdapter(mActivity);
		// Starts the background refresh loop so the grid catches up with the current selection.
		adapter.update();

		disPlayGrd.setAdapter(adapter);
		disPlayGrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View v, int position, long id) {

				// Tapping any cell while at most 9 images are selected opens the result screen and
				// closes this one.
				if (Bimp.tempSelectBitmap.size() <= 9) {
					goActivity(ResultSlectedActivity.class);
					finish();
				}

			}
		});
		// Asynchronous; upToken stays empty until the callback succeeds, and a failure is only
		// logged.
		requestToken();
	}



	private void requestToken(){

		token = SharePreferenceUtil.getToken(mActivity);
		JSONObject parmsJson = new JSONObject();
		parmsJson.put("token", token);
		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/user/upload", parmsJson,
				new OnLoadDataListener() {

					@Override
					public void onLoadCallBack(boolean flag, String result) {

						if (flag) {
							if (!TextUtils.isEmpty(result)) {
								JSONObject respondJson = JSONObject.parseObject(result);
								// The upload token is read from the response's "details" field.
								upToken = respondJson.getString("details");
							}
						}

					}

					@Override
					public void onError(String errorStr) {
						Log.e("GET_QN_TOKEN", errorStr);
					}
				}, false);

	}


	@Override
	public void initWindows() {}

	/**
	 * Cell count is the selection size plus one add tile, capped at 9. With 3 selected there are 4
	 * cells: 0-2 show images and 3 shows the add icon. With 9 selected there are 9 cells and no
	 * add tile.
	 */
	class FilterSentAdapter extends BaseAdapter{
		private Context mContext;
		private int selectedPosition = -1;
		private boolean shape;

		public FilterSentAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			if(Bimp.tempSelectBitmap.size() == 9){
				return 9;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update(){
			loading();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parnt) {
			ListViewHolder holder = ListViewHolder.get(mContext, convertView, parnt,
					R.layout.ad_filter_sent, position);
			ImageView imageView = holder.getView(R.id.dis_imge);
			// The cell just past the last selected image is the add tile.
			if (position ==Bimp.tempSelectBitmap.size()) {
				imageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.discover_add3));
				if (position == 9) {
					imageView.setVisibility(View.GONE);
				}
			} else {
				imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			return holder.getConvertView();
		}

		/**
		 * The worker raises Bimp.max one step at a time until it reaches the selection size,
		 * sending a refresh message each step plus one final one. With max 2 and 5 selected it
		 * sends four messages and leaves max at 5.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}

		/**
		 * Created on the thread that builds the adapter, the main thread in initialize, so
		 * handleMessage runs there and may touch the grid.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	@Override
	protected void onRestart() {
		// Refreshes the grid when the user comes back, since the shared selection may have
		// changed.
		adapter.update();
		super.onRestart();
	}



	@Override
	public void responseOnclick(View v) {
		super.responseOnclick(v);
		switch (v.getId()) {
		case R.id.back:
			// Clearing the shared selection makes the next compose start empty.
			Bimp.tempSelectBitmap.clear();
			Log.e("tempSelectBitmap",""+Bimp.tempSelectBitmap.size());
			finish();
			break;
		case R.id.right_txt:
			describe = intro.getText().toString().trim();
			// The tag is checked first, then the description; an empty image list is only caught
			// later in upLoader.
			if(TextUtils.isEmpty(tag)){
				toast("亲,您还没有为动态加标签");
				break;
			}else if(TextUtils.isEmpty(describe)){
				toast("亲,您还没有输入你要晒的内容");
				break;
			}
			loadingDialog.showorhideDialog(true);
			// Restarts the upload chain at the first image with no URLs left from an earlier
			// attempt.
			num = 0;
			imgeList.clear();
			upLoader();
			break;
		case R.id.add_tag:
			TagDialog tagDialog = new TagDialog(mActivity);
			tagDialog.showDialog("添加标签");
			tagDialog.setOnPositiveClickListener(new TagDialog.OnPositiveClickListener() {
				@Override
				public void onPositiveClick(String str) {
					tag = "#"+str;
					addTag.setText(tag);
				}
			});
			break;
		}
	}

	/**
	 * Encodes to JPEG at quality 100 and re-encodes at 50 if the result exceeds 1024 KB. It then
	 * reads only the bounds and picks a whole-number sample size from the larger side against 360
	 * wide or 640 high. For 1080x1920, h > w and 1920 > 640, so be = 3 and the decode is about
	 * 360x640. Square images match neither branch and stay at 1.
	 */
	public Bitmap compress(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if( baos.toByteArray().length / 1024>1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set this returns null and only fills outWidth and outHeight.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 640f;//这里设置高度为640f
		float ww = 360f;//这里设置宽度为360f
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;//be=1表示不缩放
		if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
			// Integer truncation: a width of 1000 gives 1000 / 360 = 2.
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) be = 1;
		newOpts.inSampleSize = be;//设置缩放比例
		// RGB_565 uses 2 bytes per pixel instead of 4, with no alpha.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return bitmap;
	}

	/**
	 * Index of the image being uploaded, shared between upLoader and its completion callback.
	 */
	int num = 0;
	private void upLoader(){
		if(Bimp.tempSelectBitmap.isEmpty()){
			loadingDialog.showorhideDialog(false);
			toast("亲,您还没有选择图片");
			return;
		}
		// Object key is "shares/" plus the current time in milliseconds.
		String key = "shares/"+System.currentTimeMillis();
		Bitmap mBitmap = Bimp.tempSelectBitmap.get(num).getBitmap();
		Bitmap bitmap = compress(mBitmap);

		uploadManager.put(Bitmap2Bytes(bitmap), key, upToken, new UpCompletionHandler() {
			@Override
			public void complete(String k, ResponseInfo info, org.json.JSONObject arg2) {

				if(info.statusCode == 200){
					Log.e("String", k);
					image_src = "http://src.app.example/"+k;
					imgeList.add(image_src);
					// For 3 images num goes 0, 1, 2, and at 2 (2 + 1 == 3) the post is sent
					// instead of another upload. Any non-200 status stops the chain and hides the
					// dialog.
					if((num+1) == Bimp.tempSelectBitmap.size()){
						toast("第"+Bimp.tempSelectBitmap.size() +"张上传成功");
						loadingDialog.showorhideDialog(false);
						sentSharesInfo();
					}else {
						num++;
						toast("第"+num +"张上传成功");
						upLoader();
					}
				}else{
					toast("上传服务器失败");
					loadingDialog.showorhideDialog(false);
				}

			}
		},null);
	}
	/**
	 * Each URL becomes an object with image_src and a fixed width and height of 750.
	 */
	private void sentSharesInfo(){

		loadingDialog.showorhideDialog(true);
		Log.e("imgeList",""+imgeList.size());
		JSONObject parmsJson = new JSONObject();
		JSONArray parmArray = new JSONArray();
		for(int i = 0;i<imgeList.size();i++){

			JSONObject twoParmsJson = new JSONObject();
			twoParmsJson.put("image_src", imgeList.get(i));
			twoParmsJson.put("image_width", 750);
			twoParmsJson.put("image_hight", 750);
			parmArray.add(i, twoParmsJson);

		}
		Log.e("parmArray", ""+parmArray);
		parmsJson.put("token", token);
		parmsJson.put("detail", describe);
		parmsJson.put("tag", tag);
		parmsJson.put("image_src_list", parmArray);
		HttpRequestUtils utils = new HttpServiceUtils();
		utils.loadingDataPost(mActivity, "https://api.app.example/iOS/1.0/share/insert", parmsJson,
				new OnLoadDataListener() {

					@Override
					public void onLoadCallBack(boolean flag, String result) {

						// The dialog is hidden on every outcome; the selection is cleared and the
						// screen closed only when the request succeeds.
						loadingDialog.showorhideDialog(false);
						if (flag) {
							Log.e("SENT_DYNAMIC", result);
							Bimp.tempSelectBitmap.clear();
							finish();
						}else{
							Log.e("SENT_DYNAMIC", result);
						}
					}

					@Override
					public void onError(String errorStr) {
						Log.e("SENT_DYNAMIC", errorStr);
						loadingDialog.showorhideDialog(false);
						toast("请求服务器失败!");
					}
				}, false);

	}

	/**
	 * PNG is lossless, so the quality value has no effect and the uploaded bytes are a PNG of the
	 * downsampled bitmap.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
