/*
 * An image carousel view that auto-advances and shows one of three sources: server banners, local
 * drawable resource ids, or up to six photos of a studio. Each setter stores its source and the
 * host activity, then rebuilds the indicator dots and the pager adapter and queues a delayed
 * advance message. The handler raises the shared ad_index, moves the pager and wraps the index.
 * Page selection writes the shown page back into ad_index and lights the matching dot. Attaching
 * to the window restarts the timer and detaching cancels it.
 */
package com.fenrazo.thu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.recording.room.PlantRecordingActivity;
import com.fenrazo.thu.activity.plant.training.agency.TrainingAgencyActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.activity.square.EventDetailsPage;
import com.fenrazo.thu.model.Banner;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.picture.PhotoActivity;
import com.fenrazo.thu.picture.Picture;
import com.fenrazo.thu.picture.PictureGalleryActivity;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAD extends RelativeLayout {

	private Activity activity;
	private CycleViewPager viewpager_ad;
	private LinearLayout llayout_point;
	private List<CircleImageView> pointList;
	private int ad_index = 1;
	/**
	 * Delay in milliseconds between automatic advances; it is read at each scheduling, so setTime
	 * affects the next queued message.
	 */
	private int time = 3000;
	private static final int ANTO_SHOW_AD = 291;
	/**
	 * At most one of these three sources is normally set, but the code checks all three, so
	 * setting several mixes their counts and pages.
	 */
	private int[] ads = null;
	private Studio studio = null;
	private List<PhotoEntity.Photo> list_photo = null;
	private List<Banner.Banners> header_banners = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANTO_SHOW_AD:
				if (null != viewpager_ad) {
					ad_index = ad_index + 1;
					viewpager_ad.setCurrentItem(ad_index, true);
					if (header_banners != null) {
						if (ad_index >= header_banners.size()) {
							ad_index = 1;
						}
					}
					if (null != ads) {
						if (ad_index >= ads.length) {
							ad_index = 1;
						}
						handler.sendEmptyMessageDelayed(ANTO_SHOW_AD, time);
					}
					if (list_photo != null) {
						if (ad_index >= list_photo.size()) {
							ad_index = 1;
						}
						handler.sendEmptyMessageDelayed(ANTO_SHOW_AD, time);
					}
				}
				break;

			default:
				break;
			}
		};
	};

	public ViewPagerAD(Context context) {
		super(context);
		initViewPagerAD(context);
	}

	public ViewPagerAD(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPagerAD(context);
	}

	public ViewPagerAD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewPagerAD(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initViewPagerAD(Context context) {
		LayoutInflater.from(context).inflate(R.layout.viewpager_ad_layout, this);
		viewpager_ad = (CycleViewPager) findViewById(R.id.viewpager_ad);
		llayout_point = (LinearLayout) findViewById(R.id.llayout_point);

		ViewSetting.setViewSize(viewpager_ad, 360, 0);
	};

	/**
	 * Setting any source rebuilds the dots and adapter from scratch, so calling a setter again
	 * replaces the old pages.
	 */
	public void setHeader_banners(List<Banner.Banners> header_banners, Activity context) {
		this.header_banners = header_banners;
		this.activity = context;
		initViewPagerAD();
	}

	public void setLocalData(int[] ads, Activity context) {
		this.ads = ads;
		this.activity = context;
		initViewPagerAD();
	}

	/**
	 * Each studio photo's pic is copied into a new photo entry, then only the first six are kept.
	 * For example, ten photos leave entries 0 to 5.
	 */
	public void setList_photo(Studio studio, Activity context) {
		this.studio = studio;
		this.activity = context;
		List<Studio.Photo> photos = this.studio.getPhotos();
		List<PhotoEntity.Photo> list_photo = new ArrayList<PhotoEntity.Photo>();
		for (int i = 0; i < photos.size(); i++) {
			PhotoEntity.Photo photo = new PhotoEntity.Photo();
			photo.setSrc(photos.get(i).getPic());
			list_photo.add(photo);
		}
		if (list_photo.size() > 6) {
			this.list_photo = new ArrayList<PhotoEntity.Photo>();
			for (int i = 0; i < 6; i++) {
				this.list_photo.add(list_photo.get(i));
			}
		} else {
			this.list_photo = list_photo;
		}
		initViewPagerAD();
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Sends an immediate tick; the photo and ad branches then keep rescheduling themselves.
	 */
	public void sendMessage() {
		handler.sendEmptyMessage(ANTO_SHOW_AD);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Any pending tick is removed first, so re-attaching leaves a single queued message
		// instead of stacking a second timer.
		if (header_banners != null || ads != null || list_photo != null) {
			handler.removeMessages(ANTO_SHOW_AD);
			handler.sendEmptyMessageDelayed(ANTO_SHOW_AD, time);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(ANTO_SHOW_AD);
		super.onDetachedFromWindow();
	}

	/**
	 * Dots are built before the adapter is set so that page-change callbacks find a filled
	 * pointList.
	 */
	private void initViewPagerAD() {
		loadAdlist();
		viewpager_ad.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// Banners take priority here, then local ids, then photos.
				if (header_banners != null) {
					return header_banners.size();
				}

				if (null != ads) {
					return ads.length;
				}
				if (list_photo != null) {
					return list_photo.size();
				}
				return 0;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// A fresh ImageView is made for each page and is the key object, which
				// isViewFromObject compares by identity.
				final ImageView img = new ImageView(activity);
				ViewSetting.setViewSize(img, 360, 640);

				// 顶部轮播
				if (header_banners != null && header_banners.size() > 0) {
					FenraZoApp.loadPhoto(activity, img, header_banners.get(position).getSrc(), ViewSetting.getWidth(640), ViewSetting.getHeight(360));
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							startIntent(header_banners.get(position));
						}
					});
				}
				if (null != ads && ads.length > 0) {
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					Glide.with((Activity) activity).load(ads[position]).error(R.drawable.default_image).into(img);
				}
				if (list_photo != null && list_photo.size() > 0) {
					// 最后一张显示“更多图片”
					if (position == list_photo.size() - 1 && list_photo.size() >= 6) {
						img.setImageResource(R.drawable.icon_more_picture);
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ArrayList<String> photo_list = new ArrayList<String>();
								for (int i = 0; i < list_photo.size(); i++) {
									photo_list.add(list_photo.get(i).getSrc());
								}
								Intent intent = new Intent(activity, PhotoActivity.class);
								intent.putExtra("photo_list", photo_list);
								intent.putExtra("title", studio.getName());
								activity.startActivity(intent);
							}
						});
					} else {
						// The photo is loaded as a bitmap and cropped to 16:9; it is shown and
						// made clickable only if the crop succeeds, otherwise the page stays
						// empty.
						Glide.with((Activity) activity).load(list_photo.get(position).getSrc()).asBitmap().into(new SimpleTarget<Bitmap>() {

							@Override
							public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
								Bitmap bitmap2 = getScaleBitmap(bitmap, ViewSetting.getWidth(640), ViewSetting.getHeight(360), position);
								if (bitmap2 != null) {
									img.setScaleType(ImageView.ScaleType.FIT_XY);
									img.setImageBitmap(bitmap2);
									img.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(activity, PictureGalleryActivity.class);
											intent.putExtra("allList", getPicture());
											intent.putExtra("position", position);
											intent.putExtra("title", studio.getName());
											activity.startActivity(intent);
										}
									});
								}
							}
						});

					}
				}

				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		viewpager_ad.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int index) {
				// The posted runnable stores the selected page as ad_index, so the next tick
				// continues from a page the user swiped to. Dots are offset by one: page 1 lights
				// dot 0.
				viewpager_ad.post(new Runnable() {

					@Override
					public void run() {
						ad_index = index;
						changePointClorl(index - 1);
					}
				});
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		handler.sendEmptyMessageDelayed(ANTO_SHOW_AD, time);
	}

	private void startIntent(Banner.Banners banners) {
		Context context = activity;
		Intent intent = null;
		Banner.BannersType bannersType = banners.getBannersType();

		// Types 1 and 3 pass their id through FenraZoApp.store rather than as an intent extra;
		// unlisted types leave intent null and the click does nothing.
		switch (banners.getType(bannersType)) {
		case 0:// 服务端返回的URL
			intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(bannersType.getUrl());
			intent.setData(content_url);
			break;
		case 1:// 单曲详情
			intent = new Intent(context, NewSongDetailActivity.class);
			FenraZoApp.store("musicId", bannersType.getId());
			break;
		case 2:
			intent = new Intent(context, NewMySpaceActivity.class);
			intent.putExtra("uid", bannersType.getId());
			break;
		case 3:// 专辑详情
			intent = new Intent(context, AlbumDetailActivity.class);
			FenraZoApp.store("albumId", bannersType.getId());
			break;
		case 4:
			intent = new Intent(context, PlantRecordingActivity.class);
			intent.putExtra("plant_studio_id", bannersType.getId());
			break;
		case 5:
			intent = new Intent(context, TrainingAgencyActivity.class);
			intent.putExtra("trainingId", bannersType.getId());
			break;
		case 8:
			intent = new Intent(context, EventDetailsPage.class);
			intent.putExtra("id", bannersType.getId());
			intent.putExtra("url", bannersType.getActivity_url());
			intent.putExtra("title",bannersType.getTitle());
			intent.putExtra("schedule_id", bannersType.getSchedule_id());
			break;
		default:
			break;
		}
		// resolveActivity returns null when no installed activity can handle the intent, and
		// startActivity is skipped so it does not throw ActivityNotFoundException.
		if ((intent != null) && (intent.resolveActivity(context.getPackageManager()) != null)) {
			context.startActivity(intent);
		}
	}

	/**
	 * 加载轮播图小点
	 */
	private void loadAdlist() {
		// The dot count comes from the last non-null source checked, so photos win over ads and
		// ads win over banners, the reverse of getCount.
		pointList = new ArrayList<CircleImageView>();
		int list_size = 0;
		if (header_banners != null) {
			list_size = header_banners.size();
		}

		if (null != ads) {
			list_size = ads.length;
		}
		if (list_photo != null) {
			list_size = list_photo.size();
		}
		llayout_point.removeAllViews();
		pointList.clear();
		for (int i = 0; i < list_size; i++) {
			CircleImageView cImageView = new CircleImageView(activity);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cImageView.setLayoutParams(lparams);
			// Only the first dot starts lit, matching the first page.
			if (i == 0) {
				cImageView.setImageResource(R.color.white);
			} else {
				cImageView.setImageResource(R.color.Transparent);
			}
			ViewSetting.setViewRightMargin(cImageView, 16, 2);
			ViewSetting.setViewButtomMargin(cImageView, 12, 2);
			ViewSetting.setViewSize(cImageView, 10, 10);
			llayout_point.addView(cImageView);

			pointList.add(cImageView);
		}
	}

	/**
	 * The index wraps at both ends. With five dots, -1 becomes 4 and 5 becomes 0.
	 */
	private void changePointClorl(int index) {
		if (index >= pointList.size()) {
			index = 0;
		}
		if (index < 0) {
			index = pointList.size() - 1;
		}
		for (int i = 0; i < pointList.size(); i++) {
			if (index == i) {
				pointList.get(i).setImageResource(R.color.white);
			} else {
				pointList.get(i).setImageResource(R.color.Transparent);
			}
		}
	}

	public ArrayList<Picture> getPicture() {
		ArrayList<Picture> list = new ArrayList<Picture>();
		int size = list_photo.size();
		// Six entries mean the sixth is the "more" tile, so only five real pictures go to the
		// gallery.
		if (size >= 6) {
			size = 5;
		}
		for (int i = 0; i < size; i++) {
			Picture picture = new Picture();
			picture.setImage_path(list_photo.get(i).getSrc());
			list.add(picture);
		}

		return list;
	}

	/**
	 * Returns a centre crop of the bitmap at a 16:9 ratio, or null for a null bitmap, an invalid
	 * rectangle or a failed createBitmap.
	 */
	public Bitmap getScaleBitmap(Bitmap bitmap, int width, int height, int position) {
		Bitmap bitmap2 = null;
		if (bitmap == null) {
			return bitmap2;
		}

		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		float sacle = 16f / 9;
		int newbmp_width = widthOrg;
		// A 1000x1000 bitmap gives a target height of (int)(1000 / 1.777…) = 562, so the crop is
		// 1000x562 starting at y = (1000 - 562) / 2 = 219.
		int newbmp_heigth = (int) (widthOrg / sacle);
		int wh = (heightOrg - newbmp_heigth) / 2;
		int x = 0, y = 0;

		try {
			// A negative wh means the image is wider than 16:9, so the full height is kept and the
			// width is cut instead.
			if (wh >= 0) {
				x = 0;
				y = (heightOrg - newbmp_heigth) / 2; // 计算裁剪的高度

			} else {
				newbmp_heigth = heightOrg;
				// For 1920x800, the width becomes (int)(800 × 16 / 9) = 1422, and x = (1920 -
				// 1422) / 2 = 249.
				newbmp_width = (int) (heightOrg * sacle);

				y = 0;
				x = (widthOrg - newbmp_width) / 2; // 计算裁剪的宽度
			}

			// These guards ensure the crop rectangle fits inside the source, which createBitmap
			// requires.
			if (x < 0 || y < 0) {
				return bitmap2;
			}
			if (newbmp_width > widthOrg) {
				return bitmap2;
			}
			if (newbmp_heigth > heightOrg) {
				return bitmap2;
			}

			bitmap2 = Bitmap.createBitmap(bitmap, x, y, newbmp_width, newbmp_heigth);

		} catch (Exception e) {
			e.printStackTrace();
			bitmap2 = null;
		}

		return bitmap2;

	}
}
