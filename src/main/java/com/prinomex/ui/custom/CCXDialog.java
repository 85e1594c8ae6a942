/*
 * A confirm/cancel dialog with a title, scrollable text and two image buttons. Its layout and
 * button images depend on UserUtil.isTarget(), read once at construction. Most constructors go
 * through the seven-argument one, which adds the tips title and passes -1 for default images and
 * null for missing listeners. Stored values are applied only in onCreate through setupViews. A
 * click runs the matching listener if one is set, then dismisses unless setAutoDismiss(false) was
 * called.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

public class CCXDialog extends Dialog implements android.view.View.OnClickListener
{
	private View.OnClickListener sureListener;
	private View.OnClickListener cancelListener;
	private int sureImageResId;
	private int cancelImageResId;
	private String content;
	private Spanned spannedContent;
	private String title;
	private boolean isTarget;
	private boolean autoDismiss = true;

	private boolean hideCancelButton;

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener, String title,
			int sureImageResId, int cancelImageResId, String content, boolean hideCancelButton)
	{
		super(context, R.style.dialog);
		this.sureListener = sureListener;
		this.cancelListener = cancelListener;
		this.sureImageResId = sureImageResId;
		this.cancelImageResId = cancelImageResId;
		this.content = content;
		this.hideCancelButton = hideCancelButton;
		this.title = title;
		// Read once here, so a later change in UserUtil does not affect this dialog's layout or
		// whether its button images are scaled.
		isTarget = UserUtil.isTarget();

	}

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener,
			int sureImageResId, int cancelImageResId, int contentResId, boolean hideCancelButton)
	{
		this(context, sureListener, cancelListener, sureImageResId, cancelImageResId, context.getString(contentResId),
				hideCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, int contentResId, boolean hideCancelButton)
	{
		// With a null cancel listener the cancel button still dismisses the dialog (when
		// autoDismiss is on) but runs nothing else.
		this(context, sureListener, null, -1, -1, context.getString(contentResId), hideCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, String content, boolean hideCancelButton)
	{
		this(context, sureListener, null, -1, -1, content, hideCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, int sureImageResId, String content,
			boolean hideCancelButton)
	{
		this(context, sureListener, null, sureImageResId, -1, content, hideCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener,
			int sureImageResId, String content, boolean hideCancelButton)
	{
		this(context, sureListener, cancelListener, sureImageResId, -1, content, hideCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener,
			int contentResId, boolean hideCancelButton)
	{
		this(context, sureListener, cancelListener, -1, -1, context.getString(contentResId), hideCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener,
			String content, boolean hideCancelButton)
	{
		this(context, sureListener, cancelListener, -1, -1, content, hideCancelButton);
	}

	/**
	 * Sets only the image ids to -1 (default images), so listeners, content and title stay null and
	 * isTarget stays false.
	 */
	public CCXDialog(Context context, int theme)
	{
		super(context, theme);
		this.sureImageResId = -1;
		this.cancelImageResId = -1;
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener,
			String title, int sureImageResId, int cancelImageResId, Spanned spannedContent, boolean hideCancelButton)
	{
		super(context, R.style.dialog);
		this.sureListener = sureListener;
		this.cancelListener = cancelListener;
		this.sureImageResId = sureImageResId;
		this.cancelImageResId = cancelImageResId;
		this.spannedContent = spannedContent;
		this.hideCancelButton = hideCancelButton;
		this.title = title;
		isTarget = UserUtil.isTarget();
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener,
			int sureImageResId, int cancelImageResId, String content, boolean hideCancelButton)
	{
		// Every constructor that routes through this one shows the tips_title string as its title.
		this(context, sureListener, cancelListener, context.getString(R.string.tips_title), sureImageResId,
				cancelImageResId, content, hideCancelButton);
	}

	public void setAutoDismiss(boolean autoDismiss)
	{
		this.autoDismiss = autoDismiss;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Views are found by the same ids in both layouts, so setupViews needs sure, cancel,
		// content and title in each.
		setContentView(isTarget ? R.layout.dialog_standard : R.layout.dialog_standard_child);
		setupViews();
	}

	public void setSupportBackKey(final boolean supportBack)
	{
		setOnKeyListener(new OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					if (supportBack)
					{
						// Returning false lets the dialog handle Back as usual, while true
						// swallows the key; setSupportBackKey(true) therefore behaves like having
						// no key listener.
						return false;
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void setTitle(int titleId)
	{
		// A title set before onCreate does not stick, because setupViews then applies the stored
		// title field, which this method does not change.
		setTitle(getContext().getString(titleId));
	}

	public void setTitle(String title)
	{
		TextView titleView = (TextView) findViewById(R.id.title);
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	public void setContent(int contentId)
	{
		setContent(getContext().getString(contentId));
	}

	public void setContent(String content)
	{
		TextView tv = (TextView) findViewById(R.id.content);
		if (tv != null)
		{
			tv.setText(content);
		}
	}

	private void setupViews()
	{
		ImageButton btnSure = (ImageButton) findViewById(R.id.sure);
		ImageButton btnCancel = (ImageButton) findViewById(R.id.cancel);
		TextView tvContent = (TextView) findViewById(R.id.content);
		// Lets long text scroll inside the TextView instead of growing the dialog.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// The button is only forced visible; with hideCancelButton true it keeps whatever
		// visibility the layout gives it.
		if (!hideCancelButton)
		{
			btnCancel.setVisibility(View.VISIBLE);
		}
		// -1 means no image was given: the target layout keeps its own image, the other layout
		// gets the default text icon. In the non-target layout every image is scaled by 2.4
		// through CCXUtil.
		if (sureImageResId != -1)
		{
			if (isTarget)
			{
				btnSure.setImageResource(sureImageResId);
			}
			else
			{
				btnSure.setImageDrawable(CCXUtil.scaleImageResource(getContext(), sureImageResId,
						2.4f));
			}
		}
		else if (!isTarget)
		{
			btnSure.setImageDrawable(CCXUtil.scaleImageResource(getContext(), R.drawable.icon_text_sure, 2.4f));
		}

		if (cancelImageResId != -1)
		{
			if (isTarget)
			{
				btnCancel.setImageResource(cancelImageResId);
			}
			else
			{
				btnCancel.setImageDrawable(CCXUtil.scaleImageResource(getContext(), cancelImageResId,
						2.4f));
			}
		}
		else if (!isTarget)
		{
			btnCancel.setImageDrawable(CCXUtil.scaleImageResource(getContext(), R.drawable.icon_text_cancel, 2.4f));
		}
		// Spanned content, given only by its own constructor, wins over the plain string.
		if (spannedContent != null)
		{
			tvContent.setText(spannedContent);
		}
		else
		{
			tvContent.setText(content);
		}
		setTitle(title);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.sure && sureListener != null)
		{
			sureListener.onClick(v);
		}
		else if (id == R.id.cancel && cancelListener != null)
		{
			cancelListener.onClick(v);
		}
		// Dismissal comes after the listener, and it happens even when no listener is set.
		if (autoDismiss)
		{
			dismiss();
		}
	}
}
