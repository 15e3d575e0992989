/*
 * List response carrying four separate banner lists: feed, general, hot and latest. Each list is
 * set and read on its own, and any list never set stays null, so callers should check before
 * iterating.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class BannerP extends BaseListProtocol {

	private List<BannerB> feed_banners;

	private List<BannerB> banners;

	public void setFeed_banners(List<BannerB> feed_banners) {
		this.feed_banners = feed_banners;
	}

	public List<BannerB> getFeed_banners() {
		return feed_banners;
	}

	public List<BannerB> getBanners() {
		return banners;
	}

	public void setBanners(List<BannerB> banners) {
		this.banners = banners;
	}

	/**
	 * The getter returns the stored reference, so changes made through it change this object.
	 */
	private List<BannerB> hot_banners;
	public void setHot_banners(List<BannerB> hot_banners){
		this.hot_banners = hot_banners;
	}
	public List<BannerB> getHot_banners(){
		return this.hot_banners;
	}

	private List<BannerB> latest_banners;
	public void setLatest_banners(List<BannerB> latest_banners){
		this.latest_banners = latest_banners;
	}
	public List<BannerB> getLatest_banners(){
		return this.latest_banners;
	}
}
