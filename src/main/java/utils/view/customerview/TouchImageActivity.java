/*
 * Full-screen pager that shows the image addresses passed through the intent, starting at a given
 * index, with zoomable photo views and a page counter. Tapping a photo toggles the header and the
 * bottom bar with a fade. The download button saves the current image under /sdcard/. The HTTP
 * callbacks post their results as messages to handler, which updates the progress bar and shows a
 * toast. mPosition is shared by the page listener, the counter and the download button, so the
 * button fetches the page on screen.
 */
package utils.view.customerview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvira.etaoxue.utils.HttpTools;
import com.telvira.etaoxue.utils.RoundImgLoader;
import com.telvira.etaoxueorg.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TouchImageActivity extends Activity implements View.OnClickListener{
	 /**
	  * Intent extra keys. IMGS must carry a string ArrayList, since onCreate reads it
	  * unconditionally. INDEX gives the start page and defaults to 0.
	  */
	 public static final String INDEX="index";
	 public static final String IMGS="imgs";
	 private static final String TARGET_ID="TouchImageActivity";
	 /**
	  * Fade duration, in milliseconds, for showing or hiding the controls.
	  */
	 private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME=500;
	 private ViewGroup mHeader;
	 private TextView mPageShow;
	 private TextView mPicName;
	 private int mPosition;
	 private LinearLayout btn_bottom;
	 private boolean mControlsShow=false;
	 private BitmapUtils bitmapUtils;
	 private ImageView back;
	 private Button btn_download;
	 private ProgressBar progressView;
	 /**
	  * Set while a download is in flight so further taps start no second request; the DOWNLOAD
	  * message clears it.
	  */
	 private boolean downloading=false;
	/**
	 * Message codes for handler: DOWNLOAD ends a download, UPDATE_PROGRESS carries a percent.
	 */
	protected static final int DOWNLOAD=0;
	protected static final int UPDATE_PROGRESS=12;
	 private List<String> resList=null;
	 private ImagePagerAdapter mPagerAdapter;
	 private int size=0;
	 private String formatPage;
	 private ViewPager mViewPager;
	 /**
	  * True between onStop and the next onStart; dispatchTouchEvent swallows touches while it is
	  * set.
	  */
	 private boolean mPaused;
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.viewpager);
			bitmapUtils=HttpTools.getBitmapUtils();
			formatPage=getString(R.string.page_index);
			mViewPager=(ViewPager)findViewById(R.id.viewPager);
			mHeader=(ViewGroup)findViewById(R.id.ll_header);
			btn_download=(Button)findViewById(R.id.btn_download);
			back=(ImageView)findViewById(R.id.back);
			progressView=(ProgressBar)findViewById(R.id.progressbar);
			btn_bottom=(LinearLayout)findViewById(R.id.btn_bottom);
			btn_download.setOnClickListener(this);
		    back.setOnClickListener(this);
			mPageShow=(TextView)findViewById(R.id.tv_page);
			mPicName=(TextView)findViewById(R.id.description);
			Intent intent=getIntent();
			resList=intent.getStringArrayListExtra(IMGS);
			size=resList.size();
			
			mPosition=intent.getIntExtra(INDEX, 0);
			mPagerAdapter=new ImagePagerAdapter();
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(mPageChangeListener);
			// Jumps straight to the start page, without a scroll animation.
			mViewPager.setCurrentItem(mPosition,false);
	        
			// Controls start hidden, so the first tap on a photo shows them.
			hideControls();
			updateShowInfo();
		}
		/**
		 * Only page selection is handled. It keeps mPosition on the visible page and refreshes the
		 * counter.
		 */
		ViewPager.OnPageChangeListener mPageChangeListener=new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mPosition=position;
				updateShowInfo();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		};
		 private void updateShowInfo(){
	        	if(size>=0){
	        		// Shown page numbers are 1-based: on the third of ten images mPosition is 2,
	        		// and the format receives 3 and 10.
	        		mPageShow.setText(String.format(formatPage,mPosition+1,size));
	        	}
	        }
		//控制控件的显示与隐藏以及动画
		 private void showControls() {
		        // One animation object is shared by the header and the bottom bar so they fade
		        // together. fillAfter keeps the final alpha once the fade ends.
		        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		        animation.setFillAfter(true);
		        animation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		        mHeader.startAnimation(animation);
		        btn_bottom.startAnimation(animation);
		        mControlsShow = true;
		        btn_bottom.setVisibility(View.VISIBLE);
		        mHeader.setVisibility(View.VISIBLE);
		    }
		 
		  private void hideControls() {
		        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		        animation.setFillAfter(true);
		        animation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		        mHeader.startAnimation(animation);
		        btn_bottom.startAnimation(animation);
		        // mControlsShow records the state that the photo tap listener toggles against.
		        btn_bottom.setVisibility(View.GONE);
		        mControlsShow = false;
		        mHeader.setVisibility(View.GONE);

		    }
		    @Override
		    public void onStart() {
		        super.onStart();
		        mPaused = false;
		    }

		    @Override
		    public void onStop() {
		        super.onStop();
		        mPaused = true;
		    }
		    
		    // 页面停止后不再处理触摸事件
		    @Override
		    public boolean dispatchTouchEvent(MotionEvent m) {
		        // Returning true marks the event as consumed, so no child view receives it.
		        if (mPaused) {
		            return true;
		        }
		        return super.dispatchTouchEvent(m);
		    }
		    @Override
		    protected void onDestroy() {
		    	super.onDestroy();
		    }
		    @Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.btn_download:
					// mPosition selects the image on the page currently shown.
					if(!downloading){
						downloading=true;
						String url=resList.get(mPosition);
						downloadImage(url);
					}
					break;
				default:
					break;
				}
			}
			private void downloadImage(String url){
				if(!TextUtils.isEmpty(url)){
					progressView.setVisibility(View.VISIBLE);
					// The file name is the text after the last slash: a/b/c.jpg gives c.jpg. An
					// address without a slash keeps the whole string, because lastIndexOf returns
					// -1.
					String filename=url.substring(url.lastIndexOf("/")+1);
					final String path="/sdcard/"+filename;
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.download(url, path, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// Success sends the saved path as obj, which handler reads as the
							// success case.
							Message msg=handler.obtainMessage();
							msg.what=DOWNLOAD;
							msg.obj=path;
							msg.sendToTarget();
						}
						@Override
						public void onFailure(HttpException error, String errorMsg) {
							// obj为空时提示下载失败
							Message msg=handler.obtainMessage();
							msg.what=DOWNLOAD;
							msg.sendToTarget();
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// Multiplies before dividing so small ratios stay whole percents, e.g.
							// 512 of 2048 gives 25. An unknown or zero total shows 0.
							long pl=total>0?(current*100)/total:0;
							int progress=(int)pl;
							Message msg=handler.obtainMessage();
							msg.what=UPDATE_PROGRESS;
							msg.obj=progress;
							msg.sendToTarget();
						}
					});
				}
			}
		    /**
		     * Builds pages on demand from resList; the page count is the size read in onCreate.
		     */
		    private class ImagePagerAdapter extends PagerAdapter {

		        @Override
		        public int getCount() {
		            return size;
		        }

		        @Override
		        public Object instantiateItem(View container, int position) {
		            // Each page is a freshly inflated layout. That view is returned as the page
		            // key, so isViewFromObject matches pages by identity.
		            ViewGroup layout = (ViewGroup) View.inflate(TouchImageActivity.this, R.layout.wrapped_image_item, null);
		            PhotoView imageView = (PhotoView) layout.findViewById(R.id.img_view);
		            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

		                @Override
		                public void onPhotoTap(View view, float x, float y) {
		                	if (mControlsShow) {
		                        hideControls();
		                    } else {
		                        showControls();
		                    }
		                }
		            });
		            String url=resList.get(position);
		            // Addresses whose first four characters contain "http" go through
		            // RoundImgLoader; anything else, such as a local path, goes to bitmapUtils.
		            if(url.substring(0, 4).contains("http")){
		            	RoundImgLoader.display(url,imageView,ImageScaleType.EXACTLY);
		            }else{
		            	bitmapUtils.display(imageView, url);
		            }
		             ((ViewPager) container).addView(layout);
		             return layout;
		        }

		        /**
		         * Removes the page view made in instantiateItem when the pager drops that page.
		         */
		        @Override
		        public void destroyItem(View container, int position, Object object) {
		             ((ViewGroup)container).removeView((View) object);
		        }

		        @Override
		        public boolean isViewFromObject(View view, Object object) {
		            return view == ((ViewGroup)object);
		        }
		    }
		    /**
		     * Created during activity construction, so it binds to that thread's Looper and
		     * handleMessage may update views.
		     */
		    private Handler handler=new Handler(){
		    	public void handleMessage(android.os.Message msg) {
		    		switch (msg.what) {
		    		case DOWNLOAD:
		    			progressView.setVisibility(View.GONE);
		    			downloading=false;
		    			String tip;
		    			if(msg.obj==null){
		    				tip =getString(R.string.download_failed);
		    			}else{
		    				tip=getString(R.string.download_path);
		    				// download_path is a format string whose placeholder receives the
		    				// saved path.
		    				tip=String.format(tip, msg.obj.toString());
		    			}
		    			Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG).show();
		    			break;
					case UPDATE_PROGRESS:
						// Unboxes the percent computed in onLoading, which lies between 0 and 100
						// while current stays within total.
						int progress=(Integer)msg.obj;
						progressView.setProgress(progress);
					default:
						break;
					}
		    	};
		    };
}
