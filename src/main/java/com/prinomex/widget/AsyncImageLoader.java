/*
 * Loads images by URL through a static LruCache shared by all instances, a disk file named by the
 * URL's hash, and an HTTP download on a shared pool of twenty threads. loadDrawable returns a
 * cached drawable at once, or returns null and queues a task whose result reaches ImageCallback
 * through a Handler on the calling thread. The task fetches through loadpicFromUrl, rescales when
 * targetWidth is set, and stores the result in memory. One decodeOptions object is shared by all
 * pool threads and changed by scaleDrawable and loadDrawableFromDisk.
 */
package com.prinomex.widget;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.Constants;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ExecutorService线程池和Handler异步加载下载图片工具类。
 */
public class AsyncImageLoader {
	
	private ExecutorService threadPool;
	
	/**
	 * Static, so every instance shares one cache; only the first constructor creates it, with that
	 * call's size limit.
	 */
	private static LruCache<String, Drawable> memoryCache;

	private static final File cacheDir = new File(Constants.StoragePaths.imageDir);

	private MyLogger logger;
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	public int targetWidth;

	public int targetHeight;

	public AsyncImageLoader(Context context) {
		logger = MyLogger.getLogger("AsyncImageLoader");

		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));

		int memClass = am.getMemoryClass();
		// The limit is in the 2 KB units of drawableSize: a memory class of 64 MB gives 1024*64/16
		// = 4096 units, which is 8 MB or an eighth of the heap.
		int cacheSize = 1024 * memClass / 16;

		if (memoryCache == null) {			
			memoryCache = new LruCache<String, Drawable>(cacheSize) {
				@Override
				protected int sizeOf(String key, Drawable value) {
					return drawableSize(key, value);
				}

				protected int drawableSize(String key, Drawable value) {
					// Entries are BitmapDrawables sized as rowBytes*height/2048 with integer
					// division, so a 100x100 RGB_565 bitmap is 200*100/2048 = 9 units.
					return ((BitmapDrawable) value).getBitmap().getRowBytes()
					* ((BitmapDrawable) value).getBitmap().getHeight() / 2048;
				}
			};
		}//end if

		// One options object serves all decodes; RGB_565 uses two bytes per pixel, half of
		// ARGB_8888.
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inDither = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	
	/**
	 * Double-checked on the same ExecutorService.class lock as AsyncAudioLoader, with twenty
	 * threads.
	 */
	public ExecutorService getThreadPool() {
		if (threadPool == null) {
			synchronized (ExecutorService.class) {
				if (threadPool == null) {
					threadPool = Executors.newFixedThreadPool(20);
				}//end if
			}//end synchronized
		}// end if
		return threadPool;
	}
	
	public static void clearAll() {
		if(memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	
	@SuppressLint("HandlerLeak")
	public Drawable loadDrawable(final String url,	final ImageCallback callback) {
		if (TextUtils.isEmpty(url)) {
        	return null;
        }
		// memoryCache is set by the constructor, so any instance can use it unchecked; a recycled
		// bitmap is dropped and reloaded instead of returned.
		if (memoryCache.get(url) != null) {
			Drawable drawable = memoryCache.get(url);
			if (drawable != null) {
				if (((BitmapDrawable) drawable).getBitmap().isRecycled()) {
					memoryCache.remove(url);
					submit(url, callback);
					return null;
				}
				return drawable;
			}
		}		
		submit(url, callback);		
		return null;
	}
	
	private void submit(final String url, final ImageCallback callback) {
		final String fileName = url.substring(url.lastIndexOf("/") + 1);
		// Runs on the Looper of the thread that called loadDrawable; callback is not null-checked
		// and receives null when loading failed.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, url);
			}
		};
		getThreadPool().submit(new Runnable() {
			public void run() {
				Drawable result = loadpicFromUrl(url, fileName);
				if(result  != null) {
					// targetWidth and targetHeight are shared fields, so the first task to see
					// them non-zero scales and clears them; on OutOfMemoryError the unscaled
					// result is kept.
					if (targetWidth != 0) {
						try {
							result = scaleDrawable(result, targetWidth, targetHeight, String.valueOf(url.hashCode()));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						targetWidth = 0;
						targetHeight = 0;
					}
					// Keeps an entry another task already stored for the same url.
					if(memoryCache.get(url) == null) {
						memoryCache.put(url, result);
					}
				}
				Message message = handler.obtainMessage(0, result);
				handler.sendMessage(message);
			}
		});
    }

	
	public void onlyDownloadImage(final String url, final ImageCallback callback) {
		getThreadPool().submit(new Runnable() {
			public void run() {
				// The callback runs on the pool thread, not through a Handler, and always gets a
				// null drawable; the decoded result is not used.
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				loadpicFromUrl(url, fileName);
				if (callback != null) {
					callback.imageLoaded(null, url);
				}
			}
		});
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * 读取本地磁盘缓存
	 * 1.取原始图片bitmap并bitmap转为Drawable
	 * 2.读取过程中出现OutOfMemoryError则清除缓存
	 */
	private Drawable loadDrawableFromDisk(String fileName) {
		Bitmap bitmap = null; 
		try {
			decodeOptions.inJustDecodeBounds = false;
			bitmap = getFitSampleBitmap(Constants.StoragePaths.imageDir + fileName, decodeOptions);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Retries only while the cache holds entries: a second OutOfMemoryError with an empty
			// cache leaves bitmap null and returns null.
			if (memoryCache != null && memoryCache.size() > 0) {
				memoryCache.evictAll();
				return loadDrawableFromDisk(fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(bitmap != null) {
			return new BitmapDrawable(bitmap);
		}
		return null;
	}
	
	/**
	 * 从内存中读取缓存
	 * @param url
	 */
	public Drawable getDrawableFromMemory(String url) {
		Drawable drawable = null;
		if (memoryCache != null) {
			drawable =  memoryCache.get(url);
		}
		return drawable;
	}
	
	/**
	 * 更新内存中的Drawable缓存
	 * @param url
	 * @param drawable
	 */
	public void resetDrawable(String url, Drawable drawable) {
		// An empty url or a null drawable is not stored.
		if (memoryCache != null && !TextUtils.isEmpty(url) && drawable != null) {
			memoryCache.put(url, drawable);
		}
	}
	

	 /*
	  * 下载网络图片
	  */ 
	public Drawable loadpicFromUrl(String url, String fileName) {
		// Disk files are always named by url.hashCode(), whatever fileName was passed; a negative
		// hash gives a name starting with a minus sign.
		fileName = String.valueOf(url.hashCode());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// The order is memory, then disk file, then network, and the network is skipped when none
		// is available.
		if (memoryCache.get(url) != null) {
			return memoryCache.get(url);
		} else {
			File file = new File(cacheDir, fileName);
			if (file.exists()) {
				return loadDrawableFromDisk(fileName);
			} 
			if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())) {
				return null;
			}
		}		
		File file = new File(cacheDir, fileName);
		BufferedInputStream in = null;
		try {
			logger.d("load image url is " + url);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			in = new BufferedInputStream(inputStream);
			// The image is written to disk and then decoded from that file, so a fresh download
			// goes through the same decode as a disk hit.
			copyToFile(file, in);
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			return loadDrawableFromDisk(fileName);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static void copyToFile(File file, BufferedInputStream in) throws IOException {
		if(file != null && file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		byte[] buffer = new byte[1024];
		FileOutputStream out = new FileOutputStream(file);
		
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			// A partial copy is removed so the next load downloads the image again.
			file.delete();
			throw e;
		} finally {
			out.close();
		}
		// in is closed only after a full copy; the caller's finally closes it again.
		in.close();
	}
	
	/**
	 * shutdownNow interrupts running tasks; the next getThreadPool call builds a new pool.
	 */
	public synchronized void shutDown(){
		if(threadPool != null) {
			threadPool.shutdownNow();
			threadPool = null;
		}	
	}
	
	/**
	 * Decodes through the stream's file descriptor with the caller's options; callers here pass
	 * the shared decodeOptions.
	 */
	public static Bitmap getFitSampleBitmap(String path,
			BitmapFactory.Options options) throws IOException {
		FileInputStream fs = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
		fs.close();
		return bitmap;
	}
	
	/**
	 * 根据缩放宽度比大小重新画图
	 * targetWidth 目标宽度
	 * decodeDrawable 被缩放的drawable
	 * fileName 大图路径
	 */
	private Drawable scaleDrawable(Drawable decodeDrawable, int targetWidth, int targetHeight, String fileName) {
		int w = decodeDrawable.getIntrinsicWidth();
		int h = decodeDrawable.getIntrinsicHeight();
		// 得到原始图像宽高
		decodeOptions.inJustDecodeBounds = true;
		// The bounds-only decode of the cached file fills outWidth and outHeight without a bitmap,
		// then the flag is reset for later full decodes.
		BitmapFactory.decodeFile(Constants.StoragePaths.imageDir + fileName, decodeOptions);
		decodeOptions.inJustDecodeBounds = false;
		int originWidth = decodeOptions.outWidth;
		int originHeight = decodeOptions.outHeight;
		decodeDrawable.setBounds(0, 0, originWidth, originHeight);
		
		int desiredWidth = Math.min(originWidth, targetWidth);
		int desiredHeight = Math.min(originHeight, targetHeight);
		float scale = (float) targetWidth / (float) w;
		float h_scale = (float) targetHeight / (float) h;
		Matrix m = new Matrix();
		// Scale choice, traced with intrinsic size equal to the file's: an image within both
		// targets is enlarged by twice the screen density (density 2 gives 4); width within but
		// height over uses targetHeight/h; both over uses the smaller ratio, so 800x600 into
		// 400x400 gives min(0.5, 0.667) = 0.5 and a 400x300 result.
		if (desiredWidth == originWidth && desiredHeight == originHeight) {
			scale = 2 * CCXApplication.getInstance().getResources()
					.getDisplayMetrics().density;
		} else if (desiredWidth == originWidth && desiredHeight == targetHeight) {
			scale = h_scale;
		} else if (desiredWidth != targetWidth || desiredHeight != originHeight) {
			scale = Math.min(scale, h_scale);
		}
		// 仅宽度受目标限制时保持宽度比例
		
		Bitmap b = drawToBitmap(decodeDrawable, originWidth, originHeight);
		m.postScale(scale, scale);
		// The matrix scales the whole originWidth by originHeight bitmap, with filtering.
		Bitmap bm = Bitmap.createBitmap(b, 0, 0, originWidth, originHeight, m, true);
		return new BitmapDrawable(null, bm);
	}
	
	private Bitmap drawToBitmap(Drawable decodeDrawable, int originWidth, int originHeight) {
		// A non-opaque drawable gets ARGB_8888 so its alpha is kept; opaque ones use RGB_565.
		Bitmap.Config bitmapConfig = (decodeDrawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(originWidth, originHeight, bitmapConfig);
		Canvas canvas = new Canvas(bitmap);
		decodeDrawable.setBounds(0, 0, originWidth, originHeight);
		decodeDrawable.draw(canvas);
		return bitmap;
	}
}
