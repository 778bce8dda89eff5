/*
 * Text watcher that, on every text change, rescans the whole text and covers each face name with
 * an ImageSpan of that face's drawable.
 */
package com.fenrazo.thu.face;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.List;

public class AutoSpanWatcher implements TextWatcher {

	/**
	 * Shared by all watchers and fetched lazily on the first change.
	 */
	private static FaceManager faceManager = null;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		if (cs instanceof Spannable) {
			Spannable s = (Spannable) cs;

			// Clears every old image span first, so each change rebuilds all spans from scratch
			// and edited or deleted names lose their image.
			for (ImageSpan is : s.getSpans(0, s.length(), ImageSpan.class)) {
				s.removeSpan(is);
			}

			if (faceManager == null) {
				faceManager = FaceManager.getFaceManager();
			}
			List<Face> faceList = faceManager.getFaceList();

			/*
			 * 效率优化，可以用KMP algorithm
			 */
			for (int i = 0; i < cs.length(); i++) {
				// Faces are tried in list order; the first name that matches at position i wins,
				// so an earlier entry beats a longer later one with the same prefix.
				for (Face f : faceList) {
					String fn = f.getFaceName();
					if (fn.length() + i <= cs.length() 
							&& cs.subSequence(i, fn.length() + i).toString().equals(fn)) {
						Log.d("AutoSpanWatcher", "Add face: " + fn);
						Drawable d1 = f.getFaceDrawable();
						d1.setBounds(0, 0, d1.getIntrinsicWidth(),
								d1.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(d1, ImageSpan.ALIGN_BASELINE);
						// INCLUSIVE_EXCLUSIVE lets text typed at the span's start join the span,
						// but not text typed at its end.
						s.setSpan(span, i, fn.length() + i,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						// Skips the matched name so no second match starts inside it: a 9-char
						// name at i = 0 sets i to 8, and the loop's i++ resumes at 9.
						i += fn.length() - 1;
						break;
					}
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
