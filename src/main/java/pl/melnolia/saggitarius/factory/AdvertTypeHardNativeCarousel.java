/*
 * Builds a looping horizontal ad carousel. makeAdvertView creates a ViewPager backed by
 * InfiniteAdapter, which repeats the response's content list LOOPS times and maps each page back
 * to an item by modulo. The pager starts mid-range, takes the tallest item's height, and gets a
 * negative page margin so neighbours peek in. Each page shows an HTML body in a WebView or an
 * image from Picasso or base64, and taps open the item's link. The adapter also listens for page
 * changes: it scales the centred and next pages while scrolling and re-arms a Handler timer that
 * advances one page after the current item's duration.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.melnolia.saggitarius.R;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.core.SaggitariusWebView;
import pl.melnolia.saggitarius.customcomponent.ScalingLinearLayout;
import pl.melnolia.saggitarius.customcomponent.WebViewNoScroll;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Content;
import pl.melnolia.saggitarius.pojo.Response;

public class AdvertTypeHardNativeCarousel implements ISaggitariusFactory {

	/**
	 * Set in makeAdvertView and read by the auto-advance runnable and getRootView, so
	 * makeAdvertView must run before either.
	 */
	private ViewPager mViewPager;
	/**
	 * new Handler() binds to the looper of the constructing thread, so this factory must be
	 * created on a thread with a looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler();
	private InfiniteAdapter mAdapter;
	/**
	 * Last selected page in the looped range; its value modulo the item count picks whose duration
	 * sets the next auto-advance delay.
	 */
	private int mViewPagerPosition = 0;
	/**
	 * Touch coordinates for WebView tap detection, shared by all pages because they live on the
	 * factory rather than per page.
	 */
	private float mDownPosX, mDownPosY, mUpPosX, mUpPosY;
	private float mMoveThresholdPx;
	
	/**
	 * Advances one page only; it does not re-post itself. The next post comes from
	 * onPageScrollStateChanged when the resulting scroll settles to idle. Any exception is caught
	 * and ignored, which ends the chain for that tick.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try 
			{
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			} catch (Exception ex)
			{ }
		}
	};
	
	@Override
	public View makeAdvertView(Context context, Response response, SaggitariusConfig config, ViewGroup internalContainer, IAdvertViewConfig viewConfig, SaggitariusAdvertClickHandler advertClickHandler)
			throws Exception {
		
		// Tap tolerance of 20 dp in pixels; at density 2.0 a finger may move up to 40 px and still
		// count as a tap.
		mMoveThresholdPx = 20 * context.getResources().getDisplayMetrics().density;
		
		 mViewPager = new ViewPager(context);
		 mViewPager.setId(5551337);
		 mAdapter = new InfiniteAdapter(context, response);
		 mViewPager.setAdapter(mAdapter);
		 mViewPager.setOnPageChangeListener(mAdapter);
		 // Keeping as many offscreen pages as there are items keeps neighbours attached, so
		 // getRootView can find them by tag while scrolling.
		 mViewPager.setOffscreenPageLimit(response.getContentArray().size());
		 mViewPager.setBackgroundColor(Color.TRANSPARENT);		
		 // Start in the middle of the looped range so the carousel can scroll both ways
		 mViewPagerPosition  = ((mAdapter.LOOPS * response.getContentArray().size()) / 2);
		 // LOOPS is even, so the start index is 500 × item count and always maps to item 0. With 5
		 // items the count is 5000 and the start is 2500, and 2500 % 5 = 0.
		 mViewPager.setCurrentItem(mViewPagerPosition);
		 
		 // Largest item height and width in pixels; the pager is as tall as the tallest item so no
		 // page is clipped vertically.
		 int lMaxHeight = 0;
		 int lMaxWidth = 0;
		
		 for (Content content : response.getContentArray())
		 {
			int lHeight = (int) (content.getSize().getHeight() * context.getResources().getDisplayMetrics().density);
			
			 if (lHeight > lMaxHeight)
				 lMaxHeight = lHeight;
			 
			 int lWidth = (int) (content.getSize().getWidth() * context.getResources().getDisplayMetrics().density);
			 if (lWidth > lMaxWidth)
				 lMaxWidth = lWidth;
		 }
	
		 mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lMaxHeight));
		 
		 int lPagerMargin = 0;
		 
		 // The margin is based on the free screen width beside either the dimension resource or
		 // the widest item, whichever is used. The difference is truncated to int first. Example
		 // with 1080 px screen, widest item 600 px below the resource: (1080 − 600) × 0.75 × 1.3 =
		 // 468.
		 if (lMaxWidth >= context.getResources().getDimension(R.dimen.DIM_VIEW_PAGER_ITEM_WIDTH))
			 lPagerMargin = (int) ((((int)(context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen.DIM_VIEW_PAGER_ITEM_WIDTH)) * 0.75) * 1.6));
		 else
			 lPagerMargin = (int) ((((int)(context.getResources().getDisplayMetrics().widthPixels - lMaxWidth) * 0.75) * 1.3));
		 
		 // A negative margin pulls pages toward each other so the scaled-down neighbours show on
		 // both sides of the centred one.
		 mViewPager.setPageMargin(-lPagerMargin);
		
		 // First auto-advance fires after the start item's duration in seconds, converted to ms.
		 // An empty content array makes this modulo throw ArithmeticException out of
		 // makeAdvertView.
		 mHandler.postDelayed(mRunnable, response.getContentArray().get(mViewPagerPosition % response.getContentArray().size()).getDuration() * 1000);
		 
		// The pager is returned unattached; config, internalContainer, viewConfig and the click
		// handler are not used by this method.
		return mViewPager;
	}

	@Override
	public View fillView(Context context, Response response, SaggitariusConfig config, IAdvertViewConfig viewConfig, View view, SaggitariusAdvertClickHandler advertClickHandler) throws Exception {
		return null;
	}

	@Override
	public View createView(Context context, Response response, SaggitariusConfig config, ViewGroup internalContainer, IAdvertViewConfig viewConfig, SaggitariusAdvertClickHandler advertClickHandler)
			throws Exception {
		return null;
	}

	/**
	 * Fakes an endless list: getCount is the item count times LOOPS, and each position maps to an
	 * item by position % item count.
	 */
	public class InfiniteAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		
		public final int LOOPS = 1000;
		/**
		 * Centred pages show at BIG_SCALE and others at SMALL_SCALE; DIFF_SCALE (0.3) is
		 * interpolated by scroll offset in onPageScrolled.
		 */
		public final float BIG_SCALE = 1.0f;
		public final float SMALL_SCALE = 0.7f;
		public final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

		private Response mResponse;
		private Context mContext;
		/**
		 * Pages scaled by the most recent scroll callback; null when their view is not attached.
		 */
		private ScalingLinearLayout cur = null;
		private ScalingLinearLayout next = null;

		public InfiniteAdapter(Context context, Response response) {
			mContext = context;
			mResponse = response;
		}
		
		public int getFirstPage()
		{
			// Must equal the start index set in makeAdvertView so the initially shown page is
			// instantiated at full scale.
			return (mAdapter.LOOPS * mResponse.getContentArray().size()) / 2;
		}
		
		@Override
		public int getCount() {
			return mResponse.getContentArray().size() * LOOPS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Only the first instantiation of the start page gets full scale; a later re-creation of
		 * that position starts small and is rescaled by scrolling.
		 */
		private boolean mIsFirstStart = true;
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Scales move in opposite directions by the same amount. At offset 0.5, cur gets
                // 1.0 − 0.15 = 0.85 and next 0.7 + 0.15 = 0.85, so they match mid-swipe.
                if (positionOffset >= 0f && positionOffset <= 1f) {
                	cur = getRootView(position);
                	next = getRootView(position +1);

                	if(cur != null) {
                		cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                	}
                	if(next != null) {
                		next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
                	}
                }
		}
		
		float m_downX;
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			// Looped position to item index; with 5 items, page 2503 shows item 3.
			final int lRealPosition = position % mResponse.getContentArray().size();
	        LayoutInflater inflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.carousel_item, container, false);
	       
        	if (position == getFirstPage() && mIsFirstStart)
        	{
        		mIsFirstStart = false;
            	((ScalingLinearLayout) itemView.findViewById(R.id.root)).setScaleBoth(BIG_SCALE);	
        	} else
        	{
            	((ScalingLinearLayout) itemView.findViewById(R.id.root)).setScaleBoth(SMALL_SCALE);
        	}
        	
	        ViewGroup lContentLayout = (ViewGroup)itemView.findViewById(R.id.content);
	        
	        // A non-empty body selects the HTML branch; otherwise the item is shown as an image.
	        if (mResponse.getContentArray().get(lRealPosition).getBody() != null && mResponse.getContentArray().get(lRealPosition).getBody().length() > 0)
			{			
				WebViewNoScroll webView = new WebViewNoScroll(mContext);
				// Item size is given in dp and converted to pixels with the display density.
				android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams((int)(mResponse.getContentArray().get(lRealPosition).getSize().getWidth() * mContext.getResources().getDisplayMetrics().density), (int)(mResponse.getContentArray().get(lRealPosition).getSize().getHeight() * mContext.getResources().getDisplayMetrics().density));
				layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL; 
				layoutParams.bottomMargin = 0;
				layoutParams.topMargin = 0;
				layoutParams.rightMargin = 0;
				layoutParams.leftMargin = 0;
				webView.setLayoutParams(layoutParams);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setPadding(0, 0, 0, 0);
				webView.setWebChromeClient(new WebChromeClient());
				webView.setWebViewClient(new WebViewClient());
				@SuppressWarnings("deprecation")
				WebSettings settings = webView.getSettings();
				settings.setJavaScriptEnabled(true);
				// Initial scale is a percentage, so density 2.0 gives 200 and the HTML renders at
				// device-pixel scale.
				webView.setInitialScale((int) (container.getContext().getResources().getDisplayMetrics().density * 100));
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.loadDataWithBaseURL(null, mResponse.getContentArray().get(lRealPosition).getBody(), "text/html", "UTF-8", null);
				
				webView.setBackgroundColor(Color.TRANSPARENT);	
				
				// Returning true consumes every event, so the WebView never handles touches
				// itself. A click is detected manually from the down and up positions.
				webView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(final View v, final MotionEvent event) {
						 switch (event.getAction()) {
					      case MotionEvent.ACTION_DOWN: {
					    	  mDownPosX = event.getX();
					    	  mDownPosY = event.getY();
					         break;
					      }
					      case MotionEvent.ACTION_UP: {
					    	  
					    	  mUpPosX = event.getX();
					    	  mUpPosY = event.getY();

					    	  // Both axes must stay under the threshold. At 40 px, a 30 px drift
					    	  // counts as a tap, while a 50 px swipe is left to the pager and
					    	  // opens nothing.
					    	  if( Math.abs(mUpPosX - mDownPosX) < mMoveThresholdPx && Math.abs(mUpPosY - mDownPosY) < mMoveThresholdPx)
					    	  {
								// Items without a link ignore taps; external links open through an
								// ACTION_VIEW intent, and others open in the in-app web view.
								if (mResponse.getContentArray().get(lRealPosition).getLinkURL() != null)
				 				{
									if (mResponse.getContentArray().get(lRealPosition).isExternalLink())
									{
					 					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mResponse.getContentArray().get(lRealPosition).getLinkURL()));
					 					mContext.startActivity(intent);
									} else 
									{
										SaggitariusWebView.openWebViewActivity(mContext, mResponse.getContentArray().get(lRealPosition).getLinkURL());
									}
				 				}
					    	  }
					    	  
					         break;
					      }
					   }
					    
						return true;
					}
				});
				
				((ScalingLinearLayout)itemView.findViewById(R.id.root)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on the item's root outside the WebView follow the same link rule.
						if (mResponse.getContentArray().get(lRealPosition).getLinkURL() == null) return;
						
						if (mResponse.getContentArray().get(lRealPosition).isExternalLink())
						{
		 					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mResponse.getContentArray().get(lRealPosition).getLinkURL()));
		 					mContext.startActivity(intent);
						} else 
						{
							SaggitariusWebView.openWebViewActivity(mContext, mResponse.getContentArray().get(lRealPosition).getLinkURL());
						}
			
					}
				});
				
				lContentLayout.addView(webView);
				
			} else 
			{
		        // Image branch, sized like the WebView branch and centred in the content layout.
		        final ImageView imageView = new ImageView(mContext);
				imageView.setAdjustViewBounds(true);
				android.widget.FrameLayout.LayoutParams imageLayoutParams = new android.widget.FrameLayout.LayoutParams((int)(mResponse.getContentArray().get(lRealPosition).getSize().getWidth() * mContext.getResources().getDisplayMetrics().density), (int)(mResponse.getContentArray().get(lRealPosition).getSize().getHeight() * mContext.getResources().getDisplayMetrics().density));
				imageLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL; 
				imageView.setLayoutParams(imageLayoutParams);
				
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mResponse.getContentArray().get(lRealPosition).getLinkURL() == null) return;
						
						if (mResponse.getContentArray().get(lRealPosition).isExternalLink())
						{
		 					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mResponse.getContentArray().get(lRealPosition).getLinkURL()));
		 					mContext.startActivity(intent);
						} else 
						{
							SaggitariusWebView.openWebViewActivity(mContext, mResponse.getContentArray().get(lRealPosition).getLinkURL());
						}
					}
				});
				
				lContentLayout.addView(imageView);
				
				// A remote image URL takes priority over base64 data; with neither, the ImageView
				// stays empty.
				if (mResponse.getContentArray().get(lRealPosition).getNativeImage() != null && mResponse.getContentArray().get(lRealPosition).getNativeImage().length() > 0)
				{	
			        // A spinner overlays the image and is hidden only on success; since onError
			        // does nothing, it stays visible after a failed load.
			        final ProgressBar lProgressBar = new ProgressBar(mContext);
					android.widget.FrameLayout.LayoutParams lProgressBarLayoutParams = new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					lProgressBarLayoutParams.gravity = Gravity.CENTER; 
					lProgressBar.setLayoutParams(lProgressBarLayoutParams);
					lContentLayout.addView(lProgressBar);
					Picasso.with(mContext).load(mResponse.getContentArray().get(lRealPosition).getNativeImage()).into(imageView, new Callback() {
						@Override
						public void onSuccess() {
							lProgressBar.setVisibility(View.GONE);
						}
						
						@Override
						public void onError() 
						{}
					});
				} else if (mResponse.getContentArray().get(lRealPosition).getNativeImageBase64() != null && mResponse.getContentArray().get(lRealPosition).getNativeImageBase64().length() > 0)
				{
					// Base64 images are decoded on the calling thread during page creation.
					imageView.setImageBitmap(mResponse.getContentArray().get(lRealPosition).getNativeImageFromBase64());
				}
			}
	     
	       	((ViewPager) container).addView(itemView);
	        // The tag uses the looped position, not the item index, so it is unique among attached
	        // pages and lets getRootView find this page.
	        itemView.setTag("saggitarius_view_pager" + position);
	        
	        return itemView;
		}
		
		/**
		 * Assumes the inflated item root is a LinearLayout, as getRootView does; another root type
		 * would fail these casts.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((LinearLayout) object);
		}
		
		@Override
		public void onPageSelected(int position) {
			// Selecting a page cancels the pending advance. Rescheduling waits until scrolling
			// returns to idle.
			mViewPagerPosition = position;
            mHandler.removeCallbacks(mRunnable);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
            // Any drag or settle cancels the timer, so user interaction pauses auto-advance. Only
            // IDLE re-posts, e.g. a duration of 4 gives 4000 ms.
            mHandler.removeCallbacks(mRunnable);
            if (state == ViewPager.SCROLL_STATE_IDLE)
            {
            	mHandler.postDelayed(mRunnable, mResponse.getContentArray().get(mViewPagerPosition % mResponse.getContentArray().size()).getDuration() * 1000);
            }
		}
		
		
		/**
		 * Finds the attached page by its position tag; returns null for pages not currently in the
		 * pager.
		 */
		private ScalingLinearLayout getRootView(int position)
		{
			LinearLayout lContentLayout = (LinearLayout)mViewPager.findViewWithTag("saggitarius_view_pager" + position); 
			if (lContentLayout == null)
			{
				return null;
			}
			
			return (ScalingLinearLayout)lContentLayout.findViewById(R.id.root);
		}
	}
	
	@Override
	public IAdvertViewConfig getDefaultConfig() {
		// No default configuration, consistent with makeAdvertView ignoring viewConfig.
		return null;
	}
}
