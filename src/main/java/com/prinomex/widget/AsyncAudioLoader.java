/*
 * Downloads audio files into a local cache directory on a shared pool of five threads and reports
 * each outcome through a Handler bound to the calling thread's Looper, so loadAudio must be called
 * on a Looper thread. loadAudio drops empty URLs, then the pool task checks for a cached file
 * named by fileNameFor and downloads through loadAudioFromUrl only on a miss. The Handler turns
 * message what 0 into success and 1 into failure for AudioCallback. After shutDown the next
 * getThreadPool call builds a fresh pool.
 */
package com.prinomex.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prinomex.Constants;

import java.io.BufferedInputStream;
import java.io.File;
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
 * ExecutorService线程池和Handler异步加载下载Audio工具类。
 */
public class AsyncAudioLoader {
	
	private ExecutorService threadPool;
	
	private static final File cacheDir = new File(Constants.StoragePaths.fileDir);
	
	/**
	 * Created lazily with double-checked locking on ExecutorService.class, the same lock object
	 * AsyncImageLoader uses.
	 */
	public ExecutorService getThreadPool() {
		if (threadPool == null) {
			synchronized (ExecutorService.class) {
				if (threadPool == null) {
					threadPool = Executors.newFixedThreadPool(5);
				}//end if
			}//end synchronized
		}// end if
		return threadPool;
	}

	@SuppressLint("HandlerLeak")
	public void loadAudio(final String url, final AudioCallback callback) {		
		if (TextUtils.isEmpty(url)) {
        	return;
        }
		submit(url, callback);
	}
	
	private void submit(final String url, final AudioCallback callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				int type = message.what;
				if(callback != null) {
					callback.audioLoaded(url, (type == 0) ? true : false);
				}
			}
		};
		getThreadPool().submit(new Runnable() {
			public void run() {
				// A file already present counts as a hit and reports success without any network
				// access.
				File f = new File(cacheDir, fileNameFor(url));
				if(!f.exists()) {
					if(loadAudioFromUrl(url)) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});
    }

	/**
	 * 下载语音.
	 */
	public boolean loadAudioFromUrl(String url) {
		// The name is the url hash plus everything from the last dot, e.g. ".../a.mp3" gives
		// "<hash>.mp3". A url with no dot after its last slash gets the bare hash.
		String fileName = fileNameFor(url);
		if(url.equals("")) {
			return false;
		}
		File target = new File(cacheDir, fileName);
		BufferedInputStream in = null;
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection)httpUrl.openConnection();
			connection.setConnectTimeout(15000);  
			connection.setReadTimeout(15000);  
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			in = new BufferedInputStream(inputStream);
			copyToFile(target, in);
			inputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			// FileNotFoundException is an IOException subclass caught first, so it skips the
			// delete and falls through to the final return false, as do the non-IO exceptions.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Removing the partial file keeps the exists check in submit from treating it as a
			// cached hit.
			target.delete();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	public static String fileNameFor(String url) {
		int dot = url.lastIndexOf(".");
		String extName = (dot > url.lastIndexOf("/")) ? url.substring(dot) : "";
		return String.valueOf(url.hashCode() + extName);
	}
	
	private static void copyToFile(File file, BufferedInputStream in) throws IOException {
		byte[] buffer = new byte[1024];
		FileOutputStream out = new FileOutputStream(file);
		
		try {
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
		in.close();
	}
	
	public interface AudioCallback {
		public void audioLoaded(String url, boolean success);
	}
	
	/**
	 * shutdownNow interrupts running downloads; the next getThreadPool call creates a new pool.
	 */
	public synchronized void shutDown(){
		if(threadPool != null) {
			threadPool.shutdownNow();
			threadPool = null;
		}	
	}	
	
}
