/*
 * Shows a purchase dialog on a SurfaceView. A background thread redraws a frame from a panel image
 * plus item, price, close and buy images, and taps on the buy or close areas go to the payment
 * SDK. Layout is fixed at 480x800. When the screen differs, frames are drawn into an off-screen
 * bitmap that is scaled onto the surface, and touches are scaled back. initFee picks the item and
 * price images. gcView waits for the draw thread to stop before recycling bitmaps.
 */
package com.gardavan.ldzj2013hhb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.joymeng.PaymentSdkV2.PaymentJoy;
import com.velnevia.outspaceyh7.R;

import java.util.Random;

import sdkpay.SDKPay;

public class BuyAirPlaneView extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {

	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	// 屏幕刷新间隔时间,固定值
	public static final int WITE_TIME = 100;

	private SurfaceHolder mSurfaceHolder;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * Static, so every instance shares it; surfaceCreated sets it true, and gcView or
	 * surfaceDestroyed clear it to end the draw loop.
	 */
	public static volatile boolean isRun = true;
	Paint paint = new Paint();
	Bitmap mainPic;
	Bitmap topRightPic;
	Bitmap bottomPic;
	Bitmap im_bk;

	Bitmap itemPic;
	Bitmap pricePic;
	GameDraw gameDraw;
	Thread drawThread;
	public BuyAirPlaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("sdk1", "-------surfaceCreated-------");
		isRun = true;
		isGCed = false;
		drawThread = new Thread(this);
		drawThread.setName("a" + new Random().nextInt() % 100);
		drawThread.start();
	}

	void init() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

		// Off-screen 480x800 target used only when the screen size differs; the draw loop scales
		// it to the full screen.
		mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Context c = MainActivity.getContext();
		Resources r = c.getResources();
		mainPic = BitmapFactory.decodeResource(r, R.drawable.mr_im);
		topRightPic = BitmapFactory.decodeResource(r, R.drawable.gou_back);
		bottomPic = BitmapFactory.decodeResource(r, R.drawable.mr_an2);
	}

	int id;

	/**
	 * Only ids 1, 2 and 8 load images; any other id keeps the earlier item and price images, and
	 * render skips them while null.
	 */
	public void initFee(int id) {
		this.id = id;
		Context c = MainActivity.getContext();
		Resources r = c.getResources();
		switch (id) {
		case 1:
			itemPic = BitmapFactory.decodeResource(r, R.drawable.gou_zi10);
			pricePic = BitmapFactory.decodeResource(r, R.drawable.text_4);
			break;
		case 2:
			itemPic = BitmapFactory.decodeResource(r, R.drawable.gou_zi11);
			pricePic = BitmapFactory.decodeResource(r, R.drawable.text_8);
			break;
		case 8:
			itemPic = BitmapFactory.decodeResource(r, R.drawable.gou_zi13);
			pricePic = BitmapFactory.decodeResource(r, R.drawable.text_2);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts true so gcView does not wait when no draw thread has started; surfaceCreated and run
	 * set it false, and run sets it true on exit.
	 */
	volatile boolean isGCed = true;

	public void gcView() {
		isRun = false;
		// Blocks until no draw thread runs (run() sets isGCed on exit), so bitmaps are never
		// recycled while the draw thread still uses them.
		while (!isGCed) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		gc();
		Log.i("sdk1", "------gc view finished-------");
	}

	void gc() {
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		if (null != mainPic && !mainPic.isRecycled()) {
			mainPic.recycle();
		}
		if (null != topRightPic && !topRightPic.isRecycled()) {
			topRightPic.recycle();
		}
		if (null != bottomPic && !bottomPic.isRecycled()) {
			bottomPic.recycle();
		}
		if (null != itemPic && !itemPic.isRecycled()) {
			itemPic.recycle();
		}
		if (null != pricePic && !pricePic.isRecycled()) {
			pricePic.recycle();
		}

		mBitmap = null;
		mainPic = null;
		topRightPic = null;
		bottomPic = null;
		itemPic = null;
		pricePic = null;
	}

	public void render(Canvas canvas) {
		paint.setAntiAlias(true);

		// The one panel image is drawn four times through different helpers at the quadrant
		// origins (8,48), (240,48), (8,400) and (240,400).
		canvas.drawBitmap(mainPic, 8, 48, paint);
		Tools.paintMImage(canvas, mainPic, 240, 48, paint);
		Tools.paintM2Image(canvas, mainPic, 8, 400, paint);
		Tools.paintRotateImage(canvas, mainPic, 240, 400, 180, 232, 352, paint);

		if (null != itemPic) {
			if (this.id == 1 || this.id == 2) {
				canvas.drawBitmap(itemPic, 70, 130, paint);
			} else {
				canvas.drawBitmap(itemPic, 70, 160, paint);
			}
		}
		if (null != pricePic) {
			// The price alpha comes from SDKPay and is reset to opaque afterwards, because the
			// same Paint draws everything after it.
			paint.setAlpha(SDKPay.priceTextAlpha);
			canvas.drawBitmap(pricePic, 75, 695, paint);
			paint.setAlpha(255);
		}
		canvas.drawBitmap(topRightPic, 400, 48, paint);
		// A button narrower than 200 px is placed at x 162; a wider one starts at x 50.
		if (bottomPic.getWidth() < 200) {
			canvas.drawBitmap(bottomPic, 162, 610, paint);
		} else {
			canvas.drawBitmap(bottomPic, 50, 610, paint);
		}
	}

	@Override
	public void run() {
		isGCed = false;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		while (isRun) {
			try {
				long startTime = System.currentTimeMillis();

				Canvas canvas = mSurfaceHolder.lockCanvas();
				try {
					if (WIDTH == MainActivity.SCREEN_WIDTH
							&& HEIGHT == MainActivity.SCREEN_HEIGHT) {
						render(canvas);
					} else {
						// The previous frame in mBitmap is scaled to the screen before the next
						// one is rendered into it, so the surface shows content one pass behind.
						try {
							if (null != mBitmap)
								canvas.drawBitmap(mBitmap, null,
										new Rect(0, 0, MainActivity.SCREEN_WIDTH,
												MainActivity.SCREEN_HEIGHT), paint);
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("rms", "--------------" + e.getMessage());
						}
						render(mCanvas);
					}
				} finally {
					if (null != canvas) {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}

				long endTime = System.currentTimeMillis();
				// 处理运行效率
				if (endTime - startTime < WITE_TIME) {
					// Pads each pass to 100 ms: a 30 ms draw sleeps 70 ms, giving about ten frames
					// per second.
					Thread.sleep(WITE_TIME - (endTime - startTime));
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// Any failure backs off for one second, then the loop retries while isRun
					// stays true.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			}
		}
		isGCed = true;
	}

	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			float fx = e.getX();
			float fy = e.getY();
			// Maps screen coordinates into the 480x800 layout: on a 720x1280 screen, a tap at
			// (360,1000) becomes (240,625), inside the buy area.
			if (WIDTH != MainActivity.SCREEN_WIDTH
					|| HEIGHT != MainActivity.SCREEN_HEIGHT) {
				// 屏幕缩放
				fx = WIDTH * fx / MainActivity.SCREEN_WIDTH;
				fy = HEIGHT * fy / MainActivity.SCREEN_HEIGHT;

			}
			int x = (int) fx;
			int y = (int) fy;

			if (x > 100 && x < 380 && y > 600 && y < 750) {
				// 购买
				PaymentJoy.getInstance().doGet();
			} else if (x > 370 && y < 120) {
				// 购买取消
				PaymentJoy.getInstance().doCancel();
				PaymentJoy.getInstance().closeDialog();
			}

		}

		// The event is passed on to the superclass whether or not a button was hit.
		return super.onTouchEvent(e);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 当surfaceview 被隐藏到后台时调用
		isRun = false;
		try {
			// Waits for the draw loop to finish its current pass, so run no longer touches the
			// surface once this callback returns.
			drawThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
