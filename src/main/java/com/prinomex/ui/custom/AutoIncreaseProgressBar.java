/*
 * A progress bar that raises itself by one step per second and starts again from zero each time it
 * becomes visible. A background TimeThread only posts empty messages, and the handler, bound to
 * the thread that built the view, runs updateProgress there. Hiding or detaching the view stops
 * the thread through its cancelled flag plus an interrupt.
 */
package com.prinomex.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class AutoIncreaseProgressBar extends ProgressBar
{

	private TimeThread thread;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			updateProgress();
		}
	};

	public AutoIncreaseProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AutoIncreaseProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AutoIncreaseProgressBar(Context context)
	{
		super(context);
	}

	/**
	 * 更新进度
	 */
	protected void updateProgress()
	{
		setProgress(getProgress() + 1);
	}

	/**
	 * 从零重新开始自动增加进度
	 */
	public void start()
	{
		if (thread != null)
		{
			// Both are needed: the flag ends the loop at its next check, and the interrupt cuts
			// the current one-second sleep short so that check comes at once.
			thread.cancelled = true;
			thread.interrupt();
		}
		// Drops any update the old thread already queued, so it cannot bump the freshly reset
		// progress.
		handler.removeMessages(0);
		setProgress(0);
		thread = new TimeThread();
		thread.cancelled = false;
		thread.start();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE)
		{
			start();
		}
		else
		{
			if (thread != null)
			{
				thread.cancelled = true;
				thread.interrupt();
			}
			setProgress(0);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (thread != null)
		{
			thread.cancelled = true;
			thread.interrupt();
		}
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	/**
	 * 每秒发送一次进度更新消息的线程
	 * 
	 */
	class TimeThread extends Thread
	{
		public boolean cancelled = true;

		@Override
		public void run()
		{
			do
			{
				if (cancelled)
				{
					break;
				}
				// Stops once the bar is full; e.g. with max 100 and progress from 0, after about
				// 100 ticks.
				if (getMax() == getProgress())
				{
					break;
				}

				try
				{
					handler.sendEmptyMessage(0);
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					// An interrupt lands here and the loop goes on, so the cancelled check above
					// is what actually ends it.
					e.printStackTrace();
				}
			}
			while (true);
		}
	}

}
