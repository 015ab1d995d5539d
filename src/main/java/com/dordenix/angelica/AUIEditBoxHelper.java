/*
 * Shows an Android EditText over the game view so that text can be typed into a game text box, and
 * lets the game read, replace and remove that text. createEditText converts the game's coordinates
 * to view pixels and builds the field on the UI thread, where a TextWatcher caps the text length.
 * setEditText and destroyEditText are also posted to the UI thread. getEditText is the one
 * synchronous call: from another thread it waits for the UI thread to copy the text into
 * m_strResult. setEditText uses m_EditText without a null check, so createEditText must run first.
 */
package com.dordenix.angelica;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class AUIEditBoxHelper {
	
	private RelativeLayout m_EditParentLayout;
	private EditText m_EditText;
	
	/**
	 * Held while the UI-thread read in getEditText writes m_strResult.
	 */
	public static ReentrantLock m_Lock = new ReentrantLock();
	
	/**
	 * Last text read by getEditText; while the activity is paused it is returned unchanged.
	 */
	private String m_strResult;
	
	public static AUIEditBoxHelper mThis;
	
	public void createEditText(final int nLeft, final int nTop, final int nWidth, final int nHeight,
			final String strText, final int nTextColor, final float fTextSize,
			final boolean bIsPassword, final boolean bIsMultiLines, final int nMaxLength) {
				
		AngelicaActivity.mThis.runOnUiThread(new Runnable() {
			int m_nLeft;
			int m_nTop;
			int m_nWidth;
			int m_nHeight;
			
			String m_strText;
			int m_nTextColor;
			float m_fTextSize;
			
			boolean m_bIsPassword;
			boolean m_bIsMultiLines;
			
			int m_nMaxLength;
			
			public Runnable init(final int nLeft, final int nTop, final int nWidth, final int nHeight,
					final String strText, final int nTextColor, final float fTextSize,
					final boolean bIsPassword, final boolean bIsMultiLines, final int nMaxLength) {
			
				// Game coordinates are divided by mResolutionScale and rounded to the nearest
				// pixel. With a scale of 2.0, nLeft 101 gives 101*0.5+0.5 = 51.0, which becomes
				// 51.
				float scale = 1.0f/AngelicaActivity.mResolutionScale;
		
				m_nLeft = (int)(nLeft * scale + 0.5f);
				m_nTop = (int)(nTop * scale + 0.5f);
				m_nWidth = (int)(nWidth * scale + 0.5f);
				m_nHeight = (int)(nHeight * scale + 0.5f);
				
				m_strText = strText;
				m_nTextColor = nTextColor;
				m_fTextSize = fTextSize;
				
				m_bIsPassword = bIsPassword;
				m_bIsMultiLines = bIsMultiLines;
				
				m_nMaxLength = nMaxLength;
				return this;
			}
			
			public void run() {
				Context pContext = AngelicaActivity.mThis.mView.getContext();
				// Each call adds a new wrapper layout to the main view's parent. The margins
				// inside it place the field at the converted position.
				m_EditParentLayout = new RelativeLayout(pContext);
				
				ViewGroup viewGroup = (ViewGroup) AngelicaActivity.mThis.mView.getParent();
				viewGroup.addView(m_EditParentLayout);
				
				m_EditText = new EditText(pContext);
				
				RelativeLayout.LayoutParams EditLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				EditLayoutParams.leftMargin = m_nLeft;
				EditLayoutParams.topMargin = m_nTop;
				m_EditParentLayout.addView(m_EditText, EditLayoutParams);
				
				if(!m_bIsMultiLines) {
					m_EditText.setSingleLine();
				}
				m_EditText.setWidth(m_nWidth);
				m_EditText.setHeight(m_nHeight);
				// Resource 0 removes the default EditText background and underline, and zero
				// padding keeps the text at the exact position.
				m_EditText.setBackgroundResource(0);
				m_EditText.setPadding(0, 0, 0, 0);
				m_EditText.setText(m_strText);
				DisplayMetrics dm = new DisplayMetrics();
				AngelicaActivity.mThis.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// setTextSize(float) takes sp units, so the pixel size is divided by
				// scaledDensity. For example, 48 px at scaledDensity 3.0 becomes 16 sp, which
				// renders back as 48 px.
				float fontsize = m_fTextSize/dm.scaledDensity;

				m_EditText.setTextSize(fontsize);
							
				m_EditText.setTypeface(Typeface.SERIF);
				m_EditText.setTextColor(m_nTextColor);
				m_EditText.requestFocus();
				
				// Password mode masks the shown characters and also adds the password variation to
				// the input type given to the keyboard.
				int nInputTypeMasks = InputType.TYPE_CLASS_TEXT;
				if(m_bIsPassword) {
					m_EditText.setTransformationMethod(new PasswordTransformationMethod());
					nInputTypeMasks |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
				}
				m_EditText.setInputType(nInputTypeMasks);
				
				m_EditText.addTextChangedListener(new TextWatcher() {
					private int m_nDeleteStart;
					private int m_nDeleteCount;
					// Deletes the surplus range that onTextChanged marked. The delete fires the
					// watcher again, but the length is then within the limit, so both counts reset
					// to 0 and nothing more is removed.
					public void afterTextChanged(Editable s) {
						if(m_nDeleteCount > 0) {
							int nDeleteEnd = m_nDeleteStart + m_nDeleteCount;
							s.delete(m_nDeleteStart, nDeleteEnd);
						}
					}
					
					public void beforeTextChanged(CharSequence s,
							int start, int count, int after) {					
					}
					
					public void onTextChanged(CharSequence s,
							int start, int before, int count) {
						// When the text grows past m_nMaxLength, the excess is cut from the end of
						// the newly inserted run. With a limit of 10, 8 characters present and 5
						// pasted at start 8, the length is 13, so 3 characters are deleted from 10
						// to 13.
						int nNewLength = s.toString().length();
						if(nNewLength > m_nMaxLength) {
							m_nDeleteCount = nNewLength - m_nMaxLength;
							m_nDeleteStart = start + count - m_nDeleteCount;
						} else {
							m_nDeleteStart = 0;
							m_nDeleteCount = 0;
						}
					}
				});
				// Puts the cursor after the initial text.
				m_EditText.setSelection(m_strText.length());
				
				InputMethodManager imm = (InputMethodManager)pContext.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Opens the soft keyboard for the new field straight away.
				imm.showSoftInput(m_EditText, InputMethodManager.SHOW_FORCED);
			}
		}.init(nLeft, nTop, nWidth, nHeight, strText, nTextColor, fTextSize,
				bIsPassword, bIsMultiLines, nMaxLength));	
	}
	
	/**
	 * Does nothing when no field exists. It hides the keyboard first, while the field still has a
	 * window token. It then detaches the wrapper from the main view's parent and nulls both fields
	 * so that createEditText can build a fresh one.
	 */
	public void destroyEditText() {
		
		AngelicaActivity.mThis.runOnUiThread(new Runnable() {
			public void run() {
				
				Context pContext = AngelicaActivity.mThis.mView.getContext();
				if(m_EditText != null) {
					InputMethodManager imm = (InputMethodManager)pContext.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if(imm != null) {
						imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
					}
					
					ViewGroup viewGroup = (ViewGroup) AngelicaActivity.mThis.mView.getParent();
					viewGroup.removeView(m_EditParentLayout);
					
					m_EditParentLayout.removeView(m_EditText);
					m_EditText = null;

					m_EditParentLayout = null;
				}
			}
		});
	}
	
	/**
	 * Runs on the UI thread: clears the field, sets the new text and moves the cursor to its end.
	 */
	public void setEditText(final String strText) {
		
		AngelicaActivity.mThis.runOnUiThread(new Runnable() {
			String m_strText;
			
			public Runnable init(final String strText) {
				m_strText = strText;
				return this;
			}
			
			public void run() {
				m_EditText.getText().clear();
				m_EditText.setText(m_strText);
				m_EditText.setSelection(m_strText.length());
			}
		}.init(strText));
	}
	
	/**
	 * There are three paths. While the activity is paused, the cached value is returned. Off the
	 * main thread, a read is posted to the UI thread and awaited. On the main thread, the field is
	 * read directly.
	 */
	public String getEditText() {

		if(AngelicaActivity.mIsPaused) {
			// While paused, return the last text that was read.
		} else if(Looper.myLooper() != Looper.getMainLooper()) {
			class GetEditTextRunnable implements Runnable {
				CountDownLatch mDone = new CountDownLatch(1);
				public void run() {
					m_Lock.lock();
					if(m_EditText != null) {
						m_strResult = m_EditText.getText().toString();
					} else {
						m_strResult = "";
					}
					m_Lock.unlock();
					mDone.countDown();
				}
			}
			GetEditTextRunnable runnable = new GetEditTextRunnable();
			AngelicaActivity.mThis.runOnUiThread(runnable);
			try {
				// Waits at most one second and does not check whether the latch was released;
				// whatever m_strResult holds when the wait ends is returned.
				runnable.mDone.await(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			
			// Already on the UI thread, so the field can be read without posting.
			m_strResult = m_EditText.getText().toString();
		}

		return m_strResult;
	}


	/**
	 * Declared native; the native library receives this helper object.
	 */
	public static native void  nativeSetEditBoxHelperObject(AUIEditBoxHelper pEditBoxHelper);
	
}
