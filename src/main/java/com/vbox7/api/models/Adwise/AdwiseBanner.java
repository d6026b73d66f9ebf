/*
 * Describes one Adwise banner, with its type, image path, size and address read from JSON keys
 * that default to empty strings, and builds the view that shows it. getBannerView inflates a
 * hidden layout, adds it to the parent and starts an asynchronous image load with this object as
 * the listener. Only a completed load makes the layout visible, so a failed or cancelled load
 * leaves the banner hidden. The view fields hold the layout from the latest getBannerView call,
 * which must run before any load callback.
 */
package main.java.com.vbox7.api.models.Adwise;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.models.Item;

public class AdwiseBanner extends Item implements ImageLoadingListener {
	
	/**
	 * A single loader instance is shared by every banner.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	
	@JsonProperty("banner_type")
	String banner_type = "";
	@JsonProperty("banner_path")
	String banner_path = "";
	@JsonProperty("width")
	String banner_width = "";
	@JsonProperty("height")
	String banner_height = "";
	@JsonProperty("address")
	String address = "";
	
	/**
	 * Overwritten on each getBannerView call; the load callbacks act on the latest one.
	 */
	RelativeLayout bannerView;
	ImageView adwiseImage;
	
	public AdwiseBanner() {
	}
	
	public String getBanner_type() {
		return banner_type;
	}
	
	public void setBanner_type(String banner_type) {
		this.banner_type = banner_type;
	}
	
	public String getBanner_path() {
		return banner_path;
	}
	
	public void setBanner_path(String banner_path) {
		this.banner_path = banner_path;
	}
	
	public String getBanner_width() {
		return banner_width;
	}
	
	public void setBanner_width(String banner_width) {
		this.banner_width = banner_width;
	}
	
	public String getBanner_height() {
		return banner_height;
	}
	
	public void setBanner_height(String banner_height) {
		this.banner_height = banner_height;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	/* ADWISE */
	
	public View getBannerView(Context context, ViewGroup parent) {
		// attachToRoot is false so the layout is attached once, by the explicit addView below.
		bannerView = (RelativeLayout) LayoutInflater
				.from(context)
				.inflate(R.layout.adwise_banner, parent, false);
		// stays hidden until the banner image has loaded
		bannerView.setVisibility(View.GONE);
		adwiseImage = (ImageView) bannerView
				.findViewById(R.id.adwise_banner_image);
		// Passing this as listener routes the load result to the callbacks below.
		imageLoader.displayImage(
				this.banner_path, adwiseImage, this);
		parent.addView(bannerView);
		return bannerView;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	/**
	 * Nothing is done here, so the banner stays GONE.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Acts on the stored layout rather than the view argument, which is the inner ImageView.
		bannerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
