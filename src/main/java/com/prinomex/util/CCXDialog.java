/*
 * Confirmation dialog with a scrollable message, a confirm image button and a cancel image button.
 * The content constructors store listeners, icon ids and text; onCreate then inflates the layout
 * and initViews wires the buttons. A click runs the matching listener, if one is set, and then
 * dismisses. The theme-only constructor gives the non-standard variant, which uses another layout
 * and passes its icons through CCXUtil.scaleImageResource. setTitle and setContent look up their
 * views when called and do nothing if the view is not found.
 */
package com.prinomex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinomex.utils.R;

public class CCXDialog extends Dialog implements View.OnClickListener {

	/**
	 * Either listener may be null; a click on that button then only dismisses the dialog.
	 */
	private View.OnClickListener sureListener;
	private View.OnClickListener cancelListener;

	/**
	 * -1 means no custom icon; the layout's own image or the variant's default icon is used
	 * instead.
	 */
	private int sureIconRes;
	private int cancelIconRes;
	private String contentText;
	private boolean showCancelButton;
	/**
	 * Set to true by every content constructor. The theme-only constructor leaves it false, which
	 * selects the child layout and the scaled icons.
	 */
	private boolean isStandard;

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener,
					 int sureIconRes, int cancelIconRes, int contentTextRes, boolean showCancelButton) {
		this(context,sureListener,cancelListener,sureIconRes,cancelIconRes,context.getString(contentTextRes),showCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, int contentTextRes, boolean showCancelButton) {
		this(context,sureListener,null,-1,-1,context.getString(contentTextRes),showCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, String contentText, boolean showCancelButton) {
		this(context,sureListener,null,-1,-1,contentText,showCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, int sureIconRes, String contentText,
			boolean showCancelButton) {
		this(context, sureListener,null, sureIconRes, -1,contentText, showCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener,
					 int sureIconRes,String contentText,boolean showCancelButton){
		this(context,sureListener,cancelListener,sureIconRes,-1,contentText,showCancelButton);
	}


	public CCXDialog(Context context, View.OnClickListener sureListener,View.OnClickListener cancelListener,
					 int contentTextRes, boolean showCancelButton) {
		this(context,sureListener,cancelListener,-1,-1,context.getString(contentTextRes),showCancelButton);
	}

	public CCXDialog(Context context, View.OnClickListener sureListener,View.OnClickListener cancelListener,
					 String contentText, boolean showCancelButton) {
		this(context,sureListener,cancelListener,-1,-1,contentText,showCancelButton);
	}

	/**
	 * Target of all content constructors; uses the dialog style from the library's resources.
	 */
	public CCXDialog(Context context, View.OnClickListener sureListener,View.OnClickListener cancelListener,
					 int sureIconRes,int cancelIconRes,String contentText, boolean showCancelButton) {
		super(context, R.style.dialog);
		this.sureListener = sureListener;
		this.cancelListener = cancelListener;
		this.sureIconRes = sureIconRes;
		this.cancelIconRes = cancelIconRes;
		this.contentText = contentText;
		this.showCancelButton = showCancelButton;
		isStandard = true;
	}


	/**
	 * Listeners and text keep Java defaults (null), icon ids are set to -1, and isStandard is
	 * false.
	 */
	public CCXDialog(Context context, int theme) {
		super(context, theme);
		sureIconRes = -1;
		cancelIconRes = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, which looks up the sure, cancel and
		// content ids without null checks.
		setContentView(isStandard?R.layout.dialog_standard:R.layout.dialog_standard_child);
		initViews();
	}
	
	/**
	 * Replaces any key listener set earlier. When supportBackKey is false, the back key is
	 * swallowed so the dialog stays open.
	 */
	public void setSupportBackKey(final boolean supportBackKey){
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Example: back pressed with supportBackKey false returns true, so the key is
				// consumed; with true it returns false and the dialog handles back as usual.
				return event.getKeyCode() == KeyEvent.KEYCODE_BACK && !supportBackKey;
			}
		});
	}
	
	@Override
	public void setTitle(int titleRes){
		setTitle(getContext().getString(titleRes));
	}
	
	public void setTitle(String titleContent){
		// The null check covers layouts without a title view and calls made before the content
		// view exists.
		TextView contentView = (TextView) findViewById(R.id.title);
		if(contentView != null)
			contentView.setText(titleContent);
	}
	
	public void setContent(int contentRes){
		setContent(getContext().getString(contentRes));
	}
	
	public void setContent(String content){
		TextView contentView = (TextView) findViewById(R.id.content);
		if(contentView != null)
			contentView.setText(content);
	}
	
	private void initViews(){
		ImageButton sureBtn = (ImageButton) findViewById(R.id.sure);
		ImageButton cancelBtn = (ImageButton) findViewById(R.id.cancel);
		TextView contentView = (TextView) findViewById(R.id.content);

		// Lets long messages scroll inside the TextView instead of being cut off.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		if(!showCancelButton)
			cancelBtn.setVisibility(View.VISIBLE);

		// A custom icon is set directly on the standard layout and passed to scaleImageResource
		// with 2.4 on the child layout. Without a custom icon, the child layout gets its default
		// text icon and the standard layout keeps the icon from XML.
		if(sureIconRes != -1 && isStandard)
			sureBtn.setImageResource(sureIconRes);
		else if(sureIconRes != -1)
			sureBtn.setImageDrawable(CCXUtil.scaleImageResource(getContext(), sureIconRes, 2.4f));
		else if(!isStandard){
			sureBtn.setImageDrawable(CCXUtil.scaleImageResource(getContext(),R.drawable.icon_text_sure,2.4f));
		}
		
		if(cancelIconRes != -1 && isStandard)
			cancelBtn.setImageResource(cancelIconRes);
		else if(cancelIconRes != -1)
			cancelBtn.setImageDrawable(CCXUtil.scaleImageResource(getContext(), cancelIconRes, 2.4f));
		else if(!isStandard){
			cancelBtn.setImageDrawable(CCXUtil.scaleImageResource(getContext(), R.drawable.icon_text_cancel, 2.4f));
		}
		
		// With the theme-only constructor contentText is still null here, so the message has to
		// come from setContent.
		contentView.setText(contentText);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.sure && sureListener != null)
			sureListener.onClick(v);
		else if(id == R.id.cancel && cancelListener != null)
			cancelListener.onClick(v);
		// Runs after any click on either button, whether or not a listener was set.
		dismiss();
	}
}
